/*
 * Shows a modal picker that lists applications in a three-column grid, hands the tapped one back
 * through AppResult, and closes. onCreate builds a fixed-size card with a title. If the supplied
 * list already has entries, the grid is built at once. Otherwise a progress bar is shown and
 * LoadApps is given that same list, with onAppsLoaded as the callback that swaps the spinner for
 * the grid.
 */
package com.lornerex.controlios.asistivetouch.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.adapter.AdapterAllApp;
import com.lornerex.controlios.asistivetouch.custom.TextB;
import com.lornerex.controlios.asistivetouch.item.ItemApplication;
import com.lornerex.controlios.asistivetouch.utils.LoadApps;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import java.util.ArrayList;

public class DialogFavAssis extends BaseDialog {
    /**
     * The same list object is given to LoadApps and to the adapter, so onAppSelected can use
     * adapter positions directly as indices into it.
     */
    private final ArrayList<ItemApplication> arrAllApp;
    private final AppResult appResult;
    private LinearLayout ll;
    /**
     * Set only on the loading path; stays null when the list was non-empty at creation.
     */
    private ProgressBar pr;

    public DialogFavAssis(Context context, ArrayList<ItemApplication> arrAllApp, AppResult appResult) {
        super(context);
        this.arrAllApp = arrAllApp;
        this.appResult = appResult;
    }

    private void loadAllApp() {
        LoadApps.realAllAppsAssis(getContext(), this.arrAllApp, this::onAppsLoaded);
    }

    // Replaces the loading indicator with the app grid once the apps are loaded
    void onAppsLoaded() {
        // Relies on onCreate having run, since both ll and pr are assigned there.
        this.ll.removeView(this.pr);
        updateList();
    }

    private void updateList() {
        // Back and outside touches dismiss the dialog from the moment the grid exists.
        setCancelable(true);
        RecyclerView rv = new RecyclerView(getContext());
        LinearLayout.LayoutParams paramsRv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Bottom margin is 1/30 of the screen width, e.g. 36 px on a 1080 px screen, the same
        // value as the title padding.
        paramsRv.setMargins(0, 0, 0, getContext().getResources().getDisplayMetrics().widthPixels / 30);
        this.ll.addView(rv, paramsRv);
        rv.setAdapter(new AdapterAllApp(this.arrAllApp, this::onAppSelected));
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
    }

    void onAppSelected(int position) {
        // The selection is delivered before cancel(), while the dialog is still open.
        this.appResult.onAppResult(this.arrAllApp.get(position));
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // On a 1080 px wide screen the card is 777 px wide (integer division drops the .6) and
        // 1188 px tall, with 36 px padding.
        int widthLl = (displayMetrics.widthPixels * 72) / 100;
        int width = displayMetrics.widthPixels;
        int heightAll = (width * 11) / 10;
        int padding = width / 30;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);
        setContentView(ll);
        this.ll = new LinearLayout(getContext());
        this.ll.setOrientation(LinearLayout.VERTICAL);
        this.ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.addView(this.ll, widthLl, heightAll);
        TextB txtTitle = new TextB(getContext());
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (4.0f * width) / 100.0f);
        txtTitle.setPadding(padding, padding, padding, padding);
        txtTitle.setText(R.string.select_action);
        this.ll.addView(txtTitle, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.ll.setBackground(OtherUtils.bgLayout(getContext(), Color.parseColor("#eaffffff")));
        txtTitle.setTextColor(Color.BLACK);
        // A non-empty list skips loading, so the spinner and LoadApps are used only for an empty
        // list.
        if (this.arrAllApp.size() > 0) {
            updateList();
            return;
        }
        this.pr = new ProgressBar(getContext());
        // Spinner is a square of 1/15 screen width, 72 px at 1080.
        LinearLayout.LayoutParams paramsPr = new LinearLayout.LayoutParams(displayMetrics.widthPixels / 15, displayMetrics.widthPixels / 15);
        paramsPr.setMargins(0, padding, 0, 0);
        this.ll.addView(this.pr, paramsPr);
        loadAllApp();
    }
}
