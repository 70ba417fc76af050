/*
 * Shows every ItemApplication in a RecyclerView, handing each entry to a LayoutAllApp view when it
 * is bound. A tap on a row is reported to the ModeAssisClick listener as a position only, so the
 * listener must resolve the entry from its own copy of the list.
 */
package com.lornerex.controlios.asistivetouch.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.custom.LayoutAllApp;
import com.lornerex.controlios.asistivetouch.item.ItemApplication;

import java.util.ArrayList;

public class AdapterAllApp extends RecyclerView.Adapter<AdapterAllApp.Holder> {
    private final ArrayList<ItemApplication> arrApp;
    private final ModeAssisClick modeAssisClick;

    public AdapterAllApp(ArrayList<ItemApplication> arrApp, ModeAssisClick modeAssisClick) {
        this.arrApp = arrApp;
        this.modeAssisClick = modeAssisClick;
    }

    @Override
    public int getItemCount() {
        return arrApp.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        holder.layoutAllApp.setApp(arrApp.get(i));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(new LayoutAllApp(viewGroup.getContext()));
    }

    class Holder extends RecyclerView.ViewHolder {
        LayoutAllApp layoutAllApp;

        public Holder(LayoutAllApp itemLayout) {
            super(itemLayout);
            this.layoutAllApp = itemLayout;
            // getLayoutPosition is read at tap time, so the reported index matches the row as
            // currently laid out, not the position it was created for.
            itemLayout.setOnClickListener(v -> modeAssisClick.onItemModeClick(getLayoutPosition()));
        }
    }

}
