/*
 * Adds a selected flag to MultiLineText; setSelected invalidates the owner only when the value
 * actually changes.
 */
package com.talverex.teechart;

public class SelectableText extends MultiLineText {

  protected boolean selected;

  public SelectableText(ChartContext owner) {
    super(owner);
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean value) {
    selected = updateBoolean(selected, value);
  }

}
