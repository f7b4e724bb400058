// Stand-in for the pull-to-refresh library (no registry serves it): the pull orientation.
package com.handmark.pulltorefresh.library;

public enum l {
    /**
     * The library's orientation also has HORIZONTAL; this stub has VERTICAL only.
     */
    VERTICAL
}
