/*
 * Change listener that hands each notification's error id and severity straight to its owning
 * series.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChangeListener;

class MarkEventForwarder implements ChangeListener
{
  final Series owner;

  MarkEventForwarder(Series owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onChanged(int errorId, int severity)
  {
    owner.handleChange(errorId, severity);
  }
}
