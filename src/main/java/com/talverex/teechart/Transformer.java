/*
 * Returns a ZoomState computed from a given axis and an incoming zoom state.
 */
package com.talverex.teechart;

import com.talverex.teechart.b.Axis;

public interface Transformer {
  ZoomState transform(Axis axis, ZoomState zoomState);
}
