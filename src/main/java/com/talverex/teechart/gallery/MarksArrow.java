/*
 * Panel drawn as a small arrow box beside mark text. It starts invisible and inactive with a
 * smoothed 1-pixel shadow, so Marks.hasArrow stays false until it is made visible.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.Panel;

public class MarksArrow extends Panel
{
  public MarksArrow(ChartContext chart) {
    super(chart);
    
    setVisible(false);
    active = false; 
    setHidden(false);
    
    getShadow().setSmooth(true);
    getShadow().setVisible(true);
    getShadow().setVertSize(1);
    getShadow().setHorizSize(1);
    getShadow().setSize(1);
  }
  
  protected boolean isDrawable() {
    return isVisible() && !isHidden();
  }  
}
