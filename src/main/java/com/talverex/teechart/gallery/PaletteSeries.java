package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.GradientInfo;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.layout.Alignment;
import com.talverex.teechart.layout.Shape;
import com.talverex.teechart.util.MathUtils;
import java.text.DecimalFormat;

/**
 * PaletteSeries is the base class for series that use a palette to colorize
 * the chart.
 */
public class PaletteSeries extends SeriesBase {

	protected int steps = 32;

  /** Specifies if auto-palette settings must be used */
	protected boolean autoPalette = true;

  // When TRUE, items with same Z use the same palette color.
  /** When TRUE, items with the same Zvalue use the same palette color */
	protected boolean valueBased;

	private Color2 maxColor;
	private Color2 minColor;
	private Color2 midColor;
	private PaletteStyle paletteStyle;

  // Optional custom start settings
	private double startValue;
	private double stepValue;
	private double rangeValue;
	private boolean hasStart;

	/**
	 * Palette color/value pairs (Entries)
	 */
	private transient EntryList entries;

	/**
	 * Gets the minimum color of the palette. 
	 * The default is Color2.PALETTE_MIN.
	 * 
	 * @see #setAutoPalette
	 */
	public Color2 getMinColor() {
		return minColor;
	}

	/**
	 * Gets the middle color of the palette. The default is
	 * Color2.EMPTY.
	 * 
	 * @see #setAutoPalette
	 */
	public Color2 getMidColor() {
		return midColor;
	}

	/**
	 * Gets the maximum color of the palette. The default is Color2.PALETTE_MAX.
	 * 
	 * @see #setAutoPalette
	 */
	public Color2 getMaxColor() {
		return maxColor;
	}

	/**
	 * Gets the brush used to fill the series.
	 */
	@Override
	public FillStyle getBrush() {
		return seriesBrush;
	}

	/**
	 * Entry list of values and color objects
	 */
	public EntryList getEntries() {
		return entries;
	}

  // For interpolating colors 
  /** RGB difference */
	private transient int minToMidRed;

  /** RGB difference */
	private transient int minToMidGreen;

  /** RGB difference */
	private transient int minToMidBlue;

  /** RGB difference */
	private transient int minToMidAlpha;

  /** RGB difference */
	private transient int midToMaxRed;

  /** RGB difference */
	private transient int midToMaxGreen;

  /** RGB difference */
	private transient int midToMaxBlue;

  /** RGB difference */
	private transient int midToMaxAlpha;

	private transient Color2 midPoint;

	/**
	 * Palette min point (can be user specified color)
	 */
	private transient Color2 minPoint;

	private Brush legendDrawing;

	private transient double inverseRange;

	/**
	 * Stores per-channel differences for interpolateColor. With no mid color the min-to-mid fields
	 * span min to max. For example, min red 0 and max red 255 give minToMidRed 255. It must run
	 * again after the colors change.
	 */
	protected void computeSteps() {

		minPoint = getMinColor();

		if (!getMidColor().isEmpty()) {
			midPoint = getMidColor();

			// Interpolate from Mid to Max

			midToMaxRed = getMaxColor().getRed() - midPoint.getRed();
			midToMaxGreen = getMaxColor().getGreen()
					- midPoint.getGreen();
			midToMaxBlue = getMaxColor().getBlue() - midPoint.getBlue();
			midToMaxAlpha = getMaxColor().getAlpha() - midPoint.getAlpha();

			// Interpolate from Min to Mid

			minToMidRed = midPoint.getRed() - minPoint.getRed();
			minToMidGreen = midPoint.getGreen() - minPoint.getGreen();
			minToMidBlue = midPoint.getBlue() - minPoint.getBlue();
			minToMidAlpha = midPoint.getAlpha() - minPoint.getAlpha();

		} else {
			minToMidRed = getMaxColor().getRed() - minPoint.getRed();
			minToMidGreen = getMaxColor().getGreen() - minPoint.getGreen();
			minToMidBlue = getMaxColor().getBlue() - minPoint.getBlue();
			minToMidAlpha = getMaxColor().getAlpha() - minPoint.getAlpha();
		}
	}

	/**
	 * Reset the Entries list
	 */
	public void clearEntries() {
		if (entries != null)
			entries.clear();
	}

	/**
	 * Returns True if the color palette of the series is automatically
	 * calculated.
	 * 
	 * @see #setAutoPalette
	 * @see #isValueBased
	 */
	public boolean isAutoPalette() {

		return autoPalette;
	}

	/**
	 * Adds a color value to an automatic palette. Returns the index position of
	 * the added color.
	 */
	public int addEntry(double aValue, Color2 aColor) {
		int result;

		result = 0;
		for (int t = 0; t < entries.size(); t++) {
			if (aValue < entries.getEntry(t).value) {
				result = t;
				entries.add(result, new PaletteEntry(aValue, aColor));
				return result;
			}
		}

		entries.add(new PaletteEntry(aValue, aColor));
		result = entries.size() - 1;
		return result;
	}

	/**
	 * The default palette is applied to the owner first, so getColor(t) reads those colors.
	 */
	protected void addSteps(int howMany, double aStart, double aStep) {

		com.talverex.teechart.palettes.PaletteApplier.apply(getOwner(),
				com.talverex.teechart.palettes.PaletteKind.DEFAULT);

		for (int t = 0; t < howMany; t++) {
			addEntry(aStart + (t * aStep),
					getOwner().getColorPalette().getColor(t));
		}
	}

	/**
	 * max is the x increment per step: 2*PI/howMany radians for RAINBOW, otherwise 255/howMany
	 * grey levels. With 32 steps that is about 7.97, so step 31 gets x of about 247.
	 */
	protected void buildPalette(int howMany) {
		double x;
		double max;
		double aStart;
		Color2 aColor;

		clearEntries();

		max = (paletteStyle == PaletteStyle.RAINBOW)?2 * Math.PI / howMany :255.0 / howMany;

		double aStep = stepValue;

		// With no range set, the step is range/(howMany-1) so the last entry lands on the maximum.
		// Values 0..62 with 32 steps give a step of 2. Math.max guards howMany 1 against division
		// by zero.
		if (stepValue == 0.0) {

			if (rangeValue == 0.0)
				aStep = activeValues.getRange()
						/ Math.max(1, howMany - 1);
			else
				aStep = rangeValue / howMany;
		}

		if (hasStart)
			aStart = startValue;
		else
			aStart = activeValues.getMinimum();

		if (paletteStyle == PaletteStyle.CHART_PALETTE)
			addSteps(howMany, aStart, aStep);
		else
			for (int t = 0; t < howMany; t++) {
				x = t * max;

				if (paletteStyle == PaletteStyle.GRAY_SCALE)
					aColor = Color2.fromRgb((int) x, (int) x,
							(int) x);
				else if (paletteStyle == PaletteStyle.INVERTED_GRAY) {
					int f = 255 - (int) x;
					aColor = Color2.fromRgb(f, f, f);
				} else {
					// sin and cos lie in -1..1, so each channel lies in 0..254.
					aColor = Color2.fromRgb(
							(int) (127 * (Math.sin(x / getRedFrequency()) + 1)),
							(int) (127 * (Math.sin(x / getGreenFrequency()) + 1)),
							(int) (127 * (Math.cos(x / getBlueFrequency())
									+ 1 )));
				}

				addEntry(aStart + (t * aStep),
						aColor);
			}

		notifyOwner();
	}

	/**
	 * Mode 1 sets the automatic palette mode and turns off ValueBased.
	 * 
	 * @param newMode
	 *            indicates the mode used to display series points.
	 */
	@Override
	public void setMode(int newMode) {

		// Mode 1 means automatic palette. Other modes go to the base class.
		if (newMode == 1) {
			setAutoPalette(true);
			setValueBased(false);
		} else
			super.setMode(newMode);
	}

	/**
	 * Returns the first entry whose value is at least zValue, or the last entry's color above all
	 * values. Needs at least one entry.
	 */
	private Color2 findColor(double zValue) {

		for (int t = 0; t < entries.size(); t++) {

			PaletteEntry e = entries.getEntry(t);

			if (e.value >= zValue)
				return e.color;
		}

		// Not found in the List. Return the color of the last item
		return entries.getEntry(entries.size() - 1).color;
	}

	/**
	 * r is the position 0..1 in the value range. With a mid color the halves are rescaled: r=0.75
	 * lands halfway from mid to max.
	 */
	private Color2 interpolateColor(double r) {
		if (midColor.isEmpty())
			// Interpolate from Min to Max
			return Color2.fromRgba(minPoint.getRed()
					+ MathUtils.round(r * minToMidRed), minPoint.getGreen()
					+ MathUtils.round(r * minToMidGreen),
					minPoint.getBlue()
							+ MathUtils.round(r * minToMidBlue),
					minPoint.getAlpha()
							+ MathUtils.round(r * minToMidAlpha));
		else if (r < 0.5)
			// Interpolate from Min to Mid
			return Color2.fromRgba(minPoint.getRed()
					+ MathUtils.round(2 * r * minToMidRed), minPoint.getGreen()
					+ MathUtils.round(2 * r * minToMidGreen),
					minPoint.getBlue()
							+ MathUtils.round(2 * r * minToMidBlue),
					minPoint.getAlpha()
							+ MathUtils
									.round(2 * r * minToMidAlpha));
		else
			// Interpolate from Mid to Max
			return Color2.fromRgba(midPoint.getRed()
					+ MathUtils.round((r - 0.5) * 2 * midToMaxRed), midPoint.getGreen()
					+ MathUtils.round((r - 0.5) * 2 * midToMaxGreen),
					midPoint.getBlue()
							+ MathUtils.round((r - 0.5) * 2 * midToMaxBlue),
					midPoint.getAlpha()
							+ MathUtils.round((r - 0.5) * 2 * midToMaxAlpha));
	}

	/**
	 * When true, the color of an item is determined based on its Z value. All
	 * items with a Z value of 10.50 are assigned the same color.
	 * 
	 * @see #setValueBased
	 */
	public boolean isValueBased() {
		return valueBased;
	}

	/**
	 * Changes the AutoPalette property. When TRUE, the palette colors are
	 * computed automatically.
	 * 
	 * @see #setValueBased
	 * @see #isAutoPalette
	 */
	public void setAutoPalette(boolean newValue) {

		// Dragging is turned off whenever the automatic palette is on.
		autoPalette = updateBoolean(autoPalette, newValue);

		if (newValue)
			setAllowDrag(false);
	}

	/**
	 * Changes the value of the ValueBased property. When true, the color of
	 * each item will be based on its Zvalue. All items with the same Z value
	 * use the same color.
	 * @see #isValueBased
	 * @see #setAutoPalette
	 */
	public void setValueBased(boolean newValue) {

		// Turning it on builds a palette if none exists yet.
		valueBased = updateBoolean(valueBased, newValue);

		if (newValue) {

			setAllowDrag(false);

			updatePalette();
		}
	}

	/**
	 * inverseRange is 0 when all values are equal, giving the min color. With min 10, max 20 and z
	 * 15, r = 5*0.1 = 0.5. Values outside the range take minColor or maxColor.
	 */
	protected Color2 getColorAt(double zValue) {

		Color2 result = Color2.DEFAULT;

		if (autoPalette) {

			if (inverseRange == 0)
				result = getMinColor();
			else {

				double r = zValue - activeValues.getMinimum();

				result = (r < 0) ? minColor : (zValue > activeValues
						.getMaximum()) ? maxColor : interpolateColor(r
						* inverseRange);
			}
		} else {

			result = (isValueBased() && (entries.size() > 0)) ? findColor(zValue)
					: getColor();
		}

		return result;
	}

	/**
	 * Gets the appropriate color for the point specified.
	 */
	@Override
	public Color2 getPointColor(int idx) {

		Color2 result;

		if ((colors == null) || (colors.count() <= idx))
			result = Color2.DEFAULT;
		else
			result = (active) ? super.getPointColor(idx) : colors.getColor(idx);

		if ((result != Color2.EMPTY) && !active
				&& !result.isEmpty()) {

			if (!active)
				if (!autoPalette && !valueBased) {
					if (result.isAutomatic())
						result = getColor();
				} else
					result = getColorAt(activeValues.values[idx]);
		}

		return result;
	}

	public Brush getLegendDrawing() {

		if (legendDrawing == null)
			legendDrawing = new Brush(chart, Color2.WHITE);

		return legendDrawing;
	}

	/**
	 * Returns the total number of different values.
	 */
	@Override
	public int getNumPoints() {

		int result;

		if ((getCount() > 0) && (autoPalette || valueBased)) {

			if ((chart.getLegend().getAlignment() == Alignment.BOTTOM)
					|| (chart.getLegend().getAlignment() == Alignment.LEFT)) {
				if (chart.getLegend().getMaxRows() <= entries.size())
					result = chart.getLegend().getMaxRows();
				else
					result = entries.size();
			} else
				result = entries.size();
		} else
			result = super.getNumPoints();
		return result;
	}

	/**
	 * Ritorna il valore del punto passato. Se AutoPalette = true ritornamo la
	 * stringa formattata dell'Entry corrispondente. Se no ritorna il valore
	 * alla riga idx
	 */
	@Override
	public String getLabel(int idx, Shape marker) {

		String result = "";

		if ((getCount() > 0) && (autoPalette || valueBased)) {

			int total = getNumPoints();

			if (((chart.getLegend().getAlignment() == Alignment.BOTTOM)
					|| (chart.getLegend().getAlignment() == Alignment.LEFT))
					&& (total > 0) && (entries.size() > 0)) {

				int ind = (total > 1) ? (entries.size() - 1) / (total - 1) * ((total - 1) - idx) : 0;

				if (idx == 0) {

					double value = entries.getEntry(entries.size() - 1).value;
					result = new DecimalFormat(getValueFormat())
							.format(value);
				} else if (idx == (total - 1)) {

					double value = entries.getEntry(0).value;
					result = new DecimalFormat(getValueFormat())
							.format(value);
				} else {
					double value = entries.getEntry(ind).value;
					result = new DecimalFormat(getValueFormat())
							.format(value);
				}
			} else if ((chart.getLegend().getAlignment() == Alignment.TOP)
					&& (entries.size() > 0)) {

				double value = entries.getEntry(0).value;
				result = new DecimalFormat(getValueFormat()).format(value);
			} else if (entries.size() > 0) {

				double value = entries.getEntry(entries.size() - (idx) - 1).value;
				result = new DecimalFormat(getValueFormat()).format(value);
			}
		} else
			result = super.getLabel(idx, marker);

		return result;
	}

	/**
	 * Returns the color according to the index of the value.
	 */
	@Override
	public Color2 getLabelColor(int idx) {

		Color2 result;

		if ((getCount() > 0) && (autoPalette || valueBased)) {

			if ((chart.getLegend().getAlignment() == Alignment.BOTTOM)
					|| (chart.getLegend().getAlignment() == Alignment.LEFT)) {

				int total = getNumPoints();
				int ind = (total > 1) ? ((entries.size() - 1) / (total - 1) * ((total - 1) - idx)) : 0;

				if (idx == 0)
					result = getColorAt(entries.getEntry(entries.size() - 1).value);
				else if (idx == (total - 1))
					result = getColorAt(entries.getEntry(0).value);
				else
					result = getColorAt(entries.getEntry(ind).value);
			} else
				result = getColorAt(entries.getEntry(entries.size() - (idx) - 1).value);
		} else
			result = super.getLabelColor(idx);

		return result;
	}

	/**
	 * Sets the chart this series belongs to.
	 */
	@Override
	public void setChart(ChartContext aChart) {
		super.setChart(aChart);

		if (legendDrawing != null)
			legendDrawing.setChart(aChart);
	}

	/**
	 * Builds only when there are points and no entries, so an existing palette is kept.
	 */
	private void updatePalette() {

		if ((getCount() > 0) && (entries.size() == 0))
			buildPalette(steps);
	}

	/**
	 * Stores 1/range so getColorAt can multiply. The value stays 0 for a zero range, which
	 * getColorAt checks.
	 */
	@Override
	public void refresh() {
		super.refresh();

		updatePalette();

		inverseRange = activeValues.getRange();

		if (inverseRange != 0)
			inverseRange = 1 / inverseRange;
	}

	/**
	 * Creates a palette series with the default palette settings.
	 */
	public PaletteSeries(ChartContext aChart) {
		super(aChart);

		initialize();
	}

	public PaletteSeries() {
		this((ChartContext) null);
	}

	/**
	 * computeSteps must run after the color defaults are set.
	 */
	private void initialize() {

		entries = new EntryList();

		paletteStyle = PaletteStyle.STANDARD;
		maxColor = Color2.PALETTE_MAX;
		minColor = Color2.PALETTE_MIN;
		midColor = Color2.EMPTY;

		computeSteps();
	}

	/**
	 * Restores the transient entry list and colour steps. The stored colors and palette style
	 * stay.
	 */
	@Override
	protected Object copy() {

		Object result;

		entries = new EntryList();
		computeSteps();
		result = super.copy();

		return result;
	}

	@Override
	protected void drawMarker(Painter g, int index, BoundsRect r) {

		// For the legend symbol (index -1) under an automatic palette, draws a min-mid-max
		// gradient.
		if ((index == -1) && isAutoPalette()) {

			g.getPen().setVisible(false);

			g.setBrush(new Brush(Color2.WHITE));

			g.clipTo(r);

			GradientInfo gi = new GradientInfo();
      gi.setStartColor(getMinColor());
      gi.setMiddleColor(getMidColor());
      gi.setEndColor(getMaxColor());

      r.offset(1, 1);

			gi.draw(g, r);
		} else
			super.drawMarker(g, index, r);
	}

	/**
	 * Number of palette intervals
	 */
	public void setSteps(int newValue) {
		steps = newValue;
		buildPalette(steps);
	}

	private double redFrequency;

	/**
	 * Color palette red frequency. Controls the spacing between red color
	 * elements in the palette.
	 */
	public double getRedFrequency() {
		return redFrequency;
	}

	private double greenFrequency;

	/**
	 * Color palette green frequency. Controls the spacing between green color
	 * elements in the palette.
	 */
	public double getGreenFrequency() {
		return greenFrequency;
	}

	private double blueFrequency;

	/**
	 * Color palette blue frequency. Controls the spacing between blue color
	 * elements in the palette.
	 */
	public double getBlueFrequency() {
		return blueFrequency;
	}

	{
		redFrequency = 2;
		greenFrequency = 1;
		blueFrequency = 1;
	}
}
