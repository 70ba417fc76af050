/*
 * Builds a palette of ItemColorDefault entries for a RecyclerView grid and reports the tapped
 * entry to a ColorResult listener. The constructor assembles the list once: a dark default first,
 * then the entries from OtherUtils.getArrBg, with the resource plain colours spliced in at index 8
 * or appended. Binding paints a single colour directly and a multi-colour entry as a drawable from
 * OtherUtils.makeBgColor. Multi-colour entries carry a pro label unless RmSave reports a purchase.
 */
package com.lornerex.controlios.asistivetouch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.custom.TextB;
import com.lornerex.controlios.asistivetouch.item.ItemColorDefault;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;

import java.util.ArrayList;

public class AdapterColorHome extends RecyclerView.Adapter<AdapterColorHome.Holder> {

    private final ArrayList<ItemColorDefault> arrColors;
    private final ColorResult colorResult;
    private final boolean pro;

    public AdapterColorHome(Context context, ColorResult colorResult) {
        this.colorResult = colorResult;
        // Read only here, so a purchase made while this adapter exists is not reflected until a
        // new adapter is built.
        pro = RmSave.getPay(context);
        arrColors = OtherUtils.getArrBg();
        arrColors.add(0, new ItemColorDefault(Color.parseColor("#fe222222")));
        int[] arrColorTmp = context.getResources().getIntArray(R.array.colorList);
        int index = 0;
        // the first 8 plain colors are inserted at position 8, the rest appended
        for (int col : arrColorTmp) {
            if (index < 8) {
                // Each insert at the same index pushes earlier ones down, so colours c0..c7 end up
                // reversed as c7..c0 in positions 8..15. The list must already hold at least 8
                // entries here, meaning getArrBg must return seven or more, or add throws
                // IndexOutOfBoundsException.
                arrColors.add(8, new ItemColorDefault(col));
            } else {
                arrColors.add(new ItemColorDefault(col));
            }
            index++;
        }
    }

    @Override
    public int getItemCount() {
        return arrColors.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        int[] arrColor = arrColors.get(i).getColors();
        if (arrColor.length == 1) {
            holder.im.setBackgroundColor(arrColor[0]);
        } else {
            holder.im.setBackground(OtherUtils.makeBgColor(arrColor));
        }
        // Single colours never show the label, so only gradient entries are marked pro for users
        // without a purchase.
        if (pro || arrColor.length == 1) {
            holder.tvPro.setVisibility(View.GONE);
        } else {
            holder.tvPro.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color, viewGroup, false));
    }

    class Holder extends RecyclerView.ViewHolder {
        private final View im;
        private final TextB tvPro;

        public Holder(View itemView) {
            super(itemView);
            int w = itemView.getResources().getDisplayMetrics().widthPixels;
            // Cells are sized from screen width rather than the parent: on a 1080 px wide screen
            // the card is 205 px square with 21 px margins.
            int size = w * 19 / 100;
            int margin = w / 50;
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(size, size);
            para.setMargins(margin, margin, margin, margin);
            itemView.findViewById(R.id.cv).setLayoutParams(para);
            tvPro = itemView.findViewById(R.id.tv_pro);
            im = itemView.findViewById(R.id.v_color);
            im.setOnClickListener(v -> {
                // The tapped entry is passed whether or not its pro label is showing.
                colorResult.onColorItemClick(arrColors.get(getLayoutPosition()));
            });
        }
    }

}
