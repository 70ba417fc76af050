/*
 * Shows a list of named integer options as radio buttons in a RecyclerView and checks the one
 * whose value equals the value passed to the constructor. Each holder sends its button clicks to
 * the AdapterVideoResult callback with the tapped entry's value, so the choice itself is handled
 * outside the adapter.
 */
package com.lornerex.controlios.asistivetouch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.item.ItemInt;

import java.util.ArrayList;

public class AdapterVideoConfig extends RecyclerView.Adapter<AdapterVideoConfig.Holder> {
    /**
     * Selected value, fixed for the adapter's life; any entry whose value equals it is bound as
     * checked.
     */
    private final int value;
    private final ArrayList<ItemInt> arr;
    private final AdapterVideoResult adapterVideoResult;

    public interface AdapterVideoResult{
        void onItemClick(int value);
    }

    public AdapterVideoConfig(int value, ArrayList<ItemInt> arr,AdapterVideoResult adapterVideoResult) {
        this.value = value;
        this.arr = arr;
        this.adapterVideoResult = adapterVideoResult;
    }

    class Holder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        Holder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb);
            // The position is read when the click happens, not when the holder is created, because
            // holders are reused for other rows.
            radioButton.setOnClickListener(v -> adapterVideoResult.onItemClick(arr.get(getLayoutPosition()).getValue()));
        }
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.radioButton.setText(arr.get(position).getName());

        holder.radioButton.setChecked(arr.get(position).getValue() == value);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_config, parent, false);
        return new Holder(v);
    }
}
