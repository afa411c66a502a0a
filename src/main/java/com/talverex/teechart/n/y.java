/*
 * Drags a data point with the pointer. A code 3 event whose a() equals c finds the point index
 * through a_(point), in series i or else in the first series with az() true that has one, and
 * holds the series in b and the index in j. While a point is held, codes 5 and 29 write the
 * pointer position through u and v into aB and aC as mode a allows, fire e(...) and call ab().
 * Code 4 releases the point and fires d(...).
 */
package com.talverex.teechart.n;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.k_2;
import com.talverex.teechart.gallery.cq;
import com.talverex.teechart.gallery.en;

public class y extends bm {
    private z a = z.c;
    private int c = 1;
    /**
     * Cursor returned while a point is held or hovered.
     */
    private k_2 d = k_2.b;
    private en b;
    /**
     * -1 means no point is held.
     */
    private int j = -1;

    public y(com.talverex.teechart.r aOwner) {
        super(aOwner);
    }

    public y() {
        this((com.talverex.teechart.r) null);
    }

    @Override
    public String f() {
        return com.talverex.teechart.h.a_2.a("DragPoint");
    }

    /**
     * Searches in series order and, when i is set, skips the az() check.
     */
    private cq a(Point point) {
        if (this.i == null) {
            for (int i = 0; i < y_2.V(); i++) {
                en ser = y_2.b(i);

                if (ser.az() && (ser.a_(point) != -1)) {
                    return ser;
                }
            }
        } else {
            if (this.i.a_(point) != -1) {
                return this.i;
            }
        }

        return null;
    }

    @Override
    public k_2 a(com.talverex.teechart.d.r arg, k_2 arg2) {
        k_2 result = arg2;
        boolean changed = false;

        if (arg.b() == 4) {
            j = -1;
            d(new com.talverex.teechart.d.a_2(this));
        } else if ((arg.b() == 5) || (arg.b() == 29)) {
            if (j != -1) {
                if ((a == z.a) || (a == z.c)) {
                    b.aB().b[j] = b.u(arg.c());
                    changed = true;
                }

                if ((a == z.b) || (a == z.c)) {
                    b.aC().b[j] = b.v(arg.d());
                    changed = true;
                }

                e(new com.talverex.teechart.d.a_2(this));

                if (changed) {
                    ab();
                }

                result = d;
                y_2.a(true);
            } else {
                // With nothing held, only the returned cursor and y_2.a(true) reveal a hit.
                cq s = a(arg.e());

                if (s != null) {
                    result = d;
                    y_2.a(true);
                }
            }
        } else if (arg.b() == 3) {
            if (arg.a() == c) {
                b = null;
                // Reset first, so a press that misses leaves nothing held; a press with another
                // a() keeps the old hold.
                j = -1;

                if (this.i == null) {
                    for (int i = 0; i < y_2.V(); i++) {
                        en ser = y_2.b(i);

                        if (ser.az()) {
                            j = ser.a_(arg.e());

                            if (j != -1) {
                                b = ser;
                                break;
                            }
                        }
                    }
                } else {
                    j = this.i.a_(arg.e());

                    if (j != -1) {
                        b = this.i;
                    }
                }

                if (j != -1) {
                    y_2.a(true);
                }
            }
        }

        return result;
    }
}
