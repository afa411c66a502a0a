/*
 * Receives each s event q fires after its cursor moves.
 */
package com.talverex.teechart.n;

import java.util.EventListener;

public interface t extends EventListener {

    public abstract void a(s e);

}
