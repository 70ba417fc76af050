/*
 * Callback that hands back the ItemColorDefault the user picked.
 */
package com.lornerex.controlios.asistivetouch.adapter;

import com.lornerex.controlios.asistivetouch.item.ItemColorDefault;

public interface ColorResult {
    void onColorItemClick(ItemColorDefault itemColor);
}
