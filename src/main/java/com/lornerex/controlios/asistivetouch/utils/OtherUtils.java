/*
 * Static helpers for a floating-button overlay that build icon bitmaps, rounded and gradient
 * backgrounds, storage paths, a notification channel and a fixed list of colour sets. Icon
 * building runs in one pass: createIcon renders the drawable into a 100-pixel probe and feeds that
 * probe to getColorInStroke and isCircleIcon to choose a fill colour and an inset. It then redraws
 * the drawable at a size taken from the screen width and masks it to a rounded square.
 * makePathIconAssis builds on getStore, and clearWallpaper prunes a folder on its own thread. The
 * class has no fields, so calls share no state.
 */
package com.lornerex.controlios.asistivetouch.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.item.ItemColorDefault;

import java.io.File;
import java.util.ArrayList;

public class OtherUtils {

    /**
     * Estimates the colour just inside the icon's outer edge. From each of the four sides it walks
     * toward the centre along the middle row or column until that pixel's alpha exceeds 50. It
     * then sums every pixel with nonzero alpha on the line one step further in: row y+1, row y-1,
     * column x+1 or column x-1. Each side stops at its first hit, and a side with no hit adds
     * nothing.
     */
    private static int getColorInStroke(Bitmap bitmap) {
        int avgR = 0, avgG = 0, avgB = 0, size = 0;
        for (int y = 0; y < bitmap.getHeight() / 2; y++) {
            if (Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, y)) > 50) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int color = bitmap.getPixel(x, y + 1);
                    // The shift is signed, so the result is nonzero exactly when the alpha byte is
                    // nonzero; alpha 0x80 and above gives a negative value, which still counts.
                    if (color >> 24 != 0) {
                        avgR += Color.red(color);
                        avgG += Color.green(color);
                        avgB += Color.blue(color);
                        size++;
                    }
                }
                break;
            }
        }
        // The bottom scan stops before the middle row, so on a height of 100 it checks rows 99
        // down to 51 and samples the row above its hit.
        for (int y = bitmap.getHeight() - 1; y > bitmap.getHeight() / 2; y--) {
            if (Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, y)) > 50) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int color = bitmap.getPixel(x, y - 1);
                    if (color >> 24 != 0) {
                        avgR += Color.red(color);
                        avgG += Color.green(color);
                        avgB += Color.blue(color);
                        size++;
                    }
                }
                break;
            }
        }
        // The left scan samples the column just right of its hit, so the edge pixel itself, which
        // may be antialiased, is left out.
        for (int x = 0; x < bitmap.getWidth() / 2; x++) {
            if (Color.alpha(bitmap.getPixel(x, bitmap.getHeight() / 2)) > 50) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    int color = bitmap.getPixel(x + 1, y);
                    if (color >> 24 != 0) {
                        avgR += Color.red(color);
                        avgG += Color.green(color);
                        avgB += Color.blue(color);
                        size++;
                    }
                }
                break;
            }
        }
        for (int x = bitmap.getWidth() - 1; x > bitmap.getWidth() / 2; x--) {
            if (Color.alpha(bitmap.getPixel(x, bitmap.getHeight() / 2)) > 50) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    int color = bitmap.getPixel(x - 1, y);
                    if (color >> 24 != 0) {
                        avgR += Color.red(color);
                        avgG += Color.green(color);
                        avgB += Color.blue(color);
                        size++;
                    }
                }
                break;
            }
        }
        // With no sample on any side the fill falls back to white. For the 100x100 probe at most
        // four lines of 100 pixels are summed, which is at most 102,000 per channel and far inside
        // int range. The integer division truncates the average.
        if (size == 0) return Color.WHITE;
        avgR = avgR / size;
        avgG = avgG / size;
        avgB = avgB / size;
        if (avgR > 255) avgR = 255;
        else if (avgR < 0) avgR = 0;
        if (avgG > 255) avgG = 255;
        else if (avgG < 0) avgG = 0;
        if (avgB > 255) avgB = 255;
        else if (avgB < 0) avgB = 0;
        return Color.rgb(avgR, avgG, avgB);
    }

    /**
     * Treats an icon as round when the four points 11 pixels in from each corner are fully
     * transparent; alpha above 0 at any one of them makes it non-round. On the 100-pixel probe the
     * points are (11,11), (89,11), (89,89) and (11,89). The bitmap must be more than 11 pixels
     * wide and tall, or getPixel throws.
     */
    public static boolean isCircleIcon(Bitmap bitmap) {
        int alphaTopLeft = Color.alpha(bitmap.getPixel(11, 11));
        int alphaTopRight = Color.alpha(bitmap.getPixel(bitmap.getWidth() - 11, 11));
        int alphaBotRight = Color.alpha(bitmap.getPixel(bitmap.getWidth() - 11, bitmap.getHeight() - 11));
        int alphaBotLeft = Color.alpha(bitmap.getPixel(11, bitmap.getHeight() - 11));
        return (alphaTopLeft == 0 && alphaTopRight == 0 && alphaBotRight == 0 && alphaBotLeft == 0);
    }

    public static GradientDrawable bgLayout(Context context, int bgColor) {
        GradientDrawable bgCustom = new GradientDrawable();
        bgCustom.setShape(GradientDrawable.RECTANGLE);
        // The radius is one twentieth of the current display width, so 1080 pixels gives 54.0; it
        // changes with orientation.
        bgCustom.setCornerRadius(4 * (float) context.getResources().getDisplayMetrics().widthPixels / 80);
        bgCustom.setColor(bgColor);
        return bgCustom;
    }

    public static Bitmap createIcon(Drawable drawable, Context context) {
        // A fixed 100-pixel probe lets the pixel tests and the 30-step diagonal below work in
        // known coordinates, whatever the drawable's own size.
        Bitmap bitmapDr = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvasDr = new Canvas(bitmapDr);
        drawable.setBounds(new Rect(0, 0, 100, 100));
        drawable.draw(canvasDr);
        // The output side is 30% of the display width with integer division, so 1080 gives 324.
        int width = 15 * context.getResources().getDisplayMetrics().widthPixels / 50;

        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The default inset is a tenth of the side: 32 for 324, which places the drawable in
        // 32..292.
        int margin = width / 10;
        // The fill goes down before the drawable so that its transparent areas show the sampled
        // edge colour. Round icons skip the scan below and keep the inset, so this fill surrounds
        // the circle.
        canvas.drawColor(getColorInStroke(bitmapDr));
        if (!isCircleIcon(bitmapDr)) {
            // Walks the probe's diagonal from the top-left corner to the first near-opaque pixel,
            // measuring how far the drawable's solid area sits from its corner.
            for (int i = 0; i < 30; i++) {
                int tl = Color.alpha(bitmapDr.getPixel(i, i));
                if (tl >= 254) {
                    // The index i is in the 100-pixel probe's coordinates, so it is scaled to the
                    // output. A negative margin grows the bounds past the canvas by that much on
                    // each side, pushing the drawable's transparent corner margin out of view.
                    // If no diagonal pixel in the first 30 reaches alpha 254, the inset of
                    // width/10 is kept.
                    margin = -(i + 1) * width / 100;
                    break;
                }
            }
        }

        // With margin -32 the bounds become -32..356, so the drawable is drawn larger than the
        // canvas and its edges fall outside it.
        drawable.setBounds(new Rect(margin, margin, width - margin, width - margin));
        drawable.draw(canvas);

        Bitmap bitmapRounded = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas rcanvas = new Canvas(bitmapRounded);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rectf = new RectF(0, 0, width, width);

        // The product and division are int arithmetic before conversion to float: 324 * 42 / 180
        // gives 75, not 75.6.
        float radius = width * 42 / 180;
        // A new Paint is opaque, so the mask is a solid rounded square.
        rcanvas.drawRoundRect(rectf, radius, radius, paint);

        // DST_IN keeps the icon's pixels only where the mask has alpha, making the corners outside
        // the rounded square transparent; the background fill is clipped with it. The mask bitmap
        // is not returned.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmapRounded, 0, 0, paint);
        return bitmap;
    }

    public static String getStore(Context context) {
        // From Android 10 the app-specific external directory is used, which needs no storage
        // permission; getExternalFilesDir returns null when shared storage is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File dir = context.getExternalFilesDir(null);

            if (dir != null) {
                return dir.getAbsolutePath();
            } else {
                // Fallback when getExternalFilesDir() returns null
                return "/storage/emulated/0/Android/data/" + context.getPackageName();
            }
        } else {
            // Older versions build the path from the external storage root; concatenation uses the
            // File's path string.
            return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
        }
    }

    public static String makePathIconAssis(Context context) {
        // The path string is returned whether or not mkdirs succeeds.
        String path = getStore(context) + "/iconAssis";
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        return path;
    }

    public static GradientDrawable makeBgColor(int[] color) {
        // The colours are spread from the top-left corner to the bottom-right corner in array
        // order.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color);
        return gradientDrawable;
    }

    /**
     * Finds the crop box only from the middle row (left and right edges) and the middle column
     * (top and bottom edges). Visible pixels elsewhere that reach past those bounds are cut off.
     */
    public static Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        int startX = 0;
        for (int i = 0; i < sourceBitmap.getWidth(); i++) {
            if (Color.alpha(sourceBitmap.getPixel(i, sourceBitmap.getHeight() / 2)) > 0) {
                startX = i;
                break;
            }
        }
        int startY = 0;
        for (int i = 0; i < sourceBitmap.getHeight(); i++) {
            if (Color.alpha(sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, i)) > 0) {
                startY = i;
                break;
            }
        }
        // The defaults of 0 and width-1 mean a middle row with no visible pixel keeps the full
        // width; the same holds for height.
        int endX = sourceBitmap.getWidth() - 1;
        for (int i = sourceBitmap.getWidth() - 1; i >= 0; i--) {
            if (Color.alpha(sourceBitmap.getPixel(i, sourceBitmap.getHeight() / 2)) > 0) {
                endX = i;
                break;
            }
        }
        int endY = sourceBitmap.getHeight() - 1;
        for (int i = sourceBitmap.getHeight() - 1; i >= 0; i--) {
            if (Color.alpha(sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, i)) > 0) {
                endY = i;
                break;
            }
        }
        if (endX < startX || endY < startY) return null;
        // endX and endY are the last opaque indices, so the span includes them. An opaque middle
        // row from 10 to 89 gives x=10 and width 80.
        return Bitmap.createBitmap(sourceBitmap, startX, startY, endX - startX + 1, endY - startY + 1);
    }

    /**
     * Deletes every entry in the folder whose path does not contain the given name. It runs on a
     * new thread and returns at once, so callers cannot wait on it or see which deletes failed. A
     * missing folder is a no-op.
     */
    public static void clearWallpaper(String folder, String file) {
        new Thread(() -> {
            File files = new File(folder);
            if (!files.exists()) return;
            File[] arr = files.listFiles();
            if (arr != null && arr.length > 0) {
                // The test is a substring match: with file "bg1", both "bg1.png" and "bg10.png"
                // are kept. File.delete removes a subdirectory only when it is empty.
                for (File f : arr)
                    if (!f.getPath().contains(file))
                        f.delete();
            }
        }).start();
    }

    public static int getWidthScreen(Context context) {
        // Taking the smaller side gives the same value in either orientation: a 1080x2340 display
        // yields 1080 both ways.
        return Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Registers the service's notification channel and returns its id. The static synchronized
     * lock serialises concurrent calls. NotificationChannel exists only from API 26, so callers
     * must run on that level or above.
     */
    public static synchronized String createChannel(Service service) {
        NotificationManager mNotificationManager = (NotificationManager)
                service.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "iControl";
        int importance = NotificationManager.IMPORTANCE_LOW;
        // The app_name string serves as the channel id and is also returned, so notifications can
        // be posted to this channel. Registering the same id again does not add a second channel.
        NotificationChannel mChannel = new NotificationChannel(service.getString(R.string.app_name), name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            // Without a NotificationManager the service is stopped, but the id is still returned.
            service.stopSelf();
        }
        return service.getString(R.string.app_name);
    }

    /**
     * Builds a new list on each call, so callers may change it freely. List position is each
     * entry's index and matches the numbered comments. Entries 0–28 and 46–53 pass white as the
     * middle argument, while 29–45 pass three distinct colours.
     */
    public static ArrayList<ItemColorDefault> getArrBg() {
        ArrayList<ItemColorDefault> arrItem = new ArrayList<>();
        //0
        arrItem.add(new ItemColorDefault(Color.parseColor("#80ff72"), Color.WHITE, Color.parseColor("#7ee8fa")));
        //1
        arrItem.add(new ItemColorDefault(Color.parseColor("#b279a7"), Color.WHITE, Color.parseColor("#d387ab")));
        //2
        arrItem.add(new ItemColorDefault(Color.parseColor("#d387ab"), Color.WHITE, Color.parseColor("#e899dc")));
        //3
        arrItem.add(new ItemColorDefault(Color.parseColor("#a7acd9"), Color.WHITE, Color.parseColor("#9e8fb2")));
        //4
        arrItem.add(new ItemColorDefault(Color.parseColor("#e7a977"), Color.WHITE, Color.parseColor("#ebbe9b")));
        //5
        arrItem.add(new ItemColorDefault(Color.parseColor("#ff928b"), Color.WHITE, Color.parseColor("#ffac81")));
        //6
        arrItem.add(new ItemColorDefault(Color.parseColor("#233329"), Color.WHITE, Color.parseColor("#63d471")));
        //7
        arrItem.add(new ItemColorDefault(Color.parseColor("#fc575e"), Color.WHITE, Color.parseColor("#90d5ec")));
        //8
        arrItem.add(new ItemColorDefault(Color.parseColor("#fb8085"), Color.WHITE, Color.parseColor("#f9c1b1")));
        //9
        arrItem.add(new ItemColorDefault(Color.parseColor("#3eadcf"), Color.WHITE, Color.parseColor("#abe9cd")));
        //10
        arrItem.add(new ItemColorDefault(Color.parseColor("#a88beb"), Color.WHITE, Color.parseColor("#f8ceec")));
        //11
        arrItem.add(new ItemColorDefault(Color.parseColor("#f1a7f1"), Color.WHITE, Color.parseColor("#fad0c4")));
        //12
        arrItem.add(new ItemColorDefault(Color.parseColor("#ff8489"), Color.WHITE, Color.parseColor("#d5adc8")));
        //13
        arrItem.add(new ItemColorDefault(Color.parseColor("#f9d976"), Color.WHITE, Color.parseColor("#f39f86")));
        //14
        arrItem.add(new ItemColorDefault(Color.parseColor("#fb7ba2"), Color.WHITE, Color.parseColor("#fce043")));
        //15
        arrItem.add(new ItemColorDefault(Color.parseColor("#b58ecc"), Color.WHITE, Color.parseColor("#5de6de")));
        //16
        arrItem.add(new ItemColorDefault(Color.parseColor("#d99ec9"), Color.WHITE, Color.parseColor("#f6f0c4")));
        //17
        arrItem.add(new ItemColorDefault(Color.parseColor("#0bab64"), Color.WHITE, Color.parseColor("#3bb78f")));
        //18
        arrItem.add(new ItemColorDefault(Color.parseColor("#6782b4"), Color.WHITE, Color.parseColor("#b1bfd8")));
        //19
        arrItem.add(new ItemColorDefault(Color.parseColor("#9795ef"), Color.WHITE, Color.parseColor("#f9c5d1")));
        //20
        arrItem.add(new ItemColorDefault(Color.parseColor("#f53803"), Color.WHITE, Color.parseColor("#f5d020")));
        //21
        arrItem.add(new ItemColorDefault(Color.parseColor("#dad2f3"), Color.WHITE, Color.parseColor("#fba8a4")));
        //22
        arrItem.add(new ItemColorDefault(Color.parseColor("#fe5f75"), Color.WHITE, Color.parseColor("#fc9842")));
        //23
        arrItem.add(new ItemColorDefault(Color.parseColor("#f5e3e6"), Color.WHITE, Color.parseColor("#d9e4f5")));
        //24
        arrItem.add(new ItemColorDefault(Color.parseColor("#f67062"), Color.WHITE, Color.parseColor("#fc5296")));
        //25
        arrItem.add(new ItemColorDefault(Color.parseColor("#d5d0e5"), Color.WHITE, Color.parseColor("#f3e6e8")));
        //26
        arrItem.add(new ItemColorDefault(Color.parseColor("#55d284"), Color.WHITE, Color.parseColor("#f2cf07")));
        //27
        arrItem.add(new ItemColorDefault(Color.parseColor("#eb6b9d"), Color.WHITE, Color.parseColor("#ee8c68")));
        //28
        arrItem.add(new ItemColorDefault(Color.parseColor("#e975a8"), Color.WHITE, Color.parseColor("#726cf8")));


        //29 gradient
        arrItem.add(new ItemColorDefault(Color.parseColor("#fcfa67"), Color.parseColor("#8cfc6b"), Color.parseColor("#54d169")));
        //30
        arrItem.add(new ItemColorDefault(Color.parseColor("#feb16d"), Color.parseColor("#e33981"), Color.parseColor("#ba3a69")));
        //31
        arrItem.add(new ItemColorDefault(Color.parseColor("#ffa3d5"), Color.parseColor("#d76aff"), Color.parseColor("#7d17a2")));
        //32
        arrItem.add(new ItemColorDefault(Color.parseColor("#5ff9ff"), Color.parseColor("#34e3af"), Color.parseColor("#29b58b")));
        //33
        arrItem.add(new ItemColorDefault(Color.parseColor("#b9c3ff"), Color.parseColor("#14c1e0"), Color.parseColor("#009fd5")));
        //34
        arrItem.add(new ItemColorDefault(Color.parseColor("#e1ff7e"), Color.parseColor("#ff9d00"), Color.parseColor("#e58f52")));
        //35
        arrItem.add(new ItemColorDefault(Color.parseColor("#74276c"), Color.parseColor("#c53364"), Color.parseColor("#fd8263")));
        //36
        arrItem.add(new ItemColorDefault(Color.parseColor("#274b74"), Color.parseColor("#8233c5"), Color.parseColor("#e863fd")));
        //37
        arrItem.add(new ItemColorDefault(Color.parseColor("#574bcd"), Color.parseColor("#2999ad"), Color.parseColor("#41e975")));
        //38
        arrItem.add(new ItemColorDefault(Color.parseColor("#363553"), Color.parseColor("#903775"), Color.parseColor("#e8458b")));
        //39
        arrItem.add(new ItemColorDefault(Color.parseColor("#5c2774"), Color.parseColor("#335cc5"), Color.parseColor("#637ffd")));
        //40
        arrItem.add(new ItemColorDefault(Color.parseColor("#ea5a6f"), Color.parseColor("#de791e"), Color.parseColor("#fccf3a")));
        //41
        arrItem.add(new ItemColorDefault(Color.parseColor("#f17b41"), Color.parseColor("#e05ba2"), Color.parseColor("#cd4bc9")));
        //42
        arrItem.add(new ItemColorDefault(Color.parseColor("#8929ad"), Color.parseColor("#436aac"), Color.parseColor("#43b7b8")));
        //43
        arrItem.add(new ItemColorDefault(Color.parseColor("#276174"), Color.parseColor("#33c58e"), Color.parseColor("#63fd88")));
        //44
        arrItem.add(new ItemColorDefault(Color.parseColor("#274b74"), Color.parseColor("#8233c5"), Color.parseColor("#e963fd")));
        //45
        arrItem.add(new ItemColorDefault(Color.parseColor("#879af2"), Color.parseColor("#d3208b"), Color.parseColor("#fda000")));


        //46
        arrItem.add(new ItemColorDefault(Color.parseColor("#07a3b2"), Color.WHITE, Color.parseColor("#d9ecc7")));
        //47
        arrItem.add(new ItemColorDefault(Color.parseColor("#849b5c"), Color.WHITE, Color.parseColor("#bfffc7")));
        //48
        arrItem.add(new ItemColorDefault(Color.parseColor("#eae5c9"), Color.WHITE, Color.parseColor("#6cc6cb")));
        //49
        arrItem.add(new ItemColorDefault(Color.parseColor("#eef3d2"), Color.WHITE, Color.parseColor("#fc8884")));
        //50
        arrItem.add(new ItemColorDefault(Color.parseColor("#50d5b7"), Color.WHITE, Color.parseColor("#067d68")));
        //51
        arrItem.add(new ItemColorDefault(Color.parseColor("#b51f1a"), Color.WHITE, Color.parseColor("#f98ef6")));
        //52
        arrItem.add(new ItemColorDefault(Color.parseColor("#9fa5d5"), Color.WHITE, Color.parseColor("#e8f5c8")));
        //53
        arrItem.add(new ItemColorDefault(Color.parseColor("#014871"), Color.WHITE, Color.parseColor("#a0ebcf")));
        // The list holds 54 entries, indices 0 to 53.
        return arrItem;
    }
}
