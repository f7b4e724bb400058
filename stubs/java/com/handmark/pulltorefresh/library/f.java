// Stand-in for the pull-to-refresh library (no registry serves it): the pull mode.
package com.handmark.pulltorefresh.library;

/**
 * Which end of the list can be pulled. MANUAL_REFRESH_ONLY allows no pull, only setRefreshing (t()); DISABLED
 * allows neither.
 */
public enum f {
    /**
     * The library's pull mode also has BOTH, allowing a pull at either end; this stub lacks it.
     */
    PULL_FROM_START, PULL_FROM_END, MANUAL_REFRESH_ONLY, DISABLED
}
