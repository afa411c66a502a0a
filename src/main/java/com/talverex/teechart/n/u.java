/*
 * Lets q reshape its bounds before hit tests and drawing.
 */
package com.talverex.teechart.n;

public interface u {

    // Transform arg.
    public abstract com.talverex.teechart.ac a(bj sender, com.talverex.teechart.ac arg);
}
