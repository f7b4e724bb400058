package com.fennelin.appsearch.loadmore;

/**
 * Sets a loading indicator's visibility and whether it spins, as LoadingIndicator does.
 */
public abstract interface LoadingIndicatorControl
{
  public abstract void setVisibleState(int visibility);

  public abstract void setSpinning(boolean spinning);
}
