/*
 * Draws break markers on one chart axis and hides the axis labels that fall inside a break. On
 * each draw event, onEvent walks the break list and, for each enabled break with nonzero width
 * whose start lies within the axis minimum and maximum, converts the start to a pixel position and
 * draws a small zigzag, a large zigzag or a line band. setOwner installs an AxisLabelResolver that
 * routes every label of the chart through filterLabel. onRender checks the chart's enabled
 * AxisBreaksTool instances for each point and calls applyBreak when the point falls inside a
 * break. The breakPoints buffer is shared by drawZigzagBreak and drawBreakSymbols and must be
 * filled before each draw and emptied after it.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartHost;
import com.talverex.teechart.ValueRange;
import com.talverex.teechart.b.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.gallery.SeriesContract;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.util.MathUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AxisBreaksTool extends DrawingTool {

	/**
	 * Scratch polyline that drawZigzagBreak builds and drawBreakSymbols paints; it is reset to an
	 * empty array after each marker, so points never carry over between breaks.
	 */
	private Point[] breakPoints = new Point[0];
	private ToolStateList breaks = new ToolStateList();

	/**
	 * Gap width in pixels: the distance between the two tick marks, the thickness of the band or
	 * zigzag, and the size passed to applyBreak.
	 */
	private int tickSize = 5;

	public ToolStateList getBreaks() {
		return breaks;
	}

	/**
	 * Blanks the labels of this tool's axis that fall inside a break or
	 * beyond the axis maximum.
	 */
	final String filterLabel(Axis axis, SeriesContract series,
			int axisIndex, String label) throws ParseException {
		if (axis == getModel()) {
			double dateDouble = 0;
			for (int i = 0; i < breaks.size(); i++) {
				// Disabled breaks and zero-width breaks are skipped; the first break that blanks
				// the label stops the loop.
				if (breaks.getItem(i).isEnabled()
						&& breaks.getItem(i).getEndValue() - breaks.getItem(i).getStartValue() != 0) {
					// With visible series, the label is read as a date in the axis date-time
					// format, in epoch milliseconds. Text that is not a date is read as a number;
					// if that also fails, it is logged and the value becomes 0. Without visible
					// series, an empty label becomes negative infinity, which is never inside a
					// break or above the maximum, so it stays empty.
					if (axis.hasVisibleSeries()) {
						// The format is rebuilt from the axis label style for every break on every
						// call, so a changed date-time format takes effect on the next label.
						SimpleDateFormat df = new SimpleDateFormat(
								getModel().getLabelStyle().getDateTimeFormat());
						try {
							dateDouble = df.parse(label).getTime();
						} catch (ParseException ex) {
							try {
								dateDouble = Double.parseDouble(label);
							} catch (NumberFormatException nfe) {
								Logger.getLogger(AxisBreaksTool.class.getName()).log(
										Level.SEVERE, null, ex);
								dateDouble = 0;
							}
						}
					} else if (MathUtils.isEmpty(label))
						dateDouble = Double.NEGATIVE_INFINITY;
					else {
						dateDouble = Double.parseDouble(label);
					}
					// Tests the open interval between start and end. With a break from 10 to 20, a
					// label of 15 is blanked and labels of 10 and 20 stay. If end is below start,
					// start plus (end minus start) equals end, so no label matches.
					if (dateDouble > breaks.getItem(i).getStartValue()
							&& dateDouble < breaks.getItem(i).getStartValue()
									+ (breaks.getItem(i).getEndValue() - breaks
											.getItem(i).getStartValue())) {
						label = "";
						break;
					}
					// This maximum check sits inside the break loop, so labels above the axis
					// maximum are blanked only while at least one enabled, nonzero break exists.
					if (dateDouble > getModel().getMaximum()) {
						label = "";
						break;
					}
				}
			}
		}
		return label;
	}

	/**
	 * Fills the chart rectangle shrunk by one pixel on each side (left 0, top 0, right 100, bottom
	 * 50 gives 1, 1, 99, 49), then sets the tool's brush and, in 3D, fills the edge of lineRect;
	 * otherwise it clips to lineRect. The caller sets the fill before calling.
	 */
	private void paintClipped(BoundsRect lineRect) {
		BoundsRect r = chart.getChartRect();
		r = MathUtils.fromLTRB(r.getX() + 1, r.getY() + 1, r.getRight() - 1, r.getBottom() - 1);
		chart.getPainter().fillRect(chart.getPainter().rectInset(r, 0));
        chart.getPainter().setBrush(getDrawer());

		if (chart.getAspect().getView3D())
			chart.getPainter().fillEdge(lineRect, 0);
		else
			chart.getPainter().clipTo(lineRect);
		chart.getPainter().endPath();
	}

	/**
	 * Same inset fill as paintClipped, then draws breakPoints as one polyline; the caller must
	 * have built breakPoints and must clear it afterwards.
	 */
	private void drawBreakSymbols() {
		BoundsRect r = chart.getChartRect();
		r = MathUtils.fromLTRB(r.getX() + 1, r.getY() + 1, r.getRight() - 1, r.getBottom() - 1);
		chart.getPainter().fillRect(chart.getPainter().rectInset(r, 0));
        chart.getPainter().setBrush(getDrawer());
        if (chart.getAspect().getView3D())
            chart.getPainter().drawPolyline(breakPoints);
        else
            chart.getPainter().drawPolyline(breakPoints);
                
		chart.getPainter().endPath();
	}
        
        /**
         * Returns a copy one slot longer whose last slot is null; every caller assigns that slot
         * straight away. Each append copies the whole array.
         */
        private Point[] extendPoints(Point[] points){
            Point[] nP = new Point[points.length+1];
            System.arraycopy(points, 0, nP, 0, points.length);
            return nP;
        }

	/**
	 * Builds a zigzag band across the plot at zigzagPixelPosition: two short tick marks on the
	 * axis, then a forward pass and a return pass tickSize apart, each a triangle wave of
	 * amplitude 5 (isSlope) or 15. The offset rises one pixel per step, holds one step at the peak
	 * and one at zero, so the small wave repeats every 12 pixels and the large every 32. Points
	 * are stored only at peaks, troughs and both ends, so the flat first pixels add one point
	 * each.
	 */
	private void drawZigzagBreak(int zigzagPixelPosition, boolean isSlope) {
            BoundsRect r = chart.getChartRect();
            int lastY = 0;
            if (!getModel().isHorizontal()) {
                    // For a vertical axis the second tick lies at position minus tickSize on a
                    // normal axis and plus tickSize on an inverted one.
                    int symbolSize = ((getModel().isInverted()) ? tickSize : -tickSize);
                    chart.getPainter().drawSpan(getModel().getAxisPosition() - 5,
                                    getModel().getAxisPosition() + 5,
                                    zigzagPixelPosition);
                    chart.getPainter().drawSpan(getModel().getAxisPosition() - 5,
                                    getModel().getAxisPosition() + 5,
                                    zigzagPixelPosition + symbolSize);
                    Point strtPoint, endPoint;
                    strtPoint = chart.getPainter().pointAtCoords(
                                    r.getX() - 5, zigzagPixelPosition + symbolSize, 0);
                    endPoint = chart.getPainter().pointAtCoords(
                                    r.getRight(), symbolSize + zigzagPixelPosition, 0);
                    // Moves the zigzag base onto the second tick on a normal axis, so the band
                    // fills the space between the two ticks.
                    if (!getModel().isInverted())
                            zigzagPixelPosition -= tickSize;
                    boolean slopeUp = true;
                    int offsetPos = 0;
                    int offsetMax = ((isSlope) ? 5 : 15);
                    for (int i = strtPoint.x; i <= endPoint.x; i++) {
                            // The first 10 pixels from the left stay flat at offset 0 before the
                            // wave starts; with a small zigzag, offsets 1 to 5 follow at pixels 11
                            // to 15.
                            if ((i - strtPoint.x) > 10) {
                                if (slopeUp) {
                                    if (offsetPos < offsetMax) {
                                        offsetPos++;
                                        slopeUp = true;
                                    } else {
                                        slopeUp = false;
                                    }
                                } else {
                                    if (offsetPos > 0) {
                                        offsetPos--;
                                        slopeUp = false;
                                    } else {
                                        slopeUp = true;
                                    }
                                }
                            }
                            if ((offsetPos == offsetMax) 
                                            || (offsetPos == 0)
                                            || (i == endPoint.x) || (i == strtPoint.x)){
                                    breakPoints =  extendPoints(breakPoints);
                                    breakPoints[breakPoints.length-1] = new Point(i, zigzagPixelPosition + offsetPos);
                            }
                            
                    }

                    // Joins the forward pass to the return pass with a point at the right end,
                    // tickSize lower.
                    breakPoints =  extendPoints(breakPoints);
                    breakPoints[breakPoints.length-1] = new Point(endPoint.x, 
                                    zigzagPixelPosition + offsetPos - 0 + tickSize);
                    // The direction is flipped and offsetPos is kept, so the return edge continues
                    // from the offset where the forward pass stopped.
                    slopeUp = ((slopeUp) ? false : true);
                    strtPoint.y = strtPoint.y + tickSize;
                    for (int i = endPoint.x; i >= strtPoint.x; i--) {
                            if ((endPoint.x - i) > 0 && (i - strtPoint.x) > 9) {

                                    if (slopeUp){
                                                    if (offsetPos < offsetMax) {
                                                            offsetPos++;
                                                            slopeUp = true;
                                                    } else {
                                                            slopeUp = false;
                                                    }
                                            } else {
                                                    if (offsetPos > 0) {
                                                            offsetPos--;
                                                            slopeUp = false;
                                                    } else {
                                                            slopeUp = true;
                                                    }
                                            }
                            }
                            if ((offsetPos == offsetMax) 
                                            || (offsetPos == 0)
                                            || (i == strtPoint.x) || (i == endPoint.x)){
                                    breakPoints =  extendPoints(breakPoints);
                                    breakPoints[breakPoints.length-1] = new Point(i, zigzagPixelPosition + offsetPos + tickSize);
                            }
                    }

                    chart.getPainter().setFill(overlay);
                    drawBreakSymbols();
                    breakPoints = new Point[0];
            } else {
                    // The horizontal-axis variant runs the same wave along y, from the chart
                    // bottom plus 5 up to the top and back down, with x carrying the offset.
                    int symbolSize = ((getModel().isInverted()) ? -tickSize
                                    : tickSize);
                    chart.getPainter().drawLineSegment(
                                    zigzagPixelPosition,
                                    getModel().getAxisPosition() - 5,
                                    getModel().getAxisPosition() + 5);
                    chart.getPainter().drawLineSegment(zigzagPixelPosition + symbolSize,
                                    getModel().getAxisPosition() - 5,
                                    getModel().getAxisPosition() + 5);
                    Point strtPoint, endPoint;
                    strtPoint = chart.getPainter().pointAtCoords(
                                    zigzagPixelPosition - symbolSize, r.getY(), 0);
                    endPoint = chart.getPainter().pointAtCoords(
                                    zigzagPixelPosition, r.getBottom() + 5, 0);
                    // On an inverted horizontal axis the base moves left by tickSize to sit on the
                    // second tick, at position minus tickSize.
                    if (getModel().isInverted())
                            zigzagPixelPosition -= tickSize;
                    boolean slopeUp = true;
                    int offsetPos = 0;
                    int offsetMax = ((isSlope) ? 5 : 15);
                    for (int i = endPoint.y; i >= strtPoint.y; i--) {
                            if (i + 10 < endPoint.y) {
                                    if (slopeUp) {
                                            if (offsetPos < offsetMax) {
                                                    offsetPos++;
                                                    slopeUp = true;
                                            } else {
                                                    slopeUp = false;
                                            }
                                    } else {
                                            if (offsetPos > 0) {
                                                    offsetPos--;
                                                    slopeUp = false;
                                            } else {
                                                    slopeUp = true;
                                            }
                                    }
                            }
                            if ((offsetPos == offsetMax) 
                                            || (offsetPos == 0)
                                            || (i == endPoint.y) || (i == strtPoint.y)){
                                    breakPoints =  extendPoints(breakPoints);
                                    breakPoints[breakPoints.length-1] = new Point(zigzagPixelPosition + offsetPos, i);
                            }
                            lastY = i;
                    }
                    
                    breakPoints =  extendPoints(breakPoints);
                    breakPoints[breakPoints.length-1] = new Point(zigzagPixelPosition + offsetPos - 0 + tickSize, 
                                    lastY);
                    slopeUp = ((slopeUp) ? false : true);
                    strtPoint.x = strtPoint.x + tickSize;
                    for (int i = strtPoint.y; i <= endPoint.y; i++) {
                            if ((endPoint.y - i) > 0 && (endPoint.y - i) > 10) {
                                    if (slopeUp) {
                                            if (offsetPos < offsetMax) {
                                                    offsetPos++;
                                                    slopeUp = true;
                                            } else {
                                                    slopeUp = false;
                                            }
                                    } else {
                                            if (offsetPos > 0) {
                                                    offsetPos--;
                                                    slopeUp = false;
                                            } else {
                                                    slopeUp = true;
                                            }
                                    }
                            }
                            if ((offsetPos == offsetMax) 
                                            || (offsetPos == 0)
                                            || (i == strtPoint.getY()) || (i == endPoint.getY())){
                                    breakPoints =  extendPoints(breakPoints);
                                    breakPoints[breakPoints.length-1] = new Point(zigzagPixelPosition + offsetPos + tickSize, i);
                            }
                    }
                    chart.getPainter().setFill(overlay);
                    drawBreakSymbols();
                    breakPoints = new Point[0];
            }
		
	}

	/**
	 * Draws a straight break: two tick marks tickSize apart and a filled band between them,
	 * clipped through paintClipped. On a vertical axis with tickSize 5 and position 100, a normal
	 * axis puts the ticks at 100 and 95 and the band at y 95 to 100; an inverted one puts them at
	 * 100 and 105 and the band at 100 to 105.
	 */
	private void drawBreakLine(int pixelPositionStart) {
		BoundsRect r = chart.getChartRect();
		if (!getModel().isHorizontal()) {
			int symbolSize = ((getModel().isInverted()) ? -tickSize : tickSize);
			chart.getPainter().drawSpan(getModel().getAxisPosition() - 5,
					getModel().getAxisPosition() + 5, pixelPositionStart);
			chart.getPainter().drawSpan(getModel().getAxisPosition() - 5,
					getModel().getAxisPosition() + 5,
					pixelPositionStart - symbolSize);

			Point strtPoint, endPoint;
			strtPoint = chart.getPainter().pointAtCoords(
					getModel().getAxisPosition() - 5,
					pixelPositionStart - symbolSize, 0);
			endPoint = chart.getPainter().pointAtCoords(r.getRight(),
					pixelPositionStart - symbolSize, 0);

			if (getModel().isInverted())
				pixelPositionStart += tickSize;
			chart.getPainter().setFill(overlay);
			
			// The band is widened by the brush width at both ends so its edge lines fall inside
			// the filled area.
			paintClipped(MathUtils.fromLTRB(strtPoint.x - getDrawer().getWidth(),
					pixelPositionStart - tickSize, endPoint.x
					+ getDrawer().getWidth(), pixelPositionStart));
		} else {
			int symbolSize = ((getModel().isInverted()) ? -tickSize : tickSize);
			// On a horizontal axis each tick is drawn only when it lies strictly between the axis
			// start and end pixels.
			if (pixelPositionStart < getModel().endPixel
					&& pixelPositionStart > getModel().startPixel)
				chart.getPainter().drawLineSegment(pixelPositionStart,
						getModel().getAxisPosition() - 5,
						getModel().getAxisPosition() + 5);
			if (pixelPositionStart + symbolSize < getModel().endPixel
					&& pixelPositionStart + symbolSize > getModel().startPixel)
				chart.getPainter().drawLineSegment(symbolSize + pixelPositionStart - 1,
						getModel().getAxisPosition() - 5,
						getModel().getAxisPosition() + 5);
			Point strtPoint, endPoint;
			strtPoint = chart.getPainter().pointAtCoords(0, r.getY(), 0);
			endPoint = chart.getPainter().pointAtCoords(0, r.getBottom() + 5, 0);
			// On an inverted axis the band moves left by tickSize to cover the gap between the two
			// ticks.
			if (getModel().isInverted())
				pixelPositionStart -= tickSize;

			chart.getPainter().setFill(overlay);
			
			paintClipped(MathUtils.fromLTRB(pixelPositionStart, strtPoint.y
					- getDrawer().getWidth(), tickSize + pixelPositionStart,
					endPoint.y + getDrawer().getWidth()));
		}
	}

	private void skipBreak() {
	}

	/**
	 * The tool starts with no host; drawing needs a chart set later through setOwner.
	 */
	public AxisBreaksTool(){
		super((ChartHost) null);
	}
	
	@Override
	public void onEvent(ChartDrawEvent EventObject) {
		for (int i = 0; i < getBreaks().size(); i++) {
			// A break is drawn only when it is enabled, has nonzero width and its start lies
			// within the axis minimum and maximum, inclusive; a break starting below the minimum
			// gets no marker even if it reaches into view.
			if (getBreaks().getItem(i).isEnabled()
					&& getBreaks().getItem(i).getEndValue()
							- getBreaks().getItem(i).getStartValue() != 0
					&& breaks.getItem(i).getStartValue() >= getModel().getMinimum()
					&& breaks.getItem(i).getStartValue() <= getModel().getMaximum()) {
				int position = getModel().valueToPosition(breaks.getItem(i).getStartValue());

				// The brush is set before every marker because each draw routine changes painter
				// state.
				chart.getPainter().setBrush(getDrawer());
				if (breaks.getItem(i).getStyle() == BreakStyle.SMALL_ZIGZAG)
					drawZigzagBreak(position, true);
				else if (breaks.getItem(i).getStyle() == BreakStyle.LARGE_ZIGZAG)
					drawZigzagBreak(position, false);
				else if (breaks.getItem(i).getStyle() == BreakStyle.LINE)
					drawBreakLine(position);
				else
					skipBreak();
			}
		}

		// The base handling runs after the markers.
		super.onEvent(EventObject);
	}
	
	double tolerance2 = 0.0000001;

	@Override
	public void onRender(Series series, int valueIndex) {
		// Every enabled tool in the chart whose class is exactly AxisBreaksTool is checked, not
		// only this one; subclasses are not matched. Here each break of a tool counts, whatever
		// its enabled flag.
		for (int j = 0; j < chart.getTools().size(); j++){
			if (chart.getTools().getTool(j).getClass() == AxisBreaksTool.class) {
				if (chart.getTools().getTool(j).isEnabled()){
					AxisBreaksTool breaksTool = (AxisBreaksTool) chart.getTools().getTool(j);
					if (breaksTool.breaks.size() > 0) {
						for (int i = 0; i < breaksTool.breaks.size(); i++) {
							double brsStart = breaksTool.breaks.getItem(i).getStartValue();
							double brsEnd = breaksTool.breaks.getItem(i).getEndValue();
							if (breaksTool.getModel().isHorizontal()){
								// A horizontal axis tests the left label values and a vertical
								// axis the right label values, strictly between start and end. The
								// first matching break calls applyBreak and returns, so select is
								// skipped for that point.
								if (series.getLeftLabel().values[valueIndex] > brsStart
										&& series.getLeftLabel().values[valueIndex] < brsEnd){
									ValueRange range = new ValueRange(brsStart, brsEnd);
									series.applyBreak(valueIndex, range,
											breaksTool.tickSize, breaksTool.getModel());
									double rangeMin = range.min;
									double rangeMax = range.max;
									return;
								}
							} else {
								if (series.getRightLabel().values[valueIndex] > brsStart
										&& series.getRightLabel().values[valueIndex] < brsEnd){
									ValueRange range = new ValueRange(brsStart, brsEnd);
									series.applyBreak(valueIndex, range,
											breaksTool.tickSize, breaksTool.getModel());
									double rangeMin = range.min;
									double rangeMax = range.max;
									return;
								}
							}
						}
					}
				}
			}
		}
		// Reached only when no break contains the point.
		series.select(valueIndex);
	}

	@Override
	public Brush getDrawer() {
		// The brush is created on first use with the chart held at that moment and is kept
		// afterwards.
		if (drawer == null)
			drawer = new Brush(chart, Color2.DEFAULT);
		return drawer;
	}

	@Override
	public void setOwner(ChartContext newChart) {
		super.setOwner(newChart);

		// Each call installs a new label resolver and replaces the previous one; the chart's
		// breaks tool is set only when none is registered yet, so the first tool keeps it.
		if (chart != null && chart.getAxes() != null) {
			chart.getAxes().setAxisLabelResolver(new AxisLabelResolver(this));
			if (chart.getAxisBreaksTool() == null)
				chart.setAxisBreaksTool(this);

		}
	}

	@Override
	public String getToolName() {
		return Strings.getString("AxisBreaksTool");
	}

}
