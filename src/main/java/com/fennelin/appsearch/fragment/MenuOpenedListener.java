/*
 * Hides MenuFragment's keyboard whenever the sliding-menu library calls a() on this listener.
 */
package com.fennelin.appsearch.fragment;

final class MenuOpenedListener implements com.jeremyfeinstein.slidingmenu.lib.l {
    final MenuFragment fragment;

    MenuOpenedListener(MenuFragment menuFragment) {
        this.fragment = menuFragment;
    }

    @Override
    public final void a() {
        this.fragment.hideKeyboard();
    }
}
