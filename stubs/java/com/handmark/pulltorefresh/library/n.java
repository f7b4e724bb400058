// Stand-in for the pull-to-refresh library (no registry serves it): the pull/refresh state.
package com.handmark.pulltorefresh.library;

public enum n {
    /**
     * The library's state also has OVERSCROLLING, which this stub lacks.
     */
    RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
}
