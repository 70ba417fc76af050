// Small replacement for the uCrop library's builder (com.yalantis:ucrop), written from its one
// caller: it starts UCropActivity, which crops the picture and answers with REQUEST_CROP.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT = "ucrop_input";
    static final String EXTRA_OUTPUT = "ucrop_output";
    static final String EXTRA_MAX_X = "ucrop_max_x";
    static final String EXTRA_MAX_Y = "ucrop_max_y";
    static final String EXTRA_RATIO_X = "ucrop_ratio_x";
    static final String EXTRA_RATIO_Y = "ucrop_ratio_y";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withMaxResultSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width).putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_RATIO_X, x).putExtra(EXTRA_RATIO_Y, y);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }
}
