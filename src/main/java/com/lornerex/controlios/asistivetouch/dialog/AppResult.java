/*
 * Callback that hands back the ItemApplication the user chose.
 */
package com.lornerex.controlios.asistivetouch.dialog;

import com.lornerex.controlios.asistivetouch.item.ItemApplication;

public interface AppResult {
    void onAppResult(ItemApplication itemApplication);
}
