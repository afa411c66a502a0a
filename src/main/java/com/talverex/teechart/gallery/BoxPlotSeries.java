package com.talverex.teechart.gallery;

/**
 * 
 * A BoxPlot series renders the values distribution of a dataset.
 * 
 */
public class BoxPlotSeries extends BoxPlotBase {

  /**
   * Instantiates the Boxplot series with a null chart.
   */
  public BoxPlotSeries() {
    this((com.talverex.teechart.ChartContext) null);
  }

  /**
   * Instantiates the Boxplot series with the specified ChartContext.
   * 
   * @param owner
   *          the ChartContext to be used by the series.
   */
  public BoxPlotSeries(com.talverex.teechart.ChartContext owner) {
    super(owner);
  }

  /**
   * Returns the box position.
   * 
   * @return double the position of the box.
   */
  @Override
  public double getXMin() {
    // X minimum and maximum both return position, so the box takes a single X value on the axis.
    return position;
  }

  /**
   * Returns the box position.
   * 
   * @return double the position of the box.
   */
  @Override
  public double getXMax() {
    // Must match getXMin so the X range has zero width at position.
    return position;
  }

  /**
   * Returns the localized name of the BoxPlot series.
   * 
   * @return String the series name
   */
  @Override
  public String getDefaultName() {
    return com.talverex.teechart.texts.Strings.getString("GalleryBoxPlot");
  }
}
