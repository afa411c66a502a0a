/*
 * Keeps a cursor position both as pixels in m and as values in k and l, paints one or two lines
 * through it and moves it with pointer events. a(r,k_2) routes those events: code 3 grabs the line
 * near the pointer into j, codes 5 and 29 drag it or report the hovered line, and code 4 releases
 * it. A d.c notification with codes 54874550 and 1 recomputes m in b() and repaints in g(). Value
 * changes can snap to series i through d() and reach t listeners via a(int).
 */
package com.talverex.teechart.n;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.k_2;

public class q extends bm {
    /**
     * w.a tracks only l, w.b only k, w.c both.
     */
    private w c = w.c;
    private double k;
    private double l;
    /**
     * When true, the cursor follows the pointer inside e() without a grab, and code 3 no longer
     * hit-tests.
     */
    private boolean a;
    /**
     * Grabbed line; p.a means none.
     */
    private p j = p.a;
    private transient u o;
    private k_2 n;
    private boolean d;
    private boolean b;
    /**
     * -1 in either coordinate means unplaced, which makes b() centre the cursor.
     */
    private Point m = new Point(-1, -1);

    public q(com.talverex.teechart.r aOwner) {
        super(aOwner);
    }

    public q() {
        this((com.talverex.teechart.r) null);
    }

    /**
     * Pairs are walked backwards, so later ones are notified first, and only pairs whose class
     * slot is t.class are called.
     */
    protected void a(s e) {
        Object[] listeners = h_3.a();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == t.class) {
                ((t) listeners[i + 1]).a(e);
            }
        }
    }

    /**
     * A p.c grab changes only k, p.b only l, and anything else changes both.
     */
    private void a(int x, int y) {
        if (j == p.c) {
            k = h().a(x);
        } else if (j == p.b) {
            l = k().a(y);
        } else {
            k = h().a(x);
            l = k().a(y);
        }
    }

    protected com.talverex.teechart.ac a(com.talverex.teechart.ac arg) {
        return o != null ? o.a(this, arg) : arg;
    }

    /**
     * Without d, A=40 and B=440 on h() give b=40 and d=400; both hit tests and drawing use this
     * rectangle.
     */
    private com.talverex.teechart.ac e() {
        com.talverex.teechart.ac bounds;

        if (d) {
            bounds = a(y_2.U());
        } else {
            com.talverex.teechart.ac bounds2 = new com.talverex.teechart.ac();

            bounds2.b = h().A;
            bounds2.d = h().B - bounds2.b;
            bounds2.c = k().A;
            bounds2.e = k().B - bounds2.c;
            bounds = a(bounds2);
        }

        return bounds;
    }

    public com.talverex.teechart.drawing.d a() {
        if (f_3 == null) {
            f_3 = new com.talverex.teechart.drawing.d(y_2, com.talverex.teechart.drawing.e.e);
        }

        return f_3;
    }

    /**
     * When unplaced, m becomes the midpoint of each range (A=40 and B=440 give 240), and earlier
     * nonzero k and l survive the conversion. The recursive call then converts the snapped values
     * back into m, and the event fires; otherwise m is just recomputed from k and l.
     */
    protected void b() {
        if (m.x == -1 || m.y == -1) {
            double x = k;
            double y = l;

            m.x = (h().A + h().B) / 2;
            m.y = (k().A + k().B) / 2;
            a(m.x, m.y);

            if (x != 0.0) {
                k = x;
            }

            if (y != 0.0) {
                l = y;
            }

            int index = d();

            b();
            a(index);
        } else {
            m.x = h().g(k);
            m.y = k().g(l);
        }
    }

    protected void a(int index) {
        a(new s(this, this, 54874549, this.i, this.m, this.k, this.l, index));
    }

    @Override
    public void a(com.talverex.teechart.d.c e) {
        super.a(e);

        if ((e.b() == 54874550) && (e.a() == 1)) {
            b();
            g();
        }
    }

    /**
     * While grabbed, or when a is set, and inside e(), the values follow the pointer and snap;
     * ab() and the event run only when k or l changed. Otherwise the hit picks the cursor: p.b
     * gives k_2.f, p.c gives k_2.e, p.d gives k_2.g and no hit gives k_2.a.
     */
    private k_2 b(com.talverex.teechart.d.r arg, k_2 arg2) {
        k_2 result;

        if (((j != p.a) || a) && e().a(arg.e())) {
            double xx = k;
            double yy = l;

            a(arg.c(), arg.d());

            int index = d();

            if ((k != xx) || (l != yy)) {
                ab();
                a(index);
            }

            result = n;
            y_2.a(false);
        } else {
            p hit = a(arg.e());

            if (hit == p.b) {
                n = k_2.f;
            } else if (hit == p.c) {
                n = k_2.e;
            } else if (hit == p.d) {
                n = k_2.g;
            } else {
                n = k_2.a;
            }

            result = n;
            y_2.a(hit != p.a);
        }

        return result;
    }

    @Override
    public k_2 a(com.talverex.teechart.d.r arg, k_2 arg2) {
        k_2 result = arg2;

        if (arg.b() == 4) {
            j = p.a;
        } else if ((arg.b() == 5) || (arg.b() == 29)) {
            result = b(arg, arg2);
        } else if ((arg.b() == 3) && (!a)) {
            j = a(arg.e());

            if (j != p.a) {
                y_2.a(true);
            }
        }

        return result;
    }

    /**
     * Uses a strict tolerance e_3 and tests in order: near both (w.c only), near m.y, near m.x.
     * With m=(240,150) and e_3=3 in w.c, (241,300) returns p.c.
     */
    public p a(Point point) {
        p result = p.a;

        if (e().a(point)) {
            if ((this.c == w.c)
                    && (Math.abs(point.y - m.y) < e_3)
                    && (Math.abs(point.x - m.x) < e_3)) {
                result = p.d;
            } else if (((this.c == w.a) || (this.c == w.c))
                    && (Math.abs(point.y - m.y) < e_3)) {
                result = p.b;
            } else if (((this.c == w.b) || (this.c == w.c))
                    && (Math.abs(point.x - m.x) < e_3)) {
                result = p.c;
            }
        }

        return result;
    }

    /**
     * Indexes b..c are inclusive; the -1.0 sentinel lets the first index win until a strictly
     * closer one appears, so ties keep the earlier index.
     */
    public v a(w cursorMode) {
        v result = new v(this);

        result.a = -1;
        result.b = -1.0;

        al range = a(this.i);
        if (range.a) {
            double dist;

            for (int index = range.b; index <= range.c; index++) {
                if (cursorMode == w.a) {
                    dist = Math.abs(l - i.aC().b[index]);
                } else if (cursorMode == w.b) {
                    dist = Math.abs(k - i.aB().b[index]);
                } else {
                    dist = Math.sqrt(com.talverex.teechart.j.f.b(k - i.aB().b[index])
                            + com.talverex.teechart.j.f.b(l - i.aC().b[index]));
                }

                if ((result.b == -1.0) || (dist < result.b)) {
                    result.b = dist;
                    result.a = index;
                }
            }
        }

        return result;
    }

    public boolean c() {
        return b;
    }

    /**
     * Copies only the coordinates the mode tracks; returns -1 without series i or when c() is
     * false.
     */
    public int d() {
        int index;

        if ((i != null) && c()) {
            index = a(this.c).a;
        } else {
            index = -1;
        }

        if (index != -1) {
            if (this.c == w.a) {
                this.l = i.aC().b[index];
            } else if (this.c == w.b) {
                this.k = i.aB().b[index];
            } else {
                this.k = i.aB().b[index];
                this.l = i.aC().b[index];
            }
        }

        return index;
    }

    private void a(com.talverex.teechart.drawing.n arg, com.talverex.teechart.ac aBounds, int aTop) {
        if (y_2.H().o()) {
            arg.h(aBounds.b, aBounds.d(), aTop, 0);
        } else {
            arg.a(aBounds.b, aBounds.d(), aTop);
        }
    }

    private void b(com.talverex.teechart.drawing.n arg, com.talverex.teechart.ac aBounds, int aLeft) {
        if (y_2.H().o()) {
            arg.e(aLeft, aBounds.c, aBounds.f(), 0);
        } else {
            arg.b(aLeft, aBounds.c, aBounds.f());
        }
    }

    @Override
    public String f() {
        return com.talverex.teechart.h.a_2.a("CursorTool");
    }

    /**
     * Negative coordinates, such as an unplaced -1, draw nothing in that direction.
     */
    private void a(com.talverex.teechart.drawing.n arg, com.talverex.teechart.ac aBounds, int x, int y) {
        if (this.c == w.a) {
            if (y >= 0) {
                a(arg, aBounds, y);
            }
        } else if (this.c == w.b) {
            if (x >= 0) {
                b(arg, aBounds, x);
            }
        } else {
            if (y >= 0) {
                a(arg, aBounds, y);
            }

            if (x >= 0) {
                b(arg, aBounds, x);
            }
        }
    }

    private void g() {
        if (y_2 != null) {
            com.talverex.teechart.drawing.n tmpPainter = y_2.I();

            if (y_2.z().g().a()) {
                com.talverex.teechart.drawing.w.h();
            }

            tmpPainter.a(a());
            tmpPainter.j().b(false);

            com.talverex.teechart.ac r = e();

            a(tmpPainter, r, m.x, m.y);
        }
    }
}
