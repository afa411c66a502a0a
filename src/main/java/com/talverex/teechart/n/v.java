package com.talverex.teechart.n;

/**
 * Private class used internally
 */
final class v {
    /**
     * a is the nearest index and b its distance. Both are -1 until a point is found.
     */
    int a;
    double b;
    final q c;

    v(q tool) {
        super();
        this.c = tool;
    }
}
