/*
 * Shows the custom-assistive editor full screen. onCreate takes the "data_pkg" extra, which
 * defaults to R.string.custom_menu, passes it to LayoutCustomAssis and wraps that layout in an
 * overscrolling ScrollView. onStop has the layout save its items.
 */
package com.lornerex.controlios.asistivetouch.a_menu;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lornerex.controlios.asistivetouch.BaseActivity;
import com.lornerex.controlios.asistivetouch.R;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ActivityCustomMenu extends BaseActivity {
   private LayoutCustomAssis layoutCustomAssis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra("data_pkg",R.string.custom_menu);
        layoutCustomAssis = new LayoutCustomAssis(this);
        // This call must follow construction, because setId loads the saved items into the grid
        // that the constructor builds.
        layoutCustomAssis.setId(id);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        scrollView.addView(layoutCustomAssis,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(scrollView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Running on every onStop saves the edits whether the screen is finished or only
        // backgrounded.
        layoutCustomAssis.updateDatabase();
    }
}
