/*
 * Callback with three no-argument hooks, one for each gesture a holder reports: single click,
 * double click and long click.
 */
package com.lornerex.controlios.asistivetouch.service.assis;

public interface StartViewResult {
    void onClick();

    void onDoubleClick();

    void onLongClick();
}
