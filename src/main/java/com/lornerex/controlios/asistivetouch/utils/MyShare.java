/*
 * Persists the assistive-touch settings, favorites, screen size, recording config and a downloaded
 * ads list in one private SharedPreferences file, through static put/get pairs that share string
 * keys. Simple values are stored as primitives, while objects and lists are turned into JSON with
 * Gson and read back through TypeToken types so generic element types survive. Getters fall back
 * to fixed defaults or AssistiveUtils default lists when a key is absent, and the color and list
 * getters also do so when parsing yields nothing. putAds is the one method doing network work: it
 * fetches on its own thread and stores text that getAds later parses.
 */
package com.lornerex.controlios.asistivetouch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;

import com.lornerex.controlios.asistivetouch.ads.ItemMyAds;
import com.lornerex.controlios.asistivetouch.item.ItemColorDefault;
import com.lornerex.controlios.asistivetouch.item.ItemFav;
import com.lornerex.controlios.asistivetouch.item.ItemVideoConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

public class MyShare {

    /**
     * Minimum gap between ad refreshes in milliseconds: 10*60*1000 = 600000, which is ten minutes.
     */
    private static final long TIME_LOAD_NATIVE = 10*60*1000;

    /**
     * Every accessor goes through this one named file, so all keys below share one namespace and
     * must stay distinct; renaming the file or a key leaves earlier stored values unread.
     */
    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    public static void putSize(Context context, int[] size) {
        // A zero entry is skipped so the earlier stored dimension survives; for example {1080, 0}
        // updates only width_s.
        if (size[0] != 0) {
            getShare(context).edit().putInt("width_s", size[0]).apply();
        }
        if (size[1] != 0) {
            getShare(context).edit().putInt("height_s", size[1]).apply();
        }
    }

    public static int[] getSizes(Context context) {
        int[] s = new int[2];
        // A dimension that was never stored comes back as 0, so callers must treat 0 as unknown.
        s[0] = getShare(context).getInt("width_s", 0);
        s[1] = getShare(context).getInt("height_s", 0);
        return s;
    }

    public static void putLocation(Context context, int x, int y) {
        // Both coordinates are clamped to 0..100 before storing; for example (120, -5) is saved as
        // (100, 0).
        if (y > 100) {
            y = 100;
        } else if (y < 0) {
            y = 0;
        }
        if (x < 0) {
            x = 0;
        } else if (x > 100) {
            x = 100;
        }
        getShare(context).edit().putInt("y_assistive", y).apply();
        getShare(context).edit().putInt("x_assistive", x).apply();
    }

    public static Point getLocationAssistive(Context context) {
        // Defaults of 100 and 50 apply when no location has been saved, and both fall inside the
        // 0..100 range that putLocation enforces.
        int px = getShare(context).getInt("x_assistive", 100);
        int py = getShare(context).getInt("y_assistive", 50);
        return new Point(px, py);
    }

    public static void putColorAssistive(Context context, ItemColorDefault item) {
        getShare(context).edit().putString("assistive_color", new Gson().toJson(item)).apply();
    }

    public static ItemColorDefault getColorAssistive(Context context) {
        String s = getShare(context).getString("assistive_color", "");
        ItemColorDefault icd = null;
        // Gson returns null for the JSON text null, so the null check below covers that case as
        // well as a missing key.
        if (!s.isEmpty()) {
            Type t = new TypeToken<ItemColorDefault>() {
            }.getType();
            icd = new Gson().fromJson(s, t);
        }
        if (icd == null) {
            icd = new ItemColorDefault(Color.parseColor("#272727"));
        }
        return icd;
    }
    public static void putColorAssistiveHome(Context context, ItemColorDefault item) {
        getShare(context).edit().putString("assistive_color_home", new Gson().toJson(item)).apply();
    }

    public static ItemColorDefault getColorAssistiveHome(Context context) {
        String s = getShare(context).getString("assistive_color_home", "");
        ItemColorDefault icd = null;
        // Same parsing and fallback as the non-home color, but under its own key, so the two
        // colors are stored independently.
        if (!s.isEmpty()) {
            Type t = new TypeToken<ItemColorDefault>() {
            }.getType();
            icd = new Gson().fromJson(s, t);
        }
        if (icd == null) {
            icd = new ItemColorDefault(Color.parseColor("#272727"));
        }
        return icd;
    }
    

    public static boolean isCircle(Context context) {
        return getShare(context).getBoolean("assistive_circle", false);
    }
    public static boolean getAssistive(Context context) {
        return getShare(context).getBoolean("assistive_touch", false);
    }
    public static void putAssistive(Context context, boolean isAssistive) {
         getShare(context).edit().putBoolean("assistive_touch", isAssistive).apply();
    }

    public static void putCircle(Context context, boolean isCircle) {
        getShare(context).edit().putBoolean("assistive_circle", isCircle).apply();
    }

    public static int getSizeAssistive(Context context) {
        // The default scales with the current screen width at 15 percent with integer division, so
        // a width of 1080 gives 1080*15/100 = 162 when nothing is stored.
        return getShare(context).getInt("assistive_size", OtherUtils.getWidthScreen(context)*15/100);
    }

    public static void putAlphaAssistive(Context context, float alpha) {
        getShare(context).edit().putFloat("assistive_alpha", alpha).apply();
    }
    public static float getAlphaAssistive(Context context) {
        return getShare(context).getFloat("assistive_alpha", 0.4f);
    }
    public static void putSizeAssistive(Context context, int size) {
        getShare(context).edit().putInt("assistive_size", size).apply();
    }
    public static void putArrFav(Context context, ArrayList<ItemFav> arr) {
        getShare(context).edit().putString("arr_fav_assistive", new Gson().toJson(arr)).apply();
    }

    public static ArrayList<ItemFav> getArrFav(Context context) {
        ArrayList<ItemFav> arr = null;
        String s = getShare(context).getString("arr_fav_assistive", "");
        if (!s.isEmpty()) {
            Type t = new TypeToken<ArrayList<ItemFav>>() {
            }.getType();
            arr = new Gson().fromJson(s, t);
        }
        // An empty stored list is treated like a missing one, so saving an empty list cannot clear
        // the favorites; the getter hands back the AssistiveUtils defaults instead.
        if (arr == null || arr.size() <= 0) {
            arr = AssistiveUtils.arrFavDefault();
        }
        return arr;
    }

    public static void putArrHomeAssis(Context context, ArrayList<Integer> arr) {
        getShare(context).edit().putString("arr_home_assistive", new Gson().toJson(arr)).apply();
    }

    public static ArrayList<Integer> getArrHomeAssis(Context context) {
        ArrayList<Integer> arr = null;
        String s = getShare(context).getString("arr_home_assistive", "");
        if (!s.isEmpty()) {
            Type t = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            arr = new Gson().fromJson(s, t);
        }
        // As with favorites, an empty or missing list is replaced by the AssistiveUtils home
        // defaults.
        if (arr == null || arr.size() <= 0) {
            arr = AssistiveUtils.arrHomeDefault();
        }
        return arr;
    }

    public static void putDoubleTap(Context context, int doubleTap) {
        getShare(context).edit().putInt("double_tap", doubleTap).apply();
    }

    public static int getDoubleTap(Context context) {
        return getShare(context).getInt("double_tap", 0);
    }

    public static void putSingleTap(Context context, int singleTap) {
        getShare(context).edit().putInt("single_tap", singleTap).apply();
    }

    public static int getSingleTap(Context context) {
        // Single tap defaults to AssistiveUtils.A_MENU, while double tap and long press default to
        // 0.
        return getShare(context).getInt("single_tap", AssistiveUtils.A_MENU);
    }

    public static void putLongPress(Context context, int longPress) {
        getShare(context).edit().putInt("long_press", longPress).apply();
    }

    public static int getLongPress(Context context) {
        return getShare(context).getInt("long_press", 0);
    }

    public static void putCustomAssistive(Context context, String custom) {
        getShare(context).edit().putString("custom_assistive", custom).apply();
    }

    public static String getCustomAssistive(Context context) {
        return getShare(context).getString("custom_assistive", "");
    }
    public static void putArrDevice(Context context, ArrayList<Integer> arrDevice) {
        getShare(context).edit().putString("arr_device_assistive", new Gson().toJson(arrDevice)).apply();
    }

    public static ArrayList<Integer> getArrDevice(Context context) {
        ArrayList<Integer> arr = null;
        String s = getShare(context).getString("arr_device_assistive", "");
        if (!s.isEmpty()) {
            Type t = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            arr = new Gson().fromJson(s, t);
        }
        // An empty or missing device list is replaced by the AssistiveUtils device defaults.
        if (arr == null || arr.size() <= 0) {
            arr = AssistiveUtils.arrDeviceDefault();
        }
        return arr;
    }

    public static boolean isApplyPolicy(Context context) {
        return getShare(context).getBoolean("apply_policy", false);
    }

    public static void applyPolicy(Context context) {
         // A one-way flag: no method here sets apply_policy back to false, and rated below works
         // the same way for is_rate_app.
         getShare(context).edit().putBoolean("apply_policy", true).apply();
    }


    public static ItemVideoConfig getRecord(Context context) {
        String s = getShare(context).getString("record", "");
        ItemVideoConfig item;
        // Only the empty-string case gets the built-in config; any stored string is passed to Gson
        // as it is.
        if (!s.isEmpty()) {
            Type t = new TypeToken<ItemVideoConfig>() {
            }.getType();
            item = new Gson().fromJson(s, t);
        } else {
            item = new ItemVideoConfig(false, 1, true, 2500000, 30, 1, 16000, 160000);
        }
        return item;
    }

    public static void putRecord(Context context, ItemVideoConfig item) {
        getShare(context).edit().putString("record", new Gson().toJson(item)).apply();
    }

    public static boolean isRate(Context context) {
        return getShare(context).getBoolean("is_rate_app", false);
    }

    public static void rated(Context context) {
        getShare(context).edit().putBoolean("is_rate_app", true).apply();
    }


    // Refreshes the cached ads list at most once per interval, on a background thread
    public static void putAds(Context context) {
        long timeLoad = getShare(context).getLong("time_load_ads", 0);
        // Math.abs also triggers a reload when the stored time lies in the future; on the first
        // call the stored time is 0, so the gap is the whole current epoch time and the load runs.
        boolean isLoad = Math.abs(System.currentTimeMillis() - timeLoad) >= TIME_LOAD_NATIVE;
        if (!isLoad) return;

        // Network I/O runs off the caller's thread and this method returns before the fetch
        // finishes, so a getAds call right after it may still see the old list.
        new Thread(() -> {
            StringBuilder stringBuilder = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    new URL("https://ads.example/ads_list.txt").openStream()))) {

                String strTemp;
                // Lines are joined without separators, so the stored text is the response with its
                // line breaks removed.
                while (null != (strTemp = br.readLine())) {
                    stringBuilder.append(strTemp);
                }
            } catch (Exception ignored) {
                // A failure partway through clears any partial text, so half a response never gets
                // stored.
                stringBuilder.setLength(0);
            }
            // Nothing is stored when no text was read or the read broke off, which keeps the
            // previous cached list.
            if (stringBuilder.length() > 0) {
                // The timestamp is written only when text was read, so a failed fetch is retried
                // on the next call instead of waiting out the full interval.
                getShare(context).edit().putLong("time_load_ads", System.currentTimeMillis()).apply();
                getShare(context).edit().putString("my_ads_ch", stringBuilder.toString()).apply();
            }
        }).start();
    }

    public static ArrayList<ItemMyAds> getAds(Context context) {
        String s = getShare(context).getString("my_ads_ch", "");
        ArrayList<ItemMyAds> arrayList = null;
        // Returns null rather than an empty list when no ads have ever been cached, so callers
        // must check for null.
        if (!s.isEmpty()) {
            Type type = new TypeToken<ArrayList<ItemMyAds>>() {
            }.getType();
            arrayList = new Gson().fromJson(s, type);
        }
        return arrayList;
    }
}
