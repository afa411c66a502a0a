/*
 * Drags the item found through av().a(point) with the pointer. Code 3 searches series i, or every
 * series from last to first when i is null, and keeps the hit in a with the pointer position in b
 * and c. Codes 5 and 29 then shift the held item's f and c points by the pointer movement, or,
 * with nothing held, return k_2.b over a hit. Code 4 releases the item.
 */
package com.talverex.teechart.n;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.k_2;
import com.talverex.teechart.gallery.cq;
import com.talverex.teechart.gallery.ev;

public class x extends bm {
    ev a;
    /**
     * Pointer position at the previous event, so each move applies only the step since then.
     */
    private int b;
    private int c;

    @Override
    public String f() {
        return com.talverex.teechart.h.a_2.a("DragMarksTool");
    }

    public x() {
        this((com.talverex.teechart.r) null);
    }

    public x(com.talverex.teechart.r aOwner) {
        super(aOwner);
    }

    /**
     * A hover hit needs az(), av().a() and an index other than -1.
     */
    private static boolean a(cq s, Point point) {
        return s.az() && s.av().a() && (s.av().a(point) != -1);
    }

    private k_2 a(k_2 arg, Point point) {
        boolean hasMark = false;

        if (this.i == null) {
            for (int i = y_2.V() - 1; i >= 0; i--) {
                hasMark = a(y_2.b(i), point);

                if (hasMark) {
                    break;
                }
            }
        } else {
            hasMark = a(this.i, point);
        }

        if (hasMark) {
            y_2.a(true);
            return k_2.b;
        } else {
            return arg;
        }
    }

    private k_2 b(com.talverex.teechart.d.r arg, k_2 arg2) {
        k_2 result;

        if (a == null) {
            result = a(arg2, arg.e());
        } else {
            // Pressed at (100,50) and moved to (104,47), both points shift by 4 and -3, then b and
            // c become 104 and 47.
            int deltaX = arg.c() - b;
            int deltaY = arg.d() - c;

            a.d = true;
            a.f.x += deltaX;
            a.f.y += deltaY;
            a.c.x += deltaX;
            a.c.y += deltaY;

            b = arg.c();
            c = arg.d();
            result = arg2;
            y_2.a(true);
            ab();
        }

        return result;
    }

    private int b(cq ref, Point p) {
        int markIndex;

        if (ref.az()) {
            markIndex = ref.av().a(p);

            if (markIndex != -1) {
                a = ref.av().y().a(markIndex);
            }
        } else {
            markIndex = -1;
        }

        return markIndex;
    }

    /**
     * a is cleared only by code 4, so a press that finds nothing leaves it as it was.
     */
    private void c(com.talverex.teechart.d.r arg) {
        if (this.i != null) {
            b(this.i, arg.e());
        } else {
            for (int i = y_2.V() - 1; i >= 0; i--) {
                int markIndex = b(y_2.b(i), arg.e());
                if (markIndex != -1) {
                    break;
                }
            }
        }

        if (a != null) {
            b = arg.c();
            c = arg.d();
        }
    }

    @Override
    public k_2 a(com.talverex.teechart.d.r arg, k_2 arg2) {
        k_2 result = arg2;

        if (arg.b() == 4) {
            a = null;
        } else if (arg.b() == 3) {
            c(arg);

            if (a != null) {
                y_2.a(true);
            }
        } else if ((arg.b() == 5) || (arg.b() == 29)) {
            result = b(arg, arg2);
        }

        return result;
    }
}
