/*
 * The two view methods act on the overlay itself, and the two suggestion callbacks report that
 * suggestions were hidden or shown.
 */
package com.fennelin.appsearch.loadmore;

/**
 * Shows or hides the overlay behind the search suggestions as suggestions appear and go.
 */
public abstract interface SuggestionOverlay
{
  public abstract void hideView();

  public abstract void showView();

  public abstract void onSuggestionsHidden();

  public abstract void onSuggestionsShown();
}
