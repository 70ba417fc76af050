/*
 * Searches the device's launchable activities to check for a package, find one activity by package
 * and class, get its icon, or load every one into a list. Each public method takes one of two
 * paths. On Android O and later it walks LauncherApps across every user profile; on older versions
 * it queries the package manager for MAIN/LAUNCHER activities of the current user only.
 * findAppForPackage and realAllAppsAssis turn matches into ItemApplication objects with label,
 * package, class, user handle and an icon passed through OtherUtils.createIcon. realAllAppsAssis
 * scans on a new thread and reports through a main-looper Handler.
 */
package com.lornerex.controlios.asistivetouch.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.widget.Toast;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.dialog.LoadAllAppResult;
import com.lornerex.controlios.asistivetouch.item.ItemApplication;

import java.util.ArrayList;
import java.util.List;

public class LoadApps {
    /**
     * Returns true at the first launcher activity, in any profile, whose package equals
     * packageName. Only the package is compared, so an app with several launcher entries matches
     * on its first. A null packageName gives false, because pck.equals(null) is false.
     */
    public static boolean checkAppForPackage(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LauncherApps launcher = (LauncherApps) context.getSystemService (Context.LAUNCHER_APPS_SERVICE);
            List<UserHandle> profiles = launcher.getProfiles();
            for (UserHandle profile : profiles) {
                // A null package argument asks LauncherApps for every launcher activity in this
                // profile, so the filtering happens in the loop below.
                List<LauncherActivityInfo> apps = launcher.getActivityList(null,profile);
                for (LauncherActivityInfo app : apps) {
                    String pck = app.getComponentName().getPackageName();
                    if (pck.equals(packageName)){
                       return true;
                    }
                }
            }
        } else {
            // A MAIN action with the LAUNCHER category matches the activities a home screen would
            // show.
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> launchables = context.getPackageManager().queryIntentActivities(main, 0);
            if(launchables == null) return false;

            for (ResolveInfo app : launchables) {
                String pck = app.activityInfo.packageName;
                if (pck.equals(packageName)){
                   return true;
                    }
            }
        }

       return false;
    }

    /**
     * Both package and class must match, because one package can expose several launcher
     * activities. Returns null when nothing matches. On O and later the result keeps the profile
     * it was found in, so an app in a second profile carries that profile's handle rather than the
     * caller's.
     */
    public static ItemApplication findAppForPackage(final Context context, final String packName, String clazzName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LauncherApps launcher = (LauncherApps) context.getSystemService (Context.LAUNCHER_APPS_SERVICE);
            List<UserHandle> profiles = launcher.getProfiles();
            for (UserHandle profile : profiles) {
                List<LauncherActivityInfo> apps = launcher.getActivityList(null,profile);
                for (LauncherActivityInfo app : apps) {
                    String pck = app.getComponentName().getPackageName();
                    String clsName = app.getName();
                    if (pck.equals(packName) && clsName.equals(clazzName)){
                        String name = app.getLabel().toString();
                        ItemApplication info = new ItemApplication(name,pck,clsName);
                        info.setUserHandle(profile);
                        // getIcon(0) asks for the default density. The drawable then goes through
                        // OtherUtils.createIcon before it is stored on the item.
                        info.setBm(OtherUtils.createIcon(app.getIcon(0),context));
                        return info;
                    }
                }
            }
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> launchables = context.getPackageManager().queryIntentActivities(main, 0);
            if(launchables == null) return null;

            for (ResolveInfo app : launchables) {
                String pck = app.activityInfo.packageName;
                String clsName = app.activityInfo.name;
                if (pck.equals(packName) && clsName.equals(clazzName)){
                    return  findAppForResolveInfo(context,app);
                }
            }
        }
        return null;
    }

    /**
     * Called only from the pre-O path. There the package manager query covers only the calling
     * user, so the handle is always Process.myUserHandle().
     */
    private static ItemApplication findAppForResolveInfo(final Context context, final ResolveInfo info) {
        String packName = info.activityInfo.packageName;

        String name = info.loadLabel(context.getPackageManager()).toString();
        ItemApplication appInfo = new ItemApplication(name,packName,info.activityInfo.name);
        appInfo.setUserHandle(Process.myUserHandle());
        appInfo.setBm(OtherUtils.createIcon(info.loadIcon(context.getPackageManager()),context));
        return appInfo;
    }

    /**
     * Runs the same search as findAppForPackage but returns the raw drawable without
     * OtherUtils.createIcon. When nothing matches, or the older query returns null, it falls back
     * to ic_a_none instead of returning null.
     */
    public static Drawable getIcon(Context context,String packageName, String clazzName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LauncherApps launcher = (LauncherApps) context.getSystemService (Context.LAUNCHER_APPS_SERVICE);
            List<UserHandle> profiles = launcher.getProfiles();
            for (UserHandle profile : profiles) {
                List<LauncherActivityInfo> apps = launcher.getActivityList(null,profile);
                for (LauncherActivityInfo app : apps) {
                    String pck = app.getComponentName().getPackageName();
                    String clsName = app.getName();
                    if (pck.equals(packageName) && clsName.equals(clazzName)){
                        return app.getIcon(0);
                    }
                }
            }
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> launchables = context.getPackageManager().queryIntentActivities(main, 0);
            if(launchables == null) return context.getDrawable(R.drawable.ic_a_none);

            for (ResolveInfo app : launchables) {
                String pck = app.activityInfo.packageName;
                String clsName = app.activityInfo.name;
                if (pck.equals(packageName) && clsName.equals(clazzName)){
                    return app.loadIcon(context.getPackageManager());
                }
            }
        }
        return context.getDrawable(R.drawable.ic_a_none);
    }

    /**
     * Appends every launcher activity to mData on a new thread. It then posts what=1 to the main
     * looper, so onLoadDone runs on the UI thread only after the loop has added its entries. mData
     * is filled from the worker thread, and onLoadDone is the point at which the list is complete.
     */
    public static void realAllAppsAssis(final Context context, ArrayList<ItemApplication> mData, LoadAllAppResult loadAllAppResult){
        // The Handler is bound to the main looper, so both branches run on the UI thread, where
        // Toast must be shown. Returning true marks the message as handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 2){
                Toast.makeText(context,R.string.error ,Toast.LENGTH_LONG).show();
            }else if (msg.what == 1){
                loadAllAppResult.onLoadDone();
            }

            return true;
        });

        new Thread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LauncherApps launcher = (LauncherApps) context.getSystemService (Context.LAUNCHER_APPS_SERVICE);
                List<UserHandle> profiles = launcher.getProfiles();
                for (UserHandle profile : profiles) {
                    List<LauncherActivityInfo> apps = launcher.getActivityList(null,profile);
                    for (LauncherActivityInfo app : apps) {
                        String packName = app.getComponentName().getPackageName();
                        String clsName = app.getName();
                        String name = app.getLabel().toString();
                        ItemApplication appInfo = new ItemApplication(name,packName,clsName);
                        appInfo.setUserHandle(profile);
                        appInfo.setBm(OtherUtils.createIcon(app.getIcon(0),context));
                        mData.add(appInfo);
                    }
                }
            } else {
                Intent main = new Intent(Intent.ACTION_MAIN, null);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> launchables = context.getPackageManager().queryIntentActivities(main, 0);

                for (ResolveInfo app : launchables) {
                    String packName = app.activityInfo.packageName;
                    // On this path the app's own launcher entry is left out of the list.
                    if (packName.equals(context.getPackageName())) {
                        continue;
                    }
                    String clsName = app.activityInfo.name;
                    String name = app.loadLabel(context.getPackageManager()).toString();
                    ItemApplication appInfo = new ItemApplication(name,packName,clsName);
                    appInfo.setUserHandle(Process.myUserHandle());
                    appInfo.setBm(OtherUtils.createIcon(app.loadIcon(context.getPackageManager()),context));
                    mData.add(appInfo);
                }
            }

            // Sent once, after whichever branch ran has finished adding entries, so a single
            // onLoadDone follows each call.
            handler.sendEmptyMessage(1);
        }).start();
    }

}
