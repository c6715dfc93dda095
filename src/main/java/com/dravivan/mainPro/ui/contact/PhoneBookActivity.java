/*
 * Shows the address book screen with a back button and a right-side action. When
 * ProductConfig.isKCB() is true, that action toggles a dropdown menu, built on first use, whose
 * rows add contacts, create a group or scan a QR code; otherwise it opens the search screen. A QR
 * scan comes back through onActivityResult under request code 200 and is handed to
 * QRCodeResultHelp.
 */
package com.dravivan.mainPro.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.dravivan.org.SearchMainActivity;
import com.dravivan.org.SearchOrgActivity;
import com.lanmenix.coreBusi.contact.AddContactFrontPageActivity;
import com.lanmenix.coreBusi.talk.CreateGroupActivity;
import com.lanmenix.util.LogUtil;
import com.rm.zbar.scan.QRCodeResultHelp;
import com.rm.zbar.scan.ZBarCaptureActivity;

public class PhoneBookActivity extends SecondaryActivity{

    private TitleModule titlemodule;
    /**
     * Created lazily by initPopuptWindow and set to null when showMenu dismisses it, so the next
     * open rebuilds it.
     */
    private PopupWindow     mPopupWindow;

    public static void actionLuanch(Activity _activity){
        _activity.startActivity(new Intent(_activity.getBaseContext(),PhoneBookActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebook_layout);

        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setActionTitle(getString(R.string.address_book));

        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override public void onClick(View _view) {
                PhoneBookActivity.this.finish();
            }
        });

        titlemodule.showActionRightIcon(true);
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override public void onClick(View _view) {
                if(ProductConfig.isKCB()){
                    PhoneBookActivity.this.showMenu();
                }
                else {
                    SearchMainActivity.actionLuanch(PhoneBookActivity.this);
                }
            }
        });
    }

    /**
     * Works as a toggle: a menu that is showing is dismissed and discarded; otherwise the menu is
     * built if needed and dropped down under the right icon.
     */
    private void showMenu() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            if (mPopupWindow == null) {
                initPopuptWindow();
            }
            mPopupWindow.showAsDropDown(titlemodule.getRightIconLayoutView());
        }
    }

    private void initPopuptWindow() {

        // 一个自定义的布局，作为显示的内容
        View _popupWindow_view =
                LayoutInflater.from(this).inflate(R.layout.search_add_windown_layout, null, false);

        // All text entries of the shared layout are hidden; of the rows, add-contact, create-group
        // and scan are shown and relayout4 is hidden.
        _popupWindow_view.findViewById(R.id.textView1).setVisibility(View.GONE);
        _popupWindow_view.findViewById(R.id.textView2).setVisibility(View.GONE);
        _popupWindow_view.findViewById(R.id.textView3).setVisibility(View.GONE);
        _popupWindow_view.findViewById(R.id.textView4).setVisibility(View.GONE);

        _popupWindow_view.findViewById(R.id.relayout2).setVisibility(View.VISIBLE);

        _popupWindow_view.findViewById(R.id.relayout1).setVisibility(View.VISIBLE);
        _popupWindow_view.findViewById(R.id.relayout3).setVisibility(View.VISIBLE);
        _popupWindow_view.findViewById(R.id.relayout4).setVisibility(View.GONE);

        _popupWindow_view.findViewById(R.id.relayout2).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View _view) {
                // Visitors are sent to phone binding and the menu stays open; other users go to
                // group creation and the menu closes.
                if (ServiceManager.getInstance().getIAuthService().isVisitor()) {
                    ResourceUtil.goToBoundTel(PhoneBookActivity.this);
                } else {
                    CreateGroupActivity.actionLuanch(PhoneBookActivity.this, null, null);
                    mPopupWindow.dismiss();
                }
            }
        });

        _popupWindow_view.findViewById(R.id.relayout3).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View _view) {
                Intent intent = new Intent(PhoneBookActivity.this, ZBarCaptureActivity.class);
                // Request code 200 is the one that onActivityResult routes to the QR handler; this
                // row leaves the menu open.
                startActivityForResult(intent, 200);
            }
        });

        // This row is hidden above, so its listener runs only if the row is made visible.
        _popupWindow_view.findViewById(R.id.relayout4).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                SearchOrgActivity.actionLuanch(PhoneBookActivity.this);
                mPopupWindow.dismiss();
            }
        });

        _popupWindow_view.findViewById(R.id.relayout1).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AddContactFrontPageActivity.actionLuanch(PhoneBookActivity.this);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(_popupWindow_view);
        // WRAP_CONTENT in both directions sizes the window to its content.
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                                         ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the window can dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setOutsideTouchable(true);
        // Not focusable, so the window does not take input focus from the activity.
        mPopupWindow.setFocusable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult requestCode " + requestCode);
        // A result without data goes straight to the superclass.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case 200:
                // The scan result is handled whatever the result code, as long as data is present.
                new QRCodeResultHelp(PhoneBookActivity.this).onQRCodeResult(data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
