// Stand-in for the pull-to-refresh library (no registry serves it): the loading layout's animation style.
package com.handmark.pulltorefresh.library;

/**
 * ROTATE turns the indicator with the pull; FLIP turns it over once the pull is far enough to refresh.
 */
public enum e {
    ROTATE, FLIP
}
