/*
 * Hosts the assistive-touch settings view inside a scroll view and routes activity results by
 * request code. Code 4 comes from the preview screen or the custom menu and starts a purchase 200
 * ms later. Code 3 returns an image picked through a chooser, which UCrop crops into the icon
 * folder. The crop result is saved as the custom icon and sent to ServiceControl. The paid flag in
 * RmSave decides whether the gallery opens or DialogPay offers the purchase instead, and only a
 * finished purchase sets that flag.
 */
package com.lornerex.controlios.asistivetouch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lornerex.controlios.asistivetouch.a_menu.ActivityCustomMenu;
import com.lornerex.controlios.asistivetouch.dialog.DialogPay;
import com.lornerex.controlios.asistivetouch.dialog.DialogResult;
import com.lornerex.controlios.asistivetouch.dialog.RateDialog;
import com.lornerex.controlios.asistivetouch.previewpro.ActivityPreview;
import com.lornerex.controlios.asistivetouch.rm.a_pro.MyBilling;
import com.lornerex.controlios.asistivetouch.rm.a_pro.MyBillingResult;
import com.lornerex.controlios.asistivetouch.rm.ads.FullManager;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.service.ServiceControl;
import com.lornerex.controlios.asistivetouch.utils.MyShare;
import com.lornerex.controlios.asistivetouch.utils.OtherUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ActivityAssistiveTouch extends ActivityRequestPer {

  private MyBilling myBilling;
  private String nameIcon, locationIcon;

  /**
   * Limits the chooser to JPEG and PNG images, and the picked image comes back to onActivityResult
   * under request code 3.
   */
  private void goFile() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        .addCategory(Intent.CATEGORY_OPENABLE);
    String[] mimeTypes = {"image/jpeg", "image/png"};
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)),
        3);
  }

  /**
   * Only paid users reach the picker. Others see DialogPay, whose action runs goPremium after 200
   * ms, while cancelling does nothing.
   */
  public void goGallery() {
    if (RmSave.getPay(this)) {
      goFile();
    } else {
      DialogPay dialogPay = new DialogPay(this, new DialogResult() {
        @Override
        public void onAction() {
          new Handler().postDelayed(() -> goPremium(), 200);
        }

        @Override
        public void onCancel() {

        }
      });
      dialogPay.show();
    }
  }

  /**
   * Buys the product whose id is the id_pay string. Only onPurchasesDone sets the paid flag, so a
   * missing connection or a cancelled purchase leaves the user unpaid with an error toast, and
   * processing shows nothing.
   */
  public void goPremium() {
    myBilling.makePurchase(getString(R.string.id_pay), new MyBillingResult() {
      @Override
      public void onNotConnect() {
        Toast.makeText(ActivityAssistiveTouch.this, R.string.error,
            Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onPurchasesCancel() {
        Toast.makeText(ActivityAssistiveTouch.this, R.string.error,
            Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onPurchasesProcessing() {

      }

      @Override
      public void onPurchasesDone() {
        RmSave.putPay(ActivityAssistiveTouch.this, true);
        Toast.makeText(ActivityAssistiveTouch.this, "Complete", Toast.LENGTH_SHORT)
            .show();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 4 is tested before the null check on data, so an OK result that carries no intent still
    // starts the purchase.
    if (resultCode == RESULT_OK && requestCode == 4) {
      new Handler().postDelayed(() -> goPremium(), 200);
      return;
    }
    if (resultCode == RESULT_OK && data != null) {
      if (requestCode == 3) {
        // The name is built from the current time in milliseconds, so each pick writes a new file
        // in the icon folder instead of overwriting the last one.
        nameIcon = System.currentTimeMillis() + ".jpg";
        locationIcon =
            OtherUtils.makePathIconAssis(ActivityAssistiveTouch.this) + "/" + nameIcon;
        // Crops to a 1:1 square no larger than 256 by 256 pixels, and the result returns here
        // under UCrop.REQUEST_CROP.
        UCrop.of(data.getData(), Uri.fromFile(new File(locationIcon)))
            .withMaxResultSize(256, 256)
            .withAspectRatio(1, 1)
            .start(this);
      } else if (requestCode == UCrop.REQUEST_CROP) {
        // The output comes back with the result, so a recreated instance still knows the file.
        locationIcon = UCrop.getOutput(data).getPath();
        // The name is taken again from the returned path, and clearWallpaper receives that name
        // together with the icon folder, not the full path.
        nameIcon = new File(locationIcon).getName();
        OtherUtils.clearWallpaper(OtherUtils.makePathIconAssis(ActivityAssistiveTouch.this),
            nameIcon);
        MyShare.putCustomAssistive(ActivityAssistiveTouch.this, locationIcon);
        // The intent carries data_id_notification 21 and reaches the service through
        // sentDataToService after the new icon path is stored.
        Intent intent = new Intent(this, ServiceControl.class);
        intent.putExtra("data_id_notification", 21);
        sentDataToService(intent);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back exits normally only once MyShare.isRate is true. Otherwise RateDialog is shown, and its
    // callback finishes the activity.
    if (MyShare.isRate(this)) {
      super.onBackPressed();
    } else {
      RateDialog rateDialog = new RateDialog(this, () -> finish());
      rateDialog.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extra defaults to false when it is absent, as it is in both launches from ActivitySplash
    // and ActivityPolicy.
    boolean showAds = getIntent().getBooleanExtra("show_ads", false);
    // baseSetting comes from ActivityRequestPer, and it must be a ViewAssistiveTouchUi because
    // this method and the billing callback both cast it.
    baseSetting = new ViewAssistiveTouchUi(this);
    ((ViewAssistiveTouchUi) baseSetting).setShowAds(showAds);
    baseSetting.setDialogPerResult(this);
    // The settings view fills a scroll view that has no scroll bar and bounces on overscroll.
    ScrollView scrollView = new ScrollView(this);
    setContentView(scrollView);
    scrollView.setFillViewport(true);
    scrollView.setVerticalScrollBarEnabled(false);
    OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    scrollView.addView(baseSetting, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    // The callback given to MyBilling calls the view's goPremium, and the MyBilling instance is
    // released in onDestroy.
    myBilling = new MyBilling(this, () -> ((ViewAssistiveTouchUi) baseSetting).goPremium());

    // Unpaid users get the preview screen on top every time this activity is created.
    // Its Go Premium answers RESULT_OK to code 4, which starts the purchase.
    if (!RmSave.getPay(this)) {
      startActivityForResult(new Intent(this, ActivityPreview.class), 4);
    }
  }

  @Override
  protected void onDestroy() {
    // Billing is released before super.onDestroy, and the null check skips this when onCreate
    // never assigned it.
    if (myBilling != null) {
      myBilling.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The FullManager singleton is told about pause and resume in step with this activity's
    // lifecycle.
    FullManager.getInstance().onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    FullManager.getInstance().onResume(this);
  }

  /**
   * pkg is a string resource id. Only custom_menu opens ActivityCustomMenu for a result under code
   * 4, so an OK from there also starts the purchase, while other ids open it without a result.
   */
  public void openMenu(int pkg) {
    Intent intent = new Intent(this, ActivityCustomMenu.class);
    intent.putExtra("data_pkg", pkg);
    if (pkg == R.string.custom_menu) {
      startActivityForResult(intent, 4);
    } else {
      startActivity(intent);
    }
  }

  public void sentDataToService(Intent intent) {
    startService(intent);
  }
}
