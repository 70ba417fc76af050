/*
 * Builds an editor for one of three item sets, chosen by the id given to setId:
 * R.string.custom_menu and R.string.custom_device hold modes, and any other id holds favourite
 * apps. The constructor lays out a hint, a square PageViewSetting grid, a count label with a
 * ViewUpDown stepper, and a reset link. setId must then load the saved set and the minimum size.
 * Tapping a cell stores it in vClick and opens a mode or app picker that fills it, the stepper
 * adds or removes cells, and updateDatabase writes the set back through MyShare.
 */
package com.lornerex.controlios.asistivetouch.a_menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornerex.controlios.asistivetouch.R;
import com.lornerex.controlios.asistivetouch.custom.BaseSetting;
import com.lornerex.controlios.asistivetouch.custom.ItemClickResult;
import com.lornerex.controlios.asistivetouch.custom.PageViewSetting;
import com.lornerex.controlios.asistivetouch.custom.TextL;
import com.lornerex.controlios.asistivetouch.custom.TextM;
import com.lornerex.controlios.asistivetouch.custom.ViewItemAssis;
import com.lornerex.controlios.asistivetouch.custom.ViewUpDown;
import com.lornerex.controlios.asistivetouch.dialog.DialogFavAssis;
import com.lornerex.controlios.asistivetouch.dialog.DialogModeAssis;
import com.lornerex.controlios.asistivetouch.dialog.DialogPay;
import com.lornerex.controlios.asistivetouch.dialog.DialogResult;
import com.lornerex.controlios.asistivetouch.item.ItemApplication;
import com.lornerex.controlios.asistivetouch.item.ItemMode;
import com.lornerex.controlios.asistivetouch.page.ViewHome;
import com.lornerex.controlios.asistivetouch.rm.utils.RmSave;
import com.lornerex.controlios.asistivetouch.utils.AssistiveUtils;
import com.lornerex.controlios.asistivetouch.utils.MyShare;

import java.util.ArrayList;

public class LayoutCustomAssis extends BaseSetting implements ViewUpDown.UpDownResult, ItemClickResult {
   private final TextL tvIcon;
   private final PageViewSetting pageViewSetting;
   /**
    * Holds the cell tapped last, which the picker callbacks fill, so onItemClick sets it before
    * any picker opens.
    */
   private ViewItemAssis vClick ;
    /**
     * Selects the item set; until setId runs it stays 0, which matches neither string id and so
     * takes the favourite-app branches.
     */
    private int id;
    /**
     * Created on first use, and the same list is passed to every later DialogFavAssis.
     */
    private ArrayList<ItemApplication> arrAllApp;
    /**
     * Read once from RmSave.getPay at construction; onUp uses it to cap the home menu.
     */
    private final boolean pro;
   private final ActivityCustomMenu activityCustomMenu;

    public LayoutCustomAssis(Context context) {
        super(context);
        // The cast ties this view to ActivityCustomMenu, which onUp can finish.
        activityCustomMenu = (ActivityCustomMenu) context;
       pro = RmSave.getPay(context);
        setTitleSize(5.f);
        int w = getResources().getDisplayMetrics().widthPixels;
        // Sizes scale with screen width: for w = 1080, p = 43, and the grid is 777 px square with
        // a 108 px left margin.
        int p = w/25;
        TextL textL = new TextL(context);
        textL.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.1f*w/100);
        textL.setTextColor(Color.parseColor("#888888"));
        textL.setText(R.string.tap_icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(3*p/2,2*p,p,p/3);
        addView(textL,params);

        LinearLayout linearLayout = makeL(0);
        pageViewSetting = new PageViewSetting(context);
        pageViewSetting.setItemClickResult(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w*72/100,w*72/100);
        params2.setMargins(w*10/100,p,0,p);
        linearLayout.addView(pageViewSetting,params2);

        View view = new View(context);
        view.setAlpha(0.6f);
        view.setBackgroundColor(Color.parseColor("#888888"));
        linearLayout.addView(view,LinearLayout.LayoutParams.MATCH_PARENT,2);

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        linearLayout.addView(linearLayout2,LinearLayout.LayoutParams.MATCH_PARENT,w*12/100);

        tvIcon = new TextL(context);
        tvIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4*w/100.f);
        tvIcon.setGravity(Gravity.CENTER_VERTICAL);
        tvIcon.setPadding(p,0,p/2,0);
        linearLayout2.addView(tvIcon,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);

        ViewUpDown viewUpDown = new ViewUpDown(context);
        viewUpDown.setUpDownResult(this);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(p/4,p/2,3*p/5,p/2);
        linearLayout2.addView(viewUpDown,params);
        LinearLayout linearLayout1 = makeL(5);
        TextM textM = new TextM(context);
        textM.setText(R.string.reset);
        textM.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4*w/100.f);
        textM.setTextColor(Color.parseColor("#3478f6"));
        textM.setGravity(Gravity.CENTER_HORIZONTAL);
        textM.setPadding(0,p,0,p);
        linearLayout1.addView(textM,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textM.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReset(v);
            }
        });
        tvIcon.setTextColor(Color.parseColor("#222222"));
        viewUpDown.setBackgroundResource(R.drawable.bg_view_up_down_light);
    }

    private void appChoose() {
        if (arrAllApp==null) arrAllApp = new ArrayList<>();
       // An app that is already in the grid is rejected with a toast; any other app is placed in
       // the tapped cell.
       DialogFavAssis dialog = new DialogFavAssis(getContext(), arrAllApp, itemApplication -> {
           if (pageViewSetting.checkExist(itemApplication)) Toast.makeText(getContext(), R.string.already_exist,Toast.LENGTH_SHORT).show();
           else vClick.setApp(itemApplication);
       });
       dialog.show();
    }
    private void modeChoose(ArrayList<ItemMode> itemModes) {
        DialogModeAssis dialogAssis = new DialogModeAssis(getContext(), itemModes , mode -> {
            // A mode that is already on the grid is rejected, except AssistiveUtils.A_NONE_ACTION,
            // which may fill several cells.
            if (!pageViewSetting.checkExist(mode) || mode==AssistiveUtils.A_NONE_ACTION) vClick.setType(mode);
            else Toast.makeText(getContext(), R.string.already_exist,Toast.LENGTH_SHORT).show();
        });
        dialogAssis.show();
    }
    private void onReset(View view) {
        // Reset restores the default set for the current id but does not save it; saving happens
        // only in updateDatabase.
        if (id ==R.string.custom_menu) pageViewSetting.initView(AssistiveUtils.arrHomeDefault());
        else if (id ==R.string.custom_device) pageViewSetting.initView(AssistiveUtils.arrDeviceDefault());
        else pageViewSetting.initViewFav(AssistiveUtils.arrFavDefault());
        updateTextIcon();
    }
    private void updateTextIcon() {
        // A count of 0 or 1 uses R.string.icon_assis and a larger count uses R.string.icons_assis,
        // so 4 gives "4 " followed by the icons_assis text.
        if (pageViewSetting.getSize()<=1) tvIcon.setText(pageViewSetting.getSize()+ " "+getResources().getString(R.string.icon_assis));
        else tvIcon.setText(pageViewSetting.getSize()+ " "+getResources().getString(R.string.icons_assis));
    }
    @Override
    public void onDown() {
        // The removal itself happens inside PageViewSetting, which holds the minimum given by
        // setMinItem; the label is refreshed afterwards.
        pageViewSetting.onRemoveItem();
        updateTextIcon();
    }

    @Override
    public void onItemClick(ViewHome viewHome, ViewItemAssis viewItemAssis) {
        vClick = viewItemAssis;
        // The device and home sets each pick from their own mode list, and every other id picks an
        // app.
        if (id==R.string.custom_device) {
            modeChoose(AssistiveUtils.makeDeviceMode());
        }else if (id==R.string.custom_menu) {
            modeChoose(AssistiveUtils.makeHomeMode());
        }else {
            appChoose();
        }
    }

    @Override
    public void onUp() {
       // Without the paid flag, pressing up when the home menu has exactly 6 items shows DialogPay
       // instead of adding one. Its onAction sets RESULT_OK and finishes the activity, and its
       // onCancel does nothing.
       if(id==R.string.custom_menu && !pro && pageViewSetting.getSize()==6){
           DialogResult dialogResult = new DialogResult() {
               @Override
               public void onAction() {
                   activityCustomMenu.setResult(Activity.RESULT_OK);
                   activityCustomMenu.finish();
               }

               @Override
               public void onCancel() {

               }
           };
           DialogPay dialogPay = new DialogPay(activityCustomMenu,dialogResult);
           dialogPay.show();
       }else {
           pageViewSetting.addItem();
           updateTextIcon();
       }

    }
   @Override
   public void setId(int id) {
        // The id is stored first because later clicks, resets and saves branch on it; the title
        // uses the same string resource.
        this.id = id;
        setTitle(id);
      if (id == R.string.custom_menu) {
         pageViewSetting.initView(MyShare.getArrHomeAssis(getContext()));
         // The home menu has a minimum of 1 item, and the device and favourite sets have a minimum
         // of 3.
         pageViewSetting.setMinItem(1);
      } else if (id==R.string.custom_device) {
         pageViewSetting.setMinItem(3);
         pageViewSetting.initView(MyShare.getArrDevice(getContext()));
      } else {
         pageViewSetting.setMinItem(3);
         pageViewSetting.initViewFav(MyShare.getArrFav(getContext()));
      }
      updateTextIcon();
   }
    public void updateDatabase() {
        int pkg;
       // Modes and favourite apps are read from the grid by separate getters and stored under
       // separate MyShare entries. After the write, pkg is passed to makeIntent and the resulting
       // intent starts a service.
       if (id==R.string.custom_device) {
          MyShare.putArrDevice(getContext(),pageViewSetting.getArrMode());
          pkg= 24;
       } else if (id==R.string.custom_menu) {
          MyShare.putArrHomeAssis(getContext(),pageViewSetting.getArrMode());
          pkg=23;
       }else {
          MyShare.putArrFav(getContext(),pageViewSetting.getArrFav());
          pkg=25;
       }
       getContext().startService(makeIntent(pkg));
    }

}
