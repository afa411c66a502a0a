/*
 * Draws tasks as horizontal bars on inverted axes, from a start date in the x values to an end
 * date in endValues, on the row given by the y value. Each task also holds, in nextTasks, the
 * index of a following task or -1, and select draws a connector from the end of a bar to the start
 * of that task. addTaskWithColor stages the end value and -1 before addXY adds the point, and
 * getXMax widens the axis to the latest end.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartDate;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.util.MathUtils;

/**
 * GanttSeries draws each task as a bar from its start to its end value. Tasks
 * may be connected to their next task by connector lines.
 * 
 */

public class GanttSeries extends GalleryPointSeries {
	// Fields
	private Placement endValues;
	/**
	 * Index of the next task for each point, or -1 for none.
	 */
	private Placement nextTasks;

	public GanttSeries(ChartContext owner) {
		super(owner);

		invertAxes();
		isPie = false;
		xValues.name = Strings.get("ValuesGanttStart");
		xValues.setDateTime(true);
		xValues.setOrder(Side.NONE);

		active = true;
		getPen().setColor(Color2.BLACK);
		endValues = new Placement(this, Strings.get("ValuesGanttEnd"));
		endValues.setDateTime(true);
		nextTasks = new Placement(this, Strings.get("ValuesGanttNextTask"));
		pointPainter.setStyle(PointFigureStyle.RECTANGLE);
	}

	public GanttSeries() {
		this(null);
	}

	// Properties
	public Placement propagateMode() {
		return xValues;
	}

	public Placement getMaxWidth() {
		return endValues;
	}

	/**
	 * Indexes 0 to 8 each have their own sample; any other value, row 9 included, falls back to
	 * the first.
	 */
	private static String getSampleName(int index) {
		switch (index) {
		case 0:
			return Strings.get("GanttSample1");
		case 1:
			return Strings.get("GanttSample2");
		case 2:
			return Strings.get("GanttSample3");
		case 3:
			return Strings.get("GanttSample4");
		case 4:
			return Strings.get("GanttSample5");
		case 5:
			return Strings.get("GanttSample6");
		case 6:
			return Strings.get("GanttSample7");
		case 7:
			return Strings.get("GanttSample8");
		case 8:
			return Strings.get("GanttSample9");
		default:
			return Strings.get("GanttSample1");
		}
	}

	@Override
	protected void addLabelPoints(int count) {
		PointInfo info = calculateAxisRange(count);

		// Adds tasks for t from 0 up to the smaller of count and a random 10 to 30, inclusive, on
		// rows t % 10.
		for (int t = 0; t <= Math.min(count, MathUtils.round(20.0 * info.nextDouble()) + 10); t++) {
			double xPos = ChartDate.today().toMillis() + t * 3 + 5 * info.nextDouble();
			double xEnd = 9 + xPos + 16 * info.nextDouble();
			int yPos = t % 10;
			int index = addTask(xPos, xEnd, yPos, getSampleName(yPos));

			// Links this task to the first earlier task that has no successor yet and ends before
			// this task starts.
			for (int j = 0; j < index; j++)
				if ((nextTasks.value[j] == -1) && (xPos > endValues.value[j])) {
					nextTasks.value[j] = index;
					break;
				}
		}
	}

	public Brush getConnectorLine() {
		return connectorPen;
	}

	@Override
	public void select(int index) {
		if (pointPainter.isVisible()) {
			Color2 color = getColorAt(index);
			pointPainter.prepareCanvas(chart.getPainter(), color);
			int startPos = getXPixel(index);
			int endPos = calcXPos(endValues.value[index]);
			// The bar is passed as a centre and a half-length; start 100 and end 160 give a centre
			// of 130 and a half-length of 30.
			int barLength = (endPos - startPos) / 2;
			int rowPos = getYPixel(index);
			PointFigureStyle style = getStyleAt(index, pointPainter.getStyle());
			Painter canvas = chart.getPainter();

			pointPainter.draw(canvas, chart.getAspect().isView3D(), startPos + barLength, rowPos,
					barLength, pointPainter.getVerticalSize(), color, style);

			if (getConnectorLine().isVisible()) {
				int nextTaskIndex = MathUtils.round(nextTasks.value[index]);

				// No connector when the next index is -1 or past the last point.
				if ((nextTaskIndex < 0) || (nextTaskIndex >= getDefaultWidth()))
					return;

				canvas.setFont(getConnectorLine());
				canvas.getPen().setVisible(false);
				int nextTaskStart = getXPixel(nextTaskIndex);
				// The connector runs along this row from the bar end to halfway toward the next
				// start; drawCross is then called at that midpoint and at the next start, on the
				// next task's row.
				int connectorLineMid = endPos
						+ ((nextTaskStart - endPos) / 2);
				int nextTaskRowPos = getYPixel(nextTaskIndex);

				canvas.drawFlatBar(endPos, rowPos, connectorLineMid, rowPos,
						getBarTop());
				canvas.drawCross(connectorLineMid, nextTaskRowPos, getBarTop());
				canvas.drawCross(nextTaskStart, nextTaskRowPos, getBarTop());
			}
		}
	}

	@Override
	public boolean isNearPoint(int index, int startXPos, int rowYPos, int x,
			int y) {
		// A hit needs x between the bar's start and end pixels and y within the pointer's vertical
		// size of the row.
		if ((x >= startXPos) && (x <= calcXPos(getMaxWidth().value[index])))
			return Math.abs(rowYPos - y) < getPointer().getVerticalSize();
		return false;
	}

	@Override
	protected void setLabelPosition(int index, String text, MarkPlacement pos) {
		// Moves the label right by half the bar's pixel length and down by half its own height.
		pos.topLeft.x += (calcXPos(endValues.value[index]) - pos.origin.x) / 2;
		pos.topLeft.y += pos.height / 2;
		super.setLabelPosition(index, text, pos);
	}

	// Methods
	public int addTask(double startValue, double endValue,
			double rowIndex, String label) {
		return addTaskWithColor(startValue, endValue, rowIndex, label, Color2.EMPTY);
	}

	public int addTaskWithColor(double startValue, double endValue,
			double rowIndex, String itemLabel, Color2 color) {
		endValues.tempValue = endValue;
		nextTasks.tempValue = -1;
		return addXY(startValue, rowIndex, itemLabel, color);
	}

	@Override
	public boolean isOtherSeries(Series series) {
		return series instanceof GanttSeries;
	}

	@Override
	public double getXMax() {
		// Includes the end values so that the axis reaches the end of the last bar.
		return Math.max(super.getXMax(), endValues.getMaxValue());
	}

	///////////////////////////////////////////////////////////////////////
	@Override
	public String getDefaultName() {
		return Strings.get("GalleryGantt");
	}

}
