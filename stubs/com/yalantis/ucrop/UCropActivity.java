// Small replacement for the uCrop library's crop screen (com.yalantis:ucrop), written from its one
// caller: with no crop frame to drag, it takes the centred area of the given aspect ratio, scales
// it down to the maximum size and writes it as JPEG to the destination file.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UCropActivity extends Activity {

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // The content resolver opens both content: and file: Uris.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_X, Integer.MAX_VALUE);
        int maxY = intent.getIntExtra(UCrop.EXTRA_MAX_Y, Integer.MAX_VALUE);
        float ratio = intent.getFloatExtra(UCrop.EXTRA_RATIO_X, 1)
                / intent.getFloatExtra(UCrop.EXTRA_RATIO_Y, 1);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // The centred area with the wanted ratio, e.g. 400x300 at 1:1 keeps x 50..350.
            int cropW = width;
            int cropH = Math.round(width / ratio);
            if (cropH > height) {
                cropH = height;
                cropW = Math.round(height * ratio);
            }
            // A big photo is decoded at a power-of-two fraction that still covers the maximum
            // size, so it is never held in memory at full size.
            int sample = 1;
            while (cropW / (sample * 2) >= maxX && cropH / (sample * 2) >= maxY) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + source);
            }
            float scale = bitmap.getWidth() / (float) width;
            int w = Math.min(bitmap.getWidth(), Math.round(cropW * scale));
            int h = Math.min(bitmap.getHeight(), Math.round(cropH * scale));
            Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2,
                    (bitmap.getHeight() - h) / 2, w, h);
            // Only shrink: the crop fits inside maxX x maxY with its ratio kept.
            float fit = Math.min(1f, Math.min(maxX / (float) w, maxY / (float) h));
            if (fit < 1f) {
                crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(w * fit)),
                        Math.max(1, Math.round(h * fit)), true);
            }
            try (FileOutputStream out = new FileOutputStream(destination.getPath())) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(destination));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
