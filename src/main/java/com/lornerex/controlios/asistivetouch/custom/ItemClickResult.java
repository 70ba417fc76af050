/*
 * Callback reporting a tapped ViewItemAssis together with a ViewHome.
 */
package com.lornerex.controlios.asistivetouch.custom;

import com.lornerex.controlios.asistivetouch.page.ViewHome;

public interface ItemClickResult {
    void onItemClick(ViewHome viewHome, ViewItemAssis viewItemAssis);
}
