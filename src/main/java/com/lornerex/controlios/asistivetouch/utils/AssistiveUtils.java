/*
 * Defines the integer action codes for the floating control and builds lists that pair each code
 * with a label string resource and a drawable. There is one full catalog, three narrower choice
 * lists and default selections for the home panel, the device panel and eight favorite slots. The
 * catalog lists carry label and icon, while the default lists hold bare codes. The lists are
 * ordered differently, so the code value, not a list position, links a default back to its label
 * and icon. Every method builds a new list on each call, so the class keeps no shared state.
 * openSetting is separate and launches the splash activity from any Context.
 */
package com.lornerex.controlios.asistivetouch.utils;

import android.content.Context;
import android.content.Intent;

import com.lornerex.controlios.asistivetouch.ActivitySplash;
import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.item.ItemFav;
import com.lornerex.controlios.asistivetouch.item.ItemMode;

import java.util.ArrayList;

public class AssistiveUtils {
    /**
     * Codes run without gaps from 0 to 31, and makeAllMode adds them in the same numeric order. In
     * that list each code therefore equals its index: A_HOME is at index 1 and A_DIALOG_RESET at
     * index 31. A new code inserted mid-range or out of order would break this match for anything
     * that indexes the full list by code. A_NONE_ACTION (0) is the value arrFavDefault puts in
     * every empty favorite slot.
     */
    public final static int A_NONE_ACTION = 0;
    public final static int A_HOME = 1;
    public final static int A_RECENT = 2;
    public final static int A_BACK = 3;
    public final static int A_AIR = 4;
    public final static int A_BLUETOOTH = 5;
    public final static int A_BRIGHTNESS = 6;
    public final static int A_SETTING = 7;
    public final static int A_NOTIFICATION = 8;
    public final static int A_FLASH_LIGHT = 9;
    public final static int A_LOCK = 10;
    public final static int A_ROTATION = 11;
    public final static int A_ROTATION_ON = 12;
    public final static int A_SOUND_MODE = 13;
    public final static int A_VOLUME_UP = 14;
    public final static int A_VOLUME_DOWN = 15;
    public final static int A_WIFI = 16;
    public final static int A_DATA = 17;
    public final static int A_FAVORITE = 18;
    public final static int A_TIME_OUT = 19;
    public final static int A_CONTROL = 20;
    public final static int A_HOTSPOT = 21;
    public final static int A_DEVICES = 22;
    public final static int A_SCREENSHOT = 23;
    public final static int A_SCREEN_RECORD = 24;
    public final static int A_RECORDING = 25;
    public final static int A_SOUND = 26;
    public final static int A_MUTE = 27;
    public final static int A_VIBRATION = 28;
    public final static int A_MENU = 29;
    public final static int A_CAMERA = 30;
    public final static int A_DIALOG_RESET = 31;

    /**
     * Builds the full catalog of all 32 codes, each with its label string and icon. The list is
     * new on every call, so a caller can reorder or trim its copy without affecting other callers.
     */
    public static ArrayList<ItemMode> makeAllMode(){
        ArrayList<ItemMode> mData = new ArrayList<>();
        mData.add(new ItemMode(A_NONE_ACTION,R.string.a_none_action,R.drawable.ic_a_none));
        mData.add(new ItemMode(A_HOME,R.string.a_home,R.drawable.ic_a_home));
        mData.add(new ItemMode(A_RECENT,R.string.a_recent,R.drawable.ic_a_recent));
        mData.add(new ItemMode(A_BACK,R.string.a_back,R.drawable.ic_a_back));
        mData.add(new ItemMode(A_AIR,R.string.a_air,R.drawable.ic_a_airplane));
        mData.add(new ItemMode(A_BLUETOOTH,R.string.a_bluetooth,R.drawable.ic_a_bluetooth));
        mData.add(new ItemMode(A_BRIGHTNESS,R.string.a_brightness,R.drawable.ic_a_brightness));
        mData.add(new ItemMode(A_SETTING,R.string.a_setting,R.drawable.ic_a_settings));
        mData.add(new ItemMode(A_NOTIFICATION,R.string.a_notification,R.drawable.ic_a_notification));
        mData.add(new ItemMode(A_FLASH_LIGHT,R.string.a_flash_light,R.drawable.ic_a_flashlight));
        mData.add(new ItemMode(A_LOCK,R.string.a_lock,R.drawable.ic_a_lock));
        // The two rotation codes use separate icons, rotate-off for A_ROTATION and rotate-on for
        // A_ROTATION_ON, so the entry can show either state.
        mData.add(new ItemMode(A_ROTATION,R.string.a_rotation,R.drawable.ic_a_lock_rotate_off));
        mData.add(new ItemMode(A_ROTATION_ON,R.string.a_rotation_on,R.drawable.ic_a_lock_rotate_on));
        // A_SOUND_MODE uses the same sound-on drawable as A_SOUND below, so in a grid these two
        // entries differ only by their label.
        mData.add(new ItemMode(A_SOUND_MODE,R.string.a_sound_mode,R.drawable.ic_a_sound_on));
        mData.add(new ItemMode(A_VOLUME_UP,R.string.a_volume_up,R.drawable.ic_a_volume_up));
        mData.add(new ItemMode(A_VOLUME_DOWN,R.string.a_volume_down,R.drawable.ic_a_volume_down));
        mData.add(new ItemMode(A_WIFI,R.string.a_wifi,R.drawable.ic_a_wifi));
        mData.add(new ItemMode(A_DATA,R.string.a_data,R.drawable.ic_a_data));
        mData.add(new ItemMode(A_FAVORITE,R.string.a_favorite,R.drawable.ic_a_star));
        mData.add(new ItemMode(A_TIME_OUT,R.string.a_time_out,R.drawable.ic_a_time_out));
        mData.add(new ItemMode(A_CONTROL,R.string.a_control,R.drawable.ic_a_controlcenter));
        mData.add(new ItemMode(A_HOTSPOT,R.string.a_hotspot,R.drawable.ic_a_hotpost));
        mData.add(new ItemMode(A_DEVICES,R.string.a_devices,R.drawable.ic_a_divice));
        mData.add(new ItemMode(A_SCREENSHOT,R.string.a_screenshot,R.drawable.ic_a_screenshot));
        mData.add(new ItemMode(A_SCREEN_RECORD,R.string.a_screen_record,R.drawable.ic_a_screen_record));
        // A_RECORDING gets the record-on icon, while A_SCREEN_RECORD above uses the plain record
        // icon.
        mData.add(new ItemMode(A_RECORDING,R.string.a_recording,R.drawable.ic_a_screen_record_on));
        mData.add(new ItemMode(A_SOUND,R.string.a_sound,R.drawable.ic_a_sound_on));
        mData.add(new ItemMode(A_MUTE,R.string.a_mute,R.drawable.ic_a_sound_off));
        mData.add(new ItemMode(A_VIBRATION,R.string.a_vibration,R.drawable.ic_a_vibrate));
        // Menu and camera take label strings without the a_ prefix, and A_DIALOG_RESET is shown
        // with the power label and power icon.
        mData.add(new ItemMode(A_MENU,R.string.menu,R.drawable.ic_a_menu));
        mData.add(new ItemMode(A_CAMERA,R.string.camera,R.drawable.ic_camera_while));
        mData.add(new ItemMode(A_DIALOG_RESET,R.string.a_power,R.drawable.ic_a_power));
        return mData;
    }

    /**
     * Short choice list of 12 codes that starts with none and then menu. Its order is not numeric,
     * so here an index is not a code: A_MENU sits at index 1, but its code is 29. A lookup in this
     * list has to compare each entry's code.
     */
    public static ArrayList<ItemMode> makeArrHomeMode(){
        ArrayList<ItemMode> mData = new ArrayList<>();
        mData.add(new ItemMode(AssistiveUtils.A_NONE_ACTION,R.string.a_none_action,R.drawable.ic_a_none));
        mData.add(new ItemMode(AssistiveUtils.A_MENU,R.string.menu,R.drawable.ic_a_menu));
        mData.add(new ItemMode(AssistiveUtils.A_HOME,R.string.a_home,R.drawable.ic_a_home));
        mData.add(new ItemMode(AssistiveUtils.A_RECENT,R.string.a_recent,R.drawable.ic_a_recent));
        mData.add(new ItemMode(AssistiveUtils.A_BACK,R.string.a_back,R.drawable.ic_a_back));
        mData.add(new ItemMode(AssistiveUtils.A_NOTIFICATION,R.string.a_notification,R.drawable.ic_a_notification));
        mData.add(new ItemMode(AssistiveUtils.A_LOCK,R.string.a_lock,R.drawable.ic_a_lock));
        mData.add(new ItemMode(AssistiveUtils.A_CONTROL,R.string.a_control,R.drawable.ic_a_controlcenter));
        mData.add(new ItemMode(AssistiveUtils.A_SCREENSHOT,R.string.a_screenshot,R.drawable.ic_a_screenshot));
        mData.add(new ItemMode(AssistiveUtils.A_FLASH_LIGHT,R.string.a_flash_light,R.drawable.ic_a_flashlight));
        mData.add(new ItemMode(AssistiveUtils.A_CAMERA,R.string.camera,R.drawable.ic_camera_while));
        mData.add(new ItemMode(AssistiveUtils.A_DIALOG_RESET,R.string.a_power,R.drawable.ic_a_power));
        return mData;
    }


    /**
     * Choice list of 24 codes, the full catalog without A_ROTATION_ON, A_FAVORITE, A_DEVICES,
     * A_RECORDING, A_SOUND, A_MUTE, A_VIBRATION and A_MENU. The remaining codes keep their numeric
     * order, except that A_CAMERA (30) comes just before A_DIALOG_RESET (31), so indices stop
     * matching codes from A_ROTATION onward.
     */
    public static ArrayList<ItemMode> makeDeviceMode(){
        ArrayList<ItemMode> mData = new ArrayList<>();
        mData.add(new ItemMode(AssistiveUtils.A_NONE_ACTION,R.string.a_none_action,R.drawable.ic_a_none));
        mData.add(new ItemMode(AssistiveUtils.A_HOME,R.string.a_home,R.drawable.ic_a_home));
        mData.add(new ItemMode(AssistiveUtils.A_RECENT,R.string.a_recent,R.drawable.ic_a_recent));
        mData.add(new ItemMode(AssistiveUtils.A_BACK,R.string.a_back,R.drawable.ic_a_back));
        mData.add(new ItemMode(AssistiveUtils.A_AIR,R.string.a_air,R.drawable.ic_a_airplane));
        mData.add(new ItemMode(AssistiveUtils.A_BLUETOOTH,R.string.a_bluetooth,R.drawable.ic_a_bluetooth));
        mData.add(new ItemMode(AssistiveUtils.A_BRIGHTNESS,R.string.a_brightness,R.drawable.ic_a_brightness));
        mData.add(new ItemMode(AssistiveUtils.A_SETTING,R.string.a_setting,R.drawable.ic_a_settings));
        mData.add(new ItemMode(AssistiveUtils.A_NOTIFICATION,R.string.a_notification,R.drawable.ic_a_notification));
        mData.add(new ItemMode(AssistiveUtils.A_FLASH_LIGHT,R.string.a_flash_light,R.drawable.ic_a_flashlight));
        mData.add(new ItemMode(AssistiveUtils.A_LOCK,R.string.a_lock,R.drawable.ic_a_lock));
        mData.add(new ItemMode(AssistiveUtils.A_ROTATION,R.string.a_rotation,R.drawable.ic_a_lock_rotate_off));
        mData.add(new ItemMode(AssistiveUtils.A_SOUND_MODE,R.string.a_sound_mode,R.drawable.ic_a_sound_on));
        mData.add(new ItemMode(AssistiveUtils.A_VOLUME_UP,R.string.a_volume_up,R.drawable.ic_a_volume_up));
        mData.add(new ItemMode(AssistiveUtils.A_VOLUME_DOWN,R.string.a_volume_down,R.drawable.ic_a_volume_down));
        mData.add(new ItemMode(AssistiveUtils.A_WIFI,R.string.a_wifi,R.drawable.ic_a_wifi));
        mData.add(new ItemMode(AssistiveUtils.A_DATA,R.string.a_data,R.drawable.ic_a_data));
        mData.add(new ItemMode(AssistiveUtils.A_TIME_OUT,R.string.a_time_out,R.drawable.ic_a_time_out));
        mData.add(new ItemMode(AssistiveUtils.A_CONTROL,R.string.a_control,R.drawable.ic_a_controlcenter));
        mData.add(new ItemMode(AssistiveUtils.A_HOTSPOT,R.string.a_hotspot,R.drawable.ic_a_hotpost));
        mData.add(new ItemMode(AssistiveUtils.A_SCREENSHOT,R.string.a_screenshot,R.drawable.ic_a_screenshot));
        mData.add(new ItemMode(AssistiveUtils.A_SCREEN_RECORD,R.string.a_screen_record,R.drawable.ic_a_screen_record));
        mData.add(new ItemMode(AssistiveUtils.A_CAMERA,R.string.camera,R.drawable.ic_camera_while));

        mData.add(new ItemMode(AssistiveUtils.A_DIALOG_RESET,R.string.a_power,R.drawable.ic_a_power));
        return mData;
    }

    /**
     * Same 24 codes as makeDeviceMode plus two more, 26 in all. A_FAVORITE is added right after
     * A_CONTROL, and A_DEVICES right after A_HOTSPOT. Every code in arrHomeDefault, including
     * A_FAVORITE and A_DEVICES, appears in this list.
     */
    public static ArrayList<ItemMode> makeHomeMode(){
        ArrayList<ItemMode> mData = new ArrayList<>();

        mData.add(new ItemMode(AssistiveUtils.A_NONE_ACTION,R.string.a_none_action,R.drawable.ic_a_none));
        mData.add(new ItemMode(AssistiveUtils.A_HOME,R.string.a_home,R.drawable.ic_a_home));
        mData.add(new ItemMode(AssistiveUtils.A_RECENT,R.string.a_recent,R.drawable.ic_a_recent));
        mData.add(new ItemMode(AssistiveUtils.A_BACK,R.string.a_back,R.drawable.ic_a_back));
        mData.add(new ItemMode(AssistiveUtils.A_AIR,R.string.a_air,R.drawable.ic_a_airplane));
        mData.add(new ItemMode(AssistiveUtils.A_BLUETOOTH,R.string.a_bluetooth,R.drawable.ic_a_bluetooth));
        mData.add(new ItemMode(AssistiveUtils.A_BRIGHTNESS,R.string.a_brightness,R.drawable.ic_a_brightness));
        mData.add(new ItemMode(AssistiveUtils.A_SETTING,R.string.a_setting,R.drawable.ic_a_settings));
        mData.add(new ItemMode(AssistiveUtils.A_NOTIFICATION,R.string.a_notification,R.drawable.ic_a_notification));
        mData.add(new ItemMode(AssistiveUtils.A_FLASH_LIGHT,R.string.a_flash_light,R.drawable.ic_a_flashlight));
        mData.add(new ItemMode(AssistiveUtils.A_LOCK,R.string.a_lock,R.drawable.ic_a_lock));
        mData.add(new ItemMode(AssistiveUtils.A_ROTATION,R.string.a_rotation,R.drawable.ic_a_lock_rotate_off));
        mData.add(new ItemMode(AssistiveUtils.A_SOUND_MODE,R.string.a_sound_mode,R.drawable.ic_a_sound_on));
        mData.add(new ItemMode(AssistiveUtils.A_VOLUME_UP,R.string.a_volume_up,R.drawable.ic_a_volume_up));
        mData.add(new ItemMode(AssistiveUtils.A_VOLUME_DOWN,R.string.a_volume_down,R.drawable.ic_a_volume_down));
        mData.add(new ItemMode(AssistiveUtils.A_WIFI,R.string.a_wifi,R.drawable.ic_a_wifi));
        mData.add(new ItemMode(AssistiveUtils.A_DATA,R.string.a_data,R.drawable.ic_a_data));
        mData.add(new ItemMode(AssistiveUtils.A_TIME_OUT,R.string.a_time_out,R.drawable.ic_a_time_out));
        mData.add(new ItemMode(AssistiveUtils.A_CONTROL,R.string.a_control,R.drawable.ic_a_controlcenter));
        mData.add(new ItemMode(AssistiveUtils.A_FAVORITE,R.string.a_favorite,R.drawable.ic_a_star));
        mData.add(new ItemMode(AssistiveUtils.A_HOTSPOT,R.string.a_hotspot,R.drawable.ic_a_hotpost));
        mData.add(new ItemMode(AssistiveUtils.A_DEVICES,R.string.a_devices,R.drawable.ic_a_divice));
        mData.add(new ItemMode(AssistiveUtils.A_SCREENSHOT,R.string.a_screenshot,R.drawable.ic_a_screenshot));
        mData.add(new ItemMode(AssistiveUtils.A_SCREEN_RECORD,R.string.a_screen_record,R.drawable.ic_a_screen_record));
        mData.add(new ItemMode(AssistiveUtils.A_CAMERA,R.string.camera,R.drawable.ic_camera_while));
        mData.add(new ItemMode(AssistiveUtils.A_DIALOG_RESET,R.string.a_power,R.drawable.ic_a_power));

        return mData;
    }

    /**
     * Six default home codes, in this order: setting (7), favorite (18), notification (8), control
     * (20), devices (22), home (1). Each of them is offered by makeHomeMode. Two of them,
     * A_FAVORITE and A_DEVICES, are not offered by makeDeviceMode.
     */
    public static ArrayList<Integer> arrHomeDefault(){
        ArrayList<Integer> mArr = new ArrayList<>();
        mArr.add(A_SETTING);
        mArr.add(A_FAVORITE);
        mArr.add(A_NOTIFICATION);
        mArr.add(A_CONTROL);
        mArr.add(A_DEVICES);
        mArr.add(A_HOME);
        return mArr;
    }

    /**
     * Eight default favorite slots, each set to A_NONE_ACTION. Each loop pass creates its own
     * ItemFav, so the slots are separate instances rather than one shared object. The loop bound
     * of 8 sets the default slot count.
     */
    public static ArrayList<ItemFav> arrFavDefault(){
        ArrayList<ItemFav> mData = new ArrayList<>();
        for (int i=0;i<8;i++){
            mData.add(new ItemFav(A_NONE_ACTION));
        }
        return mData;
    }



    /**
     * Eight default device codes, in this order. Seven of them (31, 9, 2, 3, 24, 15, 14) appear in
     * makeDeviceMode. The first, A_SOUND (26), appears in makeAllMode but not in makeDeviceMode.
     */
    public static ArrayList<Integer> arrDeviceDefault(){
        ArrayList<Integer> data = new ArrayList<>();
        data.add(A_SOUND);
        data.add(A_DIALOG_RESET);
        data.add(A_FLASH_LIGHT);
        data.add(A_RECENT);
        data.add(A_BACK);
        data.add(A_SCREEN_RECORD);
        data.add(A_VOLUME_DOWN);
        data.add(A_VOLUME_UP);

        return data;
    }


    /**
     * Launches ActivitySplash from any Context. FLAG_ACTIVITY_NEW_TASK is required when the
     * context is not an Activity, such as a service or the application context, because
     * startActivity throws otherwise. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
     * splash instance in its task, so that instance comes to the front instead of a new copy being
     * stacked on top.
     */
    public static void openSetting(Context context) {
        Intent intent = new Intent(context, ActivitySplash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
