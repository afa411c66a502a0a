/*
 * Formatter that returns the mark's default text unchanged, whatever the index.
 */
package com.talverex.teechart.gallery;

class PlainTextFormat implements TextFormatter
{
  @Override
  public String format(int index, String text)
  {
    return text;
  }
}
