/*
 * Callback with two hooks, onUpdateIcon and onPickPhoto, that the caller implements.
 */
package com.lornerex.controlios.asistivetouch.dialog;

public interface IconResult {
    void onUpdateIcon();

    void onPickPhoto();
}
