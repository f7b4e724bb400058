// Stand-in for the pull-to-refresh library (no registry serves it).
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Implemented by a refreshable list that sends setEmptyView to its pull-to-refresh owner; the owner
 * places the empty view and then hands it back through setEmptyViewInternal.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
