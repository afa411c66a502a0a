/*
 * Draws arrows at one or both ends of the model axis and scrolls that axis when a touch lands on
 * one. onEvent paints the arrows at startPixel and endPixel. onTouch uses hitSidePoint to find
 * which end a touch is over. Action 3 then scrolls by percent of the axis range through moveAxis,
 * and action 5 returns the hand cursor. Touches are ignored while model is null.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.ZoomState;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.TouchEvent;
import com.talverex.teechart.languages.Strings;

public class AxisArrowTool extends DrawingTool {

    /**
     * Length in pixels of each arrow, and also of the hit zone at each axis end.
     */
    private int margin = 16;

    private ArrowSide side = ArrowSide.BOTH_SIDES_MODE;

    /**
     * Percent of the axis range moved per touch; 0 turns scrolling off.
     */
    private int percent = 10;

    /**
     * When true, the scroll direction at both ends is flipped.
     */
    private boolean inverted;


    public AxisArrowTool(ChartContext context) {
        super(context);
    }

    public AxisArrowTool() {
        this((ChartContext)null);
    }

    /**
     * Returns 0 for the start end, 1 for the end end and -1 for no hit. mouseAxis must be strictly
     * within tolerance of the axis line, and mousePixel must be strictly inside the margin zone.
     * With startPixel 50 and margin 16, only 51 to 65 hit the start. The start is tested first.
     */
    private int hitSide(int mouseAxis, int mousePixel) {
        if (Math.abs(mouseAxis - model.getAxisPosition()) < tolerance) {
            if (side == ArrowSide.LEFT_SIDE || side == ArrowSide.BOTH_SIDES_MODE) {
                if (mousePixel > model.startPixel && mousePixel < model.startPixel + margin) {
                    return 0;
                }
            }
            if (side == ArrowSide.RIGHT_SIDE || side == ArrowSide.BOTH_SIDES_MODE) {
                if (mousePixel < model.endPixel && mousePixel > model.endPixel - margin) {
                    return 1;
                }
            }
        }
        return -1;
    }

    private int hitSidePoint(Point mouse) {
        // On a horizontal axis, y is measured across the axis line and x along it; on a vertical
        // axis the two are swapped.
        return model.isHorizontal() ? hitSide(mouse.y, mouse.x) : hitSide(mouse.x, mouse.y);
    }

    /**
     * The arrow runs from where+offset to where, so its tip sits on the axis end and its tail lies
     * offset pixels from it.
     */
    private void drawArrow(int where, int offset, int tipColor) {
        Point start;
        Point end;

        if (model.isHorizontal()) {
            start = new Point(where + offset, model.getAxisPosition());
            end = new Point(where, model.getAxisPosition());
        }
        else {
            start = new Point(model.getAxisPosition(), where + offset);
            end = new Point(model.getAxisPosition(), where);
        }

        owner.getGraphics().arrow(true, start, end, 20, 20, tipColor);
    }

    public FillStyle getOverlay() {
        if (overlay == null) {
            overlay = new FillStyle(owner);
        }
        return overlay;
    }

    @Override
    public void onEvent(ChartEvent chartEvent) {
        if ((chartEvent.getType() == 54874550) && (chartEvent.getPhase() == 1) && (model != null)) {
            owner.getGraphics().setFillStyle(getOverlay());
            owner.getGraphics().setBrush(getDrawer());
            int color;
            // The axis settings colour is used only when those settings are visible and the model
            // is an opposite axis; otherwise colour 0 is passed.
            if (owner.getAxisSettings().isVisible() && model.isOpposite()) {
                color = owner.getAxisSettings().getColor();
            }
            else {
                color = 0;
            }
            if (side == ArrowSide.LEFT_SIDE || side == ArrowSide.BOTH_SIDES_MODE) {
                drawArrow(model.startPixel, margin, color);
            }
            if (side == ArrowSide.RIGHT_SIDE || side == ArrowSide.BOTH_SIDES_MODE) {
                // The negative margin puts the tail before endPixel.
                drawArrow(model.endPixel, -margin, color);
            }
        }
    }

    @Override
    public String getToolName() {
        return Strings.getString("AxisArrowTool");
    }

    /**
     * factorX and factorY carry the current minimum and maximum to the scroll handler, which may
     * adjust them and decides through zs.enabled whether to scroll. On success, the returned
     * bounds are applied before model.scroll and the handler is told through scrolled. Without a
     * handler, nothing moves.
     */
    private void moveAxis(double amount) {
        if (owner.getScrollHandler() != null) {

            ZoomState zs = new ZoomState();
            zs.factorX = model.getMinimum();
            zs.factorY = model.getMaximum();

            owner.getScrollHandler().allowScroll(model, amount, zs);
            if (zs.enabled) {
                model.setMinimum(zs.factorX);
                model.setMaximum(zs.factorY);
                model.scroll(amount, false);

                if (owner.getScrollHandler() != null) {
                    owner.getScrollHandler().scrolled(this);
                }
            }
        }
    }

    @Override
    public ChartResult onTouch(TouchEvent touchEvent, ChartResult lastResult) {
        ChartResult result = lastResult;
        // Touches are ignored unless a model is set.
        if (model != null) {
            if (touchEvent.getAction() == 3) {

                if (percent != 0) {
                    int h = hitSidePoint(touchEvent.getPoint());
                    // Example: minimum 0, maximum 200 and percent 10 give toMove 20. A start hit
                    // then scrolls by 20 and an end hit by -20; inverted swaps both signs.
                    double toMove = (model.getMaximum() - model.getMinimum()) * percent * 0.01;
                    if (inverted) {
                        toMove = - toMove;
                    }
                    if (h == 0) {
                        moveAxis(toMove);
                    }
                    else if (h == 1) {
                        moveAxis(- toMove);
                    }
                    if (h == 0 || h == 1) {
                        owner.setHandled(true);
                    }
                }
            }
            else if (touchEvent.getAction() == 5) {
                // Over either arrow the hand cursor is returned; otherwise lastResult passes
                // through unchanged.
                int touch =hitSidePoint (touchEvent.getPoint());
                if (touch != - 1 ){
                    result = ChartResult.HAND;
                    owner.setHandled(true);
                }

            }
        }
        return result;
    }
}
