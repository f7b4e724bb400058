/*
 * Removes one adapter row when its removal animation ends and refreshes the list. If that leaves
 * the adapter empty, the list's footer is set to state 0.
 */
package com.fennelin.appsearch.loadmore;

import android.view.animation.Animation;

import com.fennelin.appsearch.adapter.BaseListAdapter;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;

public final class RemoveItemAnimationListener
  implements Animation.AnimationListener
{
  private BaseListAdapter<?> adapter;
  private int position;
  private FennelinPullToRefreshListView listView;

  public RemoveItemAnimationListener(BaseListAdapter<?> adapter, int position, FennelinPullToRefreshListView listView)
  {
    this.adapter = adapter;
    this.position = position;
    this.listView = listView;
  }

  public final void onAnimationEnd(Animation animation)
  {
    // Nothing is removed when the adapter or its list is missing or empty. position must still
    // index the list when the animation ends.
    if ((this.adapter != null) && (this.adapter.getItems() != null) && (!this.adapter.getItems().isEmpty()))
    {
      this.adapter.getItems().remove(this.position);
      this.adapter.notifyDataSetChanged();
      animation.cancel();
      if ((this.adapter.getItems().isEmpty()) && (this.listView != null))
        this.listView.footerView.setState(0);
    }
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
