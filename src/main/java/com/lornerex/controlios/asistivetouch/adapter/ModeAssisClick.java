/*
 * Callback for an action pick; DialogModeAssis passes the action's id here.
 */
package com.lornerex.controlios.asistivetouch.adapter;

public interface ModeAssisClick {
    void onItemModeClick(int position);
}
