/*
 * Single-method callback: whoever holds an implementation calls onEndView to notify it, with no
 * arguments and no result.
 */
package com.lornerex.controlios.asistivetouch.service.assis;

public interface AssistiveResult {
    void onEndView();
}
