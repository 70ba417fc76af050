/*
 * Does all window setup in the constructor, before a subclass's onCreate calls setContentView;
 * subclasses add their own content and may turn cancel back on.
 */
package com.lornerex.controlios.asistivetouch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Base of the app's own dialogs: no title bar, a transparent window so only the subclass's rounded
 * column shows, and no back or outside-touch cancel until a subclass allows it.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // FEATURE_NO_TITLE removes the title bar; it must be requested before any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setCancelable(false) blocks both the back key and outside touches.
        setCancelable(false);
    }
}
