// Stand-in for the SlidingMenu library (no registry serves it): the menu-opened listener.
package com.jeremyfeinstein.slidingmenu.lib;

public interface l {
    /** Called when the menu has finished opening. */
    void a();
}
