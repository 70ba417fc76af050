/*
 * Callback that receives one chosen item as its list position and a path string.
 */
package com.lornerex.controlios.asistivetouch.dialog;

public interface EmojiResult {
    void onEmojiResult(int position, String path);
}
