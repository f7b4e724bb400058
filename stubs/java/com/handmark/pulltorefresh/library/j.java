// Stand-in for the pull-to-refresh library (no registry serves it): the refresh listener.
package com.handmark.pulltorefresh.library;

/**
 * @param <V> the refreshable view's type
 */
public interface j<V> {
    /** Called when the user has pulled far enough and let go. */
    void a();
}
