// Stand-in for the pull-to-refresh library (no registry serves it): the last-item-visible listener.
package com.handmark.pulltorefresh.library;

public interface g {
    /** Called when the last item of the list comes into view. */
    void a();
}
