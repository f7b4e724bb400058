/*
 * Shows the about screen by inflating its layout, adding a navigation bar with a fixed title and
 * hiding that bar's divider.
 */
package com.fennelin.appsearch.act;

import android.os.Bundle;
import android.view.View;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.view.NavBar;

public class AboutAct extends BackAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        NavBar navBar = new NavBar(this, "关于制作团队");
        navBar.getDivider().setVisibility(View.GONE);
    }
}
