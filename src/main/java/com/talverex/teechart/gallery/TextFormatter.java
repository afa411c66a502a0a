package com.talverex.teechart.gallery;

/**
 * Supplies the text shown for a mark.
 */
public interface TextFormatter
{
  /**
   * Returns the text to show for a mark.
   * 
   * @param index the index of the mark
   * @param text default text of the mark
   * @return the text to show
   */
  public String format(final int index, final String text);
}
