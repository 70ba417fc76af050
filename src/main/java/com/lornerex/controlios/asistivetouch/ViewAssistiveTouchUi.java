/*
 * Builds the assistive-touch settings screen as a vertical stack: a header image, a permission
 * prompt when access is missing, promotion rows for companion apps that are not installed, a
 * native ad for non-paying users, and grouped rows of settings. Row clicks go to onItemClick.
 * Gesture rows open a mode picker whose choice onModeSelected saves and displays. Most other rows
 * alternate between showing a full-screen ad and calling action() directly, and showAdsListen
 * calls action() once the ad closes, fails or is absent. vClick is the shared state that carries
 * the clicked row across these callbacks, so it must be set before any dialog or ad opens.
 * checkPer dims the gesture and customization groups while permission is missing.
 */
package com.lornerex.controlios.asistivetouch;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lornerex.controlios.asistivetouch.a_color.ActivityColorChange;
import com.lornerex.controlios.asistivetouch.a_displasy.ActivityDisplay;
import com.lornerex.controlios.asistivetouch.a_video.ActivitySetupVideo;
import com.lornerex.controlios.asistivetouch.ads.ItemMyAds;
import com.lornerex.controlios.asistivetouch.ads.LoadAds;
import com.lornerex.controlios.asistivetouch.custom.BaseSetting;
import com.lornerex.controlios.asistivetouch.custom.ViewItem;
import com.lornerex.controlios.asistivetouch.dialog.DialogIcon;
import com.lornerex.controlios.asistivetouch.dialog.DialogModeAssis;
import com.lornerex.controlios.asistivetouch.dialog.DialogResult;
import com.lornerex.controlios.asistivetouch.dialog.DialogShowCoverAds;
import com.lornerex.controlios.asistivetouch.dialog.IconResult;
import com.lornerex.controlios.asistivetouch.dialog.RateDialog;
import com.lornerex.controlios.asistivetouch.rm.ads.FullManager;
import com.lornerex.controlios.asistivetouch.rm.itf.ShowAdsListen;
import com.lornerex.controlios.asistivetouch.rm.nativenew.ViewNative;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.rm.utils.RmUtils;
import com.lornerex.controlios.asistivetouch.utils.ActionUtils;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.LoadApps;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

import java.util.ArrayList;

public class ViewAssistiveTouchUi extends BaseSetting {
    /**
     * Gesture rows group; checkPer dims this group together with ll2 and ll3 while permission is
     * missing.
     */
    private final LinearLayout ll1;
    /**
     * Row whose click started the pending dialog or ad; action() and onModeSelected read it later,
     * after their callbacks arrive.
     */
    private ViewItem vClick;
    private final LinearLayout ll2;
    private final LinearLayout ll3;
    /**
     * Flipped on each click that reaches the default branch of onItemClick, so only every other
     * such click shows a full-screen ad.
     */
    private boolean showAds;
    /**
     * Package of the promotion row last tapped; the cover dialog's onAction reads it when the user
     * accepts.
     */
    private String pkgAds;
    private final ViewItem vPremium;
    private final ActivityAssistiveTouch activity;

    public ViewAssistiveTouchUi(Context context) {
        super(context);
        // The host must be an ActivityAssistiveTouch, or this cast throws ClassCastException; the
        // activity opens menus, screens, the gallery and the service.
        activity = (ActivityAssistiveTouch) context;
        setTitle(R.string.assistive_touch);
        // Every size below scales with screen width. At 1080 px wide, heightItem = 154,
        // margin = 43, marginTop = 36, marginBottom = 54 and the header is 526 px tall.
        int widthScreen = getResources().getDisplayMetrics().widthPixels;
        int heightItem = widthScreen / 7;

        LinearLayout.LayoutParams lp;
        // Header height is 48.76 percent of screen width, so the image keeps a fixed aspect ratio
        // on any screen.
        LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (widthScreen * 48.76f / 100f));
        ImageView iHeader = new ImageView(context);

        int margin = (int) (widthScreen / 25f);
        int marginTop = (int) (widthScreen / 30f);
        int marginBottom = (int) (widthScreen / 20f);
        lpIcon.setMargins(margin, marginTop, margin, marginBottom);
        addView(iHeader, lpIcon);
        // Center-crops the asset to fill the header, then rounds its corners to the same radius as
        // the setting panels.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.border_layout_setting)));
        Glide.with(iHeader)
                .load("file:///android_asset/im_header.jpg")
                .apply(requestOptions)
                .into(iHeader);

        checkPer();

        if (!permissionDone) {
            addLayoutPer();
        }


        // Promotion rows are built only from the saved list; when the list is null, no promotion
        // group is made.
        ArrayList<ItemMyAds> listAds = MyShare.getAds(context);
        if (listAds != null) {
            LinearLayout llAds = makeL(0);
            ViewItem vlastAds = null;
            for (ItemMyAds model : listAds) {
                // Entries whose nam is "0" are skipped, so the saved list can switch a promotion
                // off.
                if (model.nam.equals("0")) continue;
                // A row is shown only when the package is not installed and is not this app.
                // Packages other than the three known constants match no case and add nothing.
                if (!LoadApps.checkAppForPackage(context, model.pkg) && !model.pkg.equals(context.getPackageName())) {
                    switch (model.pkg) {
                        case LoadAds.CONTROL:
                            ViewItem viewItem = new ViewItem(context);

                            viewItem.setOnClickListener(this::onClickAds);
                            viewItem.setItem(R.drawable.ic_control_center, R.string.control_center);
                            viewItem.addNext();
                            // Tracks the last row added so its divider can be hidden once the loop
                            // ends.
                            vlastAds = viewItem;
                            llAds.addView(vlastAds, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightItem));
                            break;
                        case LoadAds.LOCK:
                            viewItem = new ViewItem(context);

                            viewItem.setOnClickListener(this::onClickAds);
                            viewItem.addNext();
                            viewItem.setItem(R.drawable.ic_lockscreen, R.string.lock_screen);
                            vlastAds = viewItem;
                            llAds.addView(vlastAds, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightItem));
                            break;
                        case LoadAds.LAUNCHER:
                            viewItem = new ViewItem(context);

                            viewItem.setOnClickListener(this::onClickAds);
                            viewItem.setItem(R.drawable.ic_launcher, R.string.launcher_ios15);
                            viewItem.addNext();
                            vlastAds = viewItem;
                            llAds.addView(vlastAds, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightItem));
                            break;
                    }
                }
            }
            // Stays null when every entry was skipped, and then no divider is touched.
            if (vlastAds != null) {
                vlastAds.goneDivider();
            }
        }
        ll1 = makeL(0);
        // Users who have not paid get a native ad view between the gesture group and the later
        // groups.
        if (!RmSave.getPay(context)){
            ViewNative vNative = new ViewNative(context);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin,0,margin,margin);
            addView(vNative, lp);
        }
        ll2 = makeL(0);
        ll3 = makeL(0);
        LinearLayout ll4 = makeL(0);
        LinearLayout ll5 = makeL(0);
        // Runs again now that ll1 to ll3 exist, so the permission state can set their alpha.
        checkPer();
        ViewItem viewItem = new ViewItem(context);
        // The switch starts from the stored enable flag and reports changes to onSwitchEnable.
        viewItem.addSwitch(this::onSwitchEnable, MyShare.getAssistive(context));
        viewItem.setItem(R.drawable.ic_assistive_touch, R.string.enable_assistive);
        ll1.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setItem(R.drawable.ic_single_tap, R.string.single_tap);
        viewItem.addTextMode(MyShare.getSingleTap(context));
        viewItem.setOnClickListener(this::onItemClick);
        ll1.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);


        viewItem = new ViewItem(context);
        viewItem.setItem(R.drawable.ic_double_tap, R.string.double_tap);
        viewItem.addTextMode(MyShare.getDoubleTap(context));
        viewItem.setOnClickListener(this::onItemClick);
        ll1.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);


        viewItem = new ViewItem(context);
        // The last row of each group hides its divider. The same call appears on the final row of
        // every group below.
        viewItem.goneDivider();
        viewItem.setItem(R.drawable.ic_long_press, R.string.long_press);
        viewItem.addTextMode(MyShare.getLongPress(context));
        viewItem.setOnClickListener(this::onItemClick);
        ll1.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setItem(R.drawable.ic_layout, R.string.custom_menu);
        viewItem.setOnClickListener(this::onItemClick);

        viewItem.addNext();
        ll2.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setOnClickListener(this::onItemClick);

        viewItem.setItem(R.drawable.ic_setting_device, R.string.custom_device);
        viewItem.addNext();
        ll2.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setOnClickListener(this::onItemClick);

        viewItem.setItem(R.drawable.ic_favorite, R.string.custom_favorite);
        viewItem.addNext();
        ll2.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.goneDivider();
        viewItem.setOnClickListener(this::onItemClick);

        viewItem.setItem(R.drawable.ic_color_setting, R.string.color);
        viewItem.addNext();
        ll2.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);


        viewItem = new ViewItem(context);
        viewItem.setOnClickListener(this::onItemClick);

        viewItem.addNext();
        viewItem.setItem(R.drawable.ic_display_setting, R.string.display_setting);
        ll3.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setOnClickListener(this::onItemClick);
        viewItem.addNext();

        viewItem.setItem(R.drawable.ic_icon_assis, R.string.icon);
        ll3.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setOnClickListener(this::onItemClick);
        viewItem.addNext();
        viewItem.goneDivider();

        viewItem.setItem(R.drawable.ic_record_item, R.string.setup_the_record);
        ll3.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        // Kept in a field so goPremium can hide or show this row when the purchase state changes.
        vPremium = new ViewItem(context);
        vPremium.setItem(R.drawable.ic_premium, R.string.go_premium);
        vPremium.setOnClickListener(this::onItemClick);

        vPremium.addNext();
        ll4.addView(vPremium, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setItem(R.drawable.ic_star, R.string.rate_star);
        viewItem.setOnClickListener(this::onItemClick);
        viewItem.addNext();

        ll4.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);
        viewItem = new ViewItem(context);
        viewItem.setItem(R.drawable.ic_download_setting, R.string.download_other_app);
        viewItem.setOnClickListener(this::onItemClick);
        viewItem.addNext();

        ll4.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);
        viewItem = new ViewItem(context);
        viewItem.setItem(R.drawable.ic_policy, R.string.policy);
        viewItem.setOnClickListener(this::onItemClick);

        viewItem.addNext();
        viewItem.goneDivider();

        ll4.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setItem(R.drawable.ic_facebook, R.string.face);
        viewItem.setOnClickListener(this::onItemClick);

        viewItem.addNext();
        ll5.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);

        viewItem = new ViewItem(context);
        viewItem.setItem(R.drawable.ic_insta, R.string.insta);
        viewItem.setOnClickListener(this::onItemClick);
        viewItem.goneDivider();
        viewItem.addNext();

        ll5.addView(viewItem, LinearLayout.LayoutParams.MATCH_PARENT, heightItem);
    }

    /**
     * Runs the navigation for the row saved in vClick. It is reached directly or from the ad
     * listener, after the ad. The three menu rows pass their own id to openMenu. Color and display
     * open screens for a result with request code 4. Recording setup opens without a result. Any
     * other id does nothing.
     */
    private void action() {
        // Each case matches a row whose view id equals that string resource id.
        switch (vClick.getId()) {
            case R.string.custom_menu:
            case R.string.custom_favorite:
            case R.string.custom_device:
                activity.openMenu(vClick.getId());
                break;
            case R.string.color:
                activity.startActivityForResult(new Intent(getContext(), ActivityColorChange.class), 4);
                break;

            case R.string.display_setting:
                activity.startActivityForResult(new Intent(getContext(), ActivityDisplay.class), 4);
                break;
            case R.string.setup_the_record:
                getContext().startActivity(new Intent(getContext(), ActivitySetupVideo.class));
                break;

        }
    }

    /**
     * Opens the promotion dialog for the tapped row and saves its package first, so onAction rates
     * the right package.
     */
    private void onClickAds(View v) {
        switch (v.getId()) {
            case R.string.lock_screen:
                pkgAds = LoadAds.LOCK;
                showDialogAds(R.string.content_lock, R.drawable.im_lockscreen_ads);
                break;
            case R.string.control_center:
                pkgAds = LoadAds.CONTROL;
                showDialogAds(R.string.content_launcher, R.drawable.im_control_ads);
                break;
            case R.string.launcher_ios15:
                pkgAds = LoadAds.LAUNCHER;
                showDialogAds(R.string.content_launcher, R.drawable.cover_launcher);
                break;
        }
    }

    /**
     * Central click handler for the settings rows. The gesture rows, the icon row and the default
     * branch do nothing while permission is missing. Premium, rating, other apps, policy and
     * social rows always work.
     */
    private void onItemClick(View v) {
        switch (v.getId()) {
            case R.string.single_tap:
            case R.string.double_tap:
            case R.string.long_press:
                if (!permissionDone) return;
                // Saved before the picker opens because onModeSelected updates this row when the
                // choice comes back.
                vClick = (ViewItem) v;
                new DialogModeAssis(getContext(), AssistiveUtils.makeArrHomeMode(), this::onModeSelected).show();
                break;
            case R.string.go_premium:
                activity.goPremium();
                break;
            case R.string.rate_star:
                new RateDialog(getContext()).show();
                break;
            case R.string.download_other_app:
                ActionUtils.openOtherApps(getContext());
                break;
            case R.string.policy:
                ActionUtils.openLink(v.getContext(), "https://policy-page.example");
                break;
            case R.string.face:
                ActionUtils.openFacebook(v.getContext());
                break;
            case R.string.insta:
                ActionUtils.openInstagram(v.getContext());
                break;
            case R.string.icon:
                if (!permissionDone) return;
                // The icon dialog either asks the service to refresh the floating icon, through
                // the intent built by makeIntent(21), or sends the user to the gallery to pick a
                // photo.
                new DialogIcon(getContext(), new IconResult() {
                    @Override
                    public void onUpdateIcon() {
                        activity.sentDataToService(makeIntent(21));
                    }

                    @Override
                    public void onPickPhoto() {
                        activity.goGallery();
                    }
                }).show();
                break;

            default:
                if (!permissionDone) return;
                // This is set before the ad is shown, because action() reads vClick afterwards.
                vClick = (ViewItem) v;
                // Example: with showAds false, the first click sets it true and shows an ad, so
                // action() waits for the listener. The next click sets it false and runs action()
                // at once.
                showAds = !showAds;
                if (showAds) {
                    FullManager.getInstance().showAds(activity, showAdsListen);
                } else {
                    action();
                }
                break;
        }
    }

    /**
     * Without permission, the switch snaps back to off and a stored true flag is cleared, so the
     * service is never told to enable. Otherwise the new state is stored and the service gets
     * makeIntent(19).
     */
    private void onSwitchEnable(ViewItem v, boolean b) {
        if (!permissionDone) {
            v.setStatus(false);
            if (MyShare.getAssistive(getContext())) {
                MyShare.putAssistive(getContext(), false);
            }
            return;
        }
        MyShare.putAssistive(getContext(), b);
        activity.sentDataToService(makeIntent(19));

    }

    /**
     * Shows a cover image and text for a companion app. Accepting calls ratePkg with the package
     * saved in pkgAds, and cancelling does nothing.
     */
    private void showDialogAds(int content, int idIcon) {
        new DialogShowCoverAds(getContext(), content, idIcon, new DialogResult() {
            @Override
            public void onAction() {
                RmUtils.ratePkg(getContext(), pkgAds);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * After the base class updates permissionDone, the prompt is shown or hidden and ll1 to ll3
     * are set to half or full opacity. ll4 and ll5 keep full opacity. When llPer is null, nothing
     * changes.
     */
    @Override
    public void checkPer() {
        super.checkPer();
        if (llPer != null) {
            if (permissionDone) {
                // Visibility is changed only when it differs from the target state.
                if (llPer.getVisibility() == VISIBLE) {
                    llPer.setVisibility(GONE);
                }
                ll1.setAlpha(1f);
                ll2.setAlpha(1f);
                ll3.setAlpha(1f);
            } else {
                if (llPer.getVisibility() == GONE) {
                    llPer.setVisibility(VISIBLE);
                }
                ll1.setAlpha(0.5f);
                ll2.setAlpha(0.5f);
                ll3.setAlpha(0.5f);
            }
        }
    }

    /**
     * Re-reads the purchase state so the premium row is hidden once the user has paid and shown
     * again otherwise.
     */
    public void goPremium() {
        if (vPremium == null) return;
        if (RmSave.getPay(getContext())) {
            vPremium.setVisibility(GONE);
        } else {
            vPremium.setVisibility(VISIBLE);
        }
    }

    /**
     * Callback from the mode picker. It shows the chosen mode on the clicked row, then saves it
     * under the key for that gesture. It depends on vClick having been set in onItemClick before
     * the picker opened.
     */
    void onModeSelected(int m) {
        vClick.addTextMode(m);
        switch (vClick.getId()) {
            case R.string.single_tap:
                MyShare.putSingleTap(getContext(),m);
                break;
            case R.string.double_tap:
                MyShare.putDoubleTap(getContext(),m);
                break;
            case R.string.long_press:
                MyShare.putLongPress(getContext(),m);
                break;
        }
    }

    /**
     * Lets the host reset the alternation, which controls whether the next qualifying click shows
     * an ad.
     */
    public void setShowAds(boolean b) {
        showAds = b;
    }

    /**
     * Every path that ends the ad attempt, whether closed, failed or unavailable, calls action(),
     * so the click still reaches its screen.
     */
    private final ShowAdsListen showAdsListen = new ShowAdsListen() {
        @Override
        public void onClickAds() {
            // Records the time of an ad click through RmSave.
            RmSave.putTimeAdsClick(activity);
        }

        @Override
        public void onShowError() {
            action();

        }

        @Override
        public void onShowed() {
        }

        @Override
        public void onCloseAds() {
            action();
            // Starts loading the next full-screen ad once this one has closed.
            FullManager.getInstance().loadAds(activity,null);
        }

        @Override
        public void onAdsIsNull() {
            action();
        }
    };
}
