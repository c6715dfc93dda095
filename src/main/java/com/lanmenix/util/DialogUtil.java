/*
 * Builds, shows and closes Android dialogs: menu sheets and lists, one- and two-button messages,
 * text and password inputs, a login prompt, share and price confirmations, an image viewer and a
 * progress overlay. Most static entry points follow the same path. They fill a layout created by
 * initializeDialog or a sibling, store the new Dialog back into the DialogParams, and wrap the
 * caller's click listener so that params.dismiss() can close the dialog around the listener call.
 * All static show paths end in show(), which catches exceptions from Dialog.show(). The progress
 * overlay is the only instance state, so showProgressDialog must run before either
 * progressComplete on the same DialogUtil object.
 */
package com.lanmenix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.lanmenix.android.SimpleAdapter;

import java.io.File;

public class DialogUtil {
    
    /**
     * Views of the progress overlay. showProgressDialog sets them and progressComplete reads them
     * later; they stay null until the first showProgressDialog call on this instance.
     */
    private View progressbar;
    private View iv_complete;
    private TextView show_text;
    /**
     * The progress dialog itself. Each showProgressDialog call replaces it, so progressComplete
     * acts on the most recently shown one.
     */
    Dialog progressDialog;

    /**
     * Shows a scrolling list of menu entries. The index of the tapped entry reaches the listener
     * as the view's Integer tag, so callers read v.getTag() rather than the view id. When
     * needDismiss is true, the dialog closes before the listener runs.
     */
    public static Dialog showMenuListDialog(Context context, OnClickListener listener,
            final boolean needDismiss, String... menus) {
        // The entries become params.menus and the listener becomes params.clickListener; this path
        // sets no dismiss listener.
        final DialogParams params = new DialogParams(listener, menus);
        return showMenulistDialog(context, params, needDismiss);
    }
    
    private static Dialog showMenulistDialog(Context context,
            final DialogParams params, final boolean needDismiss) {
        // Uses the menu_dialog style with the width rule of initializeDialog, which is the screen
        // width less 30dp on each side.
        Dialog dialog = initializeDialog(context, R.layout.dialog_menulist,
                R.style.menu_dialog);
        ListView list = (ListView) dialog.findViewById(R.id.list);
        MenuListAdapter adapter = new MenuListAdapter(context);
        list.setAdapter(adapter);
        // setNames also calls notifyDataSetChanged, so the rows are built from this array.
        adapter.setNames(params.menus);
        
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                if (needDismiss) {
                    params.dismiss();
                }
                
                if (params.clickListener != null) {
                    // The row position is stored as the tag so the plain View.OnClickListener
                    // interface can carry which row was chosen. Every row is inflated from the
                    // same layout, so the view id alone cannot tell them apart.
                    view.setTag(position);
                    params.clickListener.onClick(view);
                }
                
            }
        });
        
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (needDismiss) {
                    params.dismiss();
                }

                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };
        
        // Registered before showing, so the caller hears about every dismissal: through
        // needDismiss, a touch outside or the back key.
        if (params.onDismissListener != null) {
            dialog.setOnDismissListener(params.onDismissListener);
        }
        // Stored so that params.dismiss() can reach this dialog, both from the item handler above
        // and from the caller.
        params.dialog = dialog;
        
        // More than ten entries cap the list height at 450dp, and dp2px converts that to pixels.
        // At density 2.0, 450 * 2.0 + 0.5 = 900.5, which truncates to 900 px. Ten or fewer entries
        // keep the layout's own height.
        if (params.menus.length > 10) {
            int maxHeight = 450;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(context, maxHeight));
            list.setLayoutParams(lp);
        }
        
        return show(dialog);
    }
    
    /**
     * Converts density-independent pixels to pixels and rounds half up for positive values: adding
     * 0.5 before the int cast does the rounding. For example, 15dp at density 1.5 gives 22.5 + 0.5
     * = 23.0, so the result is 23.
     */
    public static int dp2px(Context context,int dp){
        final float scale1 = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale1 + 0.5f);
   }
    
    
    /**
     * Packs the listener and entries into a DialogParams and shows the six-slot menu.
     */
    public static Dialog showMenuDialog(Context context, OnClickListener listener, final boolean needDismiss, String... menus) {
        final DialogParams params = new DialogParams(listener, menus);
        return showMenuDialog(context, params, needDismiss);
    }
    
    /**
     * Same as above with needDismiss false, so the dialog stays open after a tap unless the
     * listener closes it.
     */
    public static Dialog showMenuDialog(Context context, OnClickListener listener, String... menus) {
        return showMenuDialog(context, listener, false, menus);
    }
    
    /**
     * Row adapter for the list menu. It supplies the row layout id, a holder holding the text
     * view, and the binding that writes one entry string per row; it keeps nothing but the entry
     * array.
     */
    private static class MenuListAdapter extends SimpleAdapter {
        
        private String[] names;
        
        public MenuListAdapter(Context context) {
            super(context);
        }
        
        @Override
        protected int getViewStyle() {
            return R.layout.dialog_menulist_item;
        }
        
        public void setNames(String[] names) {
            this.names = names;
            this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            // A null array yields zero rows, so the list can be attached before setNames is
            // called.
            return names == null ? 0 : names.length;
        }

        @Override
        protected void updateView(ISimpleViewHolder h, int location) {
            MenulistHold hold = (MenulistHold)h;
            String name = names[location];
            hold.txt.setText(name);
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View view) {
            // The holder is created once per inflated row; updateView later rebinds only its text.
            MenulistHold hold = new MenulistHold();
            hold.txt = (TextView) view.findViewById(R.id.txt);
            
            return hold;
        }
        
        class MenulistHold implements ISimpleViewHolder {
            TextView txt;
        }
        
    }
    
    /**
     * Shows a menu with six fixed text slots. Entry i goes into slot i+1 in black text, and
     * entries past the sixth are not shown. The tapped view itself reaches the listener, so
     * callers tell entries apart by v.getId() (R.id.item1 to R.id.item6), as showCopyDialog does.
     */
    public static Dialog showMenuDialog(Context context, DialogParams params, final boolean needDismiss) {

        Dialog dialog = initializeDialog(context, R.layout.dialog_bottommenu,
                R.style.menu_dialog);
        TextView item1 = (TextView) dialog.findViewById(R.id.item1);
        TextView item2 = (TextView) dialog.findViewById(R.id.item2);
        TextView item3 = (TextView) dialog.findViewById(R.id.item3);
        TextView item4 = (TextView) dialog.findViewById(R.id.item4);
        TextView item5 = (TextView) dialog.findViewById(R.id.item5);
        TextView item6 = (TextView) dialog.findViewById(R.id.item6);
        View diver1 = dialog.findViewById(R.id.diver1);
        View diver2 = dialog.findViewById(R.id.diver2);
        View diver3 = dialog.findViewById(R.id.diver3);
        View diver4 = dialog.findViewById(R.id.diver4);
        View diver5 = dialog.findViewById(R.id.diver5);
        // With null params nothing is filled in or wired up, but the layout is still shown with
        // its default texts.
        if (params != null) {
            String[] items = params.menus;
            if (items != null) {
                int len = items.length;
                for (int i = 0; i < len; i ++) {
                    if (i == 0) {
                        item1.setText(items[i]);
                        item1.setTextColor(context.getResources().getColor(R.color.black));
                    } else if(i == 1){
                        item2.setText(items[i]);
                        item2.setTextColor(context.getResources().getColor(R.color.black));
                    } else if(i == 2){
                        item3.setText(items[i]);
                        item3.setTextColor(context.getResources().getColor(R.color.black));
                    } else if(i == 3){
                        item4.setText(items[i]);
                        item4.setTextColor(context.getResources().getColor(R.color.black));
                    } else if(i == 4){
                        item5.setText(items[i]);
                        item5.setTextColor(context.getResources().getColor(R.color.black));
                    } else if(i == 5){
                        item6.setText(items[i]);
                        item6.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
                
                // Hides the unused slots and every divider after the last used slot. Divider k
                // sits between slot k and slot k+1, so with len 3 dividers 1 and 2 stay and
                // dividers 3 to 5 are hidden. Only lengths 1 to 5 hide anything; a length of 0, or
                // 6 and above, leaves all six slots visible.
                if (len == 1) {
                    item2.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver1.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 2) {
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 3) {
                	item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 4) {
                	item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 5) {
                	item6.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                }
                
            }
            // One handler serves all six slots. It closes the dialog first when needDismiss is
            // set, then forwards the tapped view to the caller.
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (needDismiss) {
                        params.dismiss();
                    }

                    if (params.clickListener != null) {
                        params.clickListener.onClick(v);
                    }
                }
            };
            
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
            params.dialog = dialog;
            // Every slot gets the handler, hidden ones included. Views marked GONE take no
            // touches, so hidden slots never fire.
            item1.setOnClickListener(clickListener);
            item2.setOnClickListener(clickListener);
            item3.setOnClickListener(clickListener);
            item4.setOnClickListener(clickListener);
            item5.setOnClickListener(clickListener);
            item6.setOnClickListener(clickListener);
        }
        return show(dialog);
    }

    /**
     * Bottom-sheet variant: a full-width window with the menu_dialog_anim_style animation and a
     * separate cancel button, pushed down by setting y to the screen height in pixels. The dialog
     * is already shown before its buttons are looked up, and the final show() returns that same
     * instance.
     */
    public static Dialog showYMenuDialog(Context context, final DialogParams params, final boolean needDismiss) {
    		View view = View.inflate(context, R.layout.ydialog_layout, null);
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.menu_dialog_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getResources().getDisplayMetrics().heightPixels;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button item1 = (Button) dialog.findViewById(R.id.item1);
        Button item2 = (Button) dialog.findViewById(R.id.item2);
        Button item3 = (Button) dialog.findViewById(R.id.item3);
        Button item4 = (Button) dialog.findViewById(R.id.item4);
        Button item5 = (Button) dialog.findViewById(R.id.item5);
        Button item6 = (Button) dialog.findViewById(R.id.item6);
        Button item_cancel = (Button) dialog.findViewById(R.id.item_cancel);
        View diver1 = dialog.findViewById(R.id.divider1);
        View diver2 = dialog.findViewById(R.id.divider2);
        View diver3 = dialog.findViewById(R.id.divider3);
        View diver4 = dialog.findViewById(R.id.divider4);
        View diver5 = dialog.findViewById(R.id.divider5);
        if (params != null) {
            String[] items = params.menus;
            if (items != null) {
                int len = items.length;
                // A single entry gets the background rounded at top and bottom. Otherwise item1
                // keeps the layout's background, and the last used slot, found by i == len - 1,
                // gets the bottom-rounded selector; with three entries that is item3.
                if (len == 1){
                	item1.setBackgroundResource(R.drawable.dialog_top_single_selector);
                }
                for (int i = 0; i < len; i ++) {
                    if (i == 0) {
                        item1.setText(items[i]);
                    } else if(i == 1){
                        item2.setText(items[i]);
                        if (i == len-1){
                        	item2.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    } else if(i == 2){
                        item3.setText(items[i]);
                        if (i == len-1){
                        	item3.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    } else if(i == 3){
                        item4.setText(items[i]);
                        if (i == len-1){
                        	item4.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    } else if(i == 4){
                        item5.setText(items[i]);
                        if (i == len-1){
                        	item5.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    } else if(i == 5){
                        item6.setText(items[i]);
                        if (i == len-1){
                        	item6.setBackgroundResource(R.drawable.dialog_bottom_selector);
                        }
                    }
                }
                
                // Slots and dividers are hidden with the same length rule as showMenuDialog.
                if (len == 1) {
                    item2.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver1.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 2) {
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 3) {
                	item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 4) {
                	item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 5) {
                	item6.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                }
                
            }
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needDismiss) {
                        params.dismiss();
                    }

                    if (params.clickListener != null) {
                        params.clickListener.onClick(v);
                    }
                }
            };
            
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
            // Storing the dialog lets both the slot handler and the cancel handler close it
            // through params.
            params.dialog = dialog;
            item1.setOnClickListener(clickListener);
            item2.setOnClickListener(clickListener);
            item3.setOnClickListener(clickListener);
            item4.setOnClickListener(clickListener);
            item5.setOnClickListener(clickListener);
            item6.setOnClickListener(clickListener);
            // Cancel always closes the dialog, whatever needDismiss says, and never calls the
            // caller's listener.
            item_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	params.dismiss();
                }
            });
        }
        return show(dialog);
    }
    
    /**
     * Pop-up menu anchored with Gravity.TOP, with x and y applied as pixel offsets through
     * setAttributes. Text filling and slot hiding follow showMenuDialog, but there is no colouring
     * and no background change. The slot handler works as in the other menus.
     */
    public static Dialog showPopMenu(Context context, final DialogParams params, final boolean needDismiss, int x, int y) {
    	View view = View.inflate(context, R.layout.popmenu_layout, null);
        Dialog dialog = new Dialog(context, R.style.popmenu_style);
        dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Gravity and offsets are set before show, so the window opens at its final position.
        window.setGravity(Gravity.TOP);
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView item1 = (TextView) dialog.findViewById(R.id.item1);
        TextView item2 = (TextView) dialog.findViewById(R.id.item2);
        TextView item3 = (TextView) dialog.findViewById(R.id.item3);
        TextView item4 = (TextView) dialog.findViewById(R.id.item4);
        TextView item5 = (TextView) dialog.findViewById(R.id.item5);
        TextView item6 = (TextView) dialog.findViewById(R.id.item6);
        Button button = (Button) dialog.findViewById(R.id.item_cancel);
        View diver1 = dialog.findViewById(R.id.divider1);
        View diver2 = dialog.findViewById(R.id.divider2);
        View diver3 = dialog.findViewById(R.id.divider3);
        View diver4 = dialog.findViewById(R.id.divider4);
        View diver5 = dialog.findViewById(R.id.divider5);
        if (params != null) {
            String[] items = params.menus;
            if (items != null) {
                int len = items.length;
                for (int i = 0; i < len; i ++) {
                    if (i == 0) {
                        item1.setText(items[i]);
                    } else if(i == 1){
                        item2.setText(items[i]);
                    } else if(i == 2){
                        item3.setText(items[i]);
                    } else if(i == 3){
                        item4.setText(items[i]);
                    } else if(i == 4){
                        item5.setText(items[i]);
                    } else if(i == 5){
                        item6.setText(items[i]);
                    }
                }
                
                if (len == 1) {
                    item2.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver1.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 2) {
                    item3.setVisibility(View.GONE);
                    item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver2.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 3) {
                	item4.setVisibility(View.GONE);
                    item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver3.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 4) {
                	item5.setVisibility(View.GONE);
                    item6.setVisibility(View.GONE);
                    diver4.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                } else if (len == 5) {
                	item6.setVisibility(View.GONE);
                    diver5.setVisibility(View.GONE);
                }
                
            }
            OnClickListener clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (needDismiss) {
                        params.dismiss();
                    }

                    if (params.clickListener != null) {
                        params.clickListener.onClick(v);
                    }
                }
            };
            
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
            params.dialog = dialog;
            item1.setOnClickListener(clickListener);
            item2.setOnClickListener(clickListener);
            item3.setOnClickListener(clickListener);
            item4.setOnClickListener(clickListener);
            item5.setOnClickListener(clickListener);
            item6.setOnClickListener(clickListener);
        }
        return show(dialog);
    }

    /**
     * Default theme for the simple message and input dialogs.
     */
    private static Dialog initializeDialog(Context context, int layoutId) {
        return initializeDialog(context, layoutId, R.style.normal_dialog);
    }
    private static Dialog initializeWordDialog(Context context, int layoutId) {
        return initializeWordDialog(context, layoutId, R.style.normal_dialog);
    }

    /**
     * Creates the dialog but does not show it. Its width is the screen width less 30dp on each
     * side, and its height wraps the content. For a screen 1080 px wide at density 3.0, the margin
     * is 30 * 3 * 2 = 180 px and the width is 900 px. Touch outside cancels by default; some
     * callers turn that off again.
     */
    private static Dialog initializeDialog(Context context, int layoutId, int theme) {
        Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        float margin = 30f * context.getResources().getDisplayMetrics().density * 2;// 首页左右两边空出30dp,这是pading
        layoutParams.width = Math.round(width - margin);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Same as initializeDialog but full screen width; used by the word input dialog.
     */
    private static Dialog initializeWordDialog(Context context, int layoutId, int theme) {
        Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Text watcher that rejects any edit pushing the text past limitLen bytes, measured with
     * String.getBytes() in the platform default charset (UTF-8 on Android). A rejected edit shows
     * a toast and restores the text captured just before the change. With a limit of 24, eight CJK
     * characters take 24 bytes and pass, and a ninth brings it to 27 and is undone; 24 ASCII
     * letters also pass.
     */
    private static class InputlenthLimit implements TextWatcher {

        private Context context;
        private CharSequence charSequence;
        private EditText editText;
        private int limitLen;
        private int editStart, editEnd;
        private String oldString = new String();

        public InputlenthLimit(Context context, EditText s, int limitLen) {
            this.context = context;
            this.editText = s;
            this.limitLen = limitLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            charSequence = s;
            // Snapshot taken before every change; afterTextChanged restores it when the change is
            // rejected.
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();

            // Counts bytes, not characters: "abc" is 3 bytes, while a single CJK character is 3
            // bytes in UTF-8.
            int len = s.toString().getBytes().length;
            int exceed = len - limitLen;
            if (exceed > 0) {
                Toast.makeText(context,
                        context.getString(R.string.max_length_limit),
                        Toast.LENGTH_SHORT).show();
                // replace() fires this watcher again. The restored text is the pre-edit value, so
                // as long as that value was within the limit, the second pass changes nothing.
                s.replace(0, s.length(), oldString);
            }
            return;

        }

    }
    
    /**
     * Message dialog with a single confirm button. The button closes the dialog first and then
     * calls params.clickListener. The key listener from params is attached even when it is null.
     */
    private static Dialog initializeOneButtonDialog(Context context,
            final DialogParams params) {
        Dialog dialog = initializeDialog(context, R.layout.dialog_one_button_layout);
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_content);
        // Lets a message longer than the view scroll inside it instead of being cut off.
        msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button button = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        if (params != null) {
            msg.setText(params.messageText);
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });
        return dialog;
    }
    /**
     * Same as the overload above, plus setCancelable, which decides whether the back key can close
     * the dialog.
     */
    private static Dialog initializeOneButtonDialog(Context context,
            final DialogParams params, boolean cancelAble) {
        Dialog dialog = initializeDialog(context, R.layout.dialog_one_button_layout);
        dialog.setCancelable(cancelAble);
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_content);
        msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button button = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        if (params != null) {
            msg.setText(params.messageText);
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        });
        return dialog;
    }
    
    /**
     * Title-and-message dialog whose confirm and cancel buttons share one handler. The handler
     * dismisses the dialog and forwards the tapped view, so the caller checks v.getId() against
     * R.id.dialog_sure_btn and R.id.dialog_cancel_btn. An empty or null title hides the title
     * view.
     */
    private static Dialog initializeTwoButtonDialog(Context context, final DialogParams params) {
        
        final Dialog dialog = initializeDialog(context, R.layout.dialog_two_button_layout);
        TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
        TextView msg = (TextView)dialog.findViewById(R.id.dialog_content);
        Button confirmButton = (Button)dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel_btn);
        if(params != null){
            title.setText(params.title);
            if (TextUtils.isEmpty(params.title)) {
                title.setVisibility(View.GONE);
            }
            msg.setText(params.messageText);
            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                params.dismiss();
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Login prompt for a user name of at most 24 bytes and a password of at most 32 bytes. params
     * is used without a null check, and showAuthDialog makes sure it is non-null. Cancel only
     * dismisses and never calls the listener.
     */
    private static Dialog initializeAuthDialog(final Context context, final DialogParams params) {

        final Dialog dialog = initializeDialog(context, R.layout.authority_dialog_layout2);
        // Stored before any view lookup, so params.dismiss() works from both button handlers
        // below.
        params.dialog = dialog;
        
        final EditText input_username = (EditText)dialog.findViewById(R.id.input_username);
        final EditText input_password = (EditText)dialog.findViewById(R.id.input_password);
        input_username.addTextChangedListener(new InputlenthLimit(context, input_username, 24));
        input_password.addTextChangedListener(new InputlenthLimit(context, input_password, 32));

        TextView title = (TextView)dialog.findViewById(R.id.title_string);
        title.setText(params.title);
        if (TextUtils.isEmpty(params.title)) {
            title.setVisibility(View.GONE);
        }
        
        Button confirmButton = (Button)dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel_btn);
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                
                String username = input_username.getText().toString();
                String password = input_password.getText().toString();
                // Both values travel on the button as keyed tags, so the plain listener interface
                // can carry them. The caller reads them with v.getTag(R.id.tag_username) and
                // v.getTag(R.id.tag_password).
                v.setTag(R.id.tag_username,username);
                v.setTag(R.id.tag_password, password);
                
                // If either field is empty, the dialog stays open and a toast appears. Otherwise
                // the listener runs first and the dialog closes after it, the reverse of the order
                // the input dialogs use.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    Toast.makeText(context, R.string.no_username_or_password, Toast.LENGTH_SHORT).show();
                } else {
                    if (params.clickListener != null) {
                        params.clickListener.onClick(v);
                    }
                    params.dismiss();
                }
                
            }
        });
        
        cancelButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                params.dismiss();
            }
        });
        
        return dialog;
    }
    
    /**
     * Share confirmation with a title, a logo loaded by file id through MediaFileHelper as a
     * photo, and a summary text. It works without DialogParams: onSure, if set, runs before the
     * dialog closes, and cancel only closes it.
     */
    private static Dialog initializeShareDialog(Context context, String title,
            String logoFileId, String shareSummary, boolean cancelAble, final View.OnClickListener onSure) {
        final Dialog dialog = initializeDialog(context, R.layout.dialog_share_layout);
        dialog.setCancelable(cancelAble);
        TextView title_string = (TextView)dialog.findViewById(R.id.title_string);
        title_string.setText(title);
        
        ImageView iv_logo = (ImageView)dialog.findViewById(R.id.iv_logo);
        MediaFileHelper mediaFileHelper = new MediaFileHelper(context);
        FileParam file = new FileParam();
        file.setFileId(logoFileId);
        file.setFileType(FileType.TYPE_PHOTO);
        mediaFileHelper.showFileParamDownload(file, iv_logo, 0, ResourceUtil.getOccupyRes(0), false);
        
        TextView share_summary = (TextView)dialog.findViewById(R.id.share_summary);
        share_summary.setText(shareSummary);
        
        Button confirmButton = (Button)dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel_btn);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSure != null) {
                    onSure.onClick(v);
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same as initializeShareDialog, on a layout without a summary view.
     */
    private static Dialog initializeShareDialog2(Context context, String title,
            String logoFileId, boolean cancelAble, final View.OnClickListener onSure) {
        final Dialog dialog = initializeDialog(context, R.layout.dialog_share_layout2);
        dialog.setCancelable(cancelAble);
        TextView title_string = (TextView)dialog.findViewById(R.id.title_string);
        title_string.setText(title);
        
        ImageView iv_logo = (ImageView)dialog.findViewById(R.id.iv_logo);
        MediaFileHelper mediaFileHelper = new MediaFileHelper(context);
        FileParam file = new FileParam();
        file.setFileId(logoFileId);
        file.setFileType(FileType.TYPE_PHOTO);
        mediaFileHelper.showFileParamDownload(file, iv_logo, 0, ResourceUtil.getOccupyRes(0), false);
        
        Button confirmButton = (Button)dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel_btn);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSure != null) {
                    onSure.onClick(v);
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
    
    /**
     * Text input dialog prefilled with params.messageText; touches outside never close it. Confirm
     * and cancel share one handler that dismisses the dialog, stores the entered text as the
     * tapped view's tag, then calls params.clickListener. The caller therefore tells the buttons
     * apart by id and reads the text from v.getTag().
     */
    private static Dialog initializeInputDialog(Context context, final DialogParams params, boolean singline, int maxlenght) {

        final Dialog dialog = initializeDialog(context, R.layout.dialog_input_layout);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
        final EditText msg = (EditText)dialog.findViewById(R.id.dialog_content);
        msg.setSingleLine(singline);
        // Two length rules exist. When ProductConfig.isKCB() is true, LengthFilter counts
        // characters; otherwise InputlenthLimit counts bytes. With maxlenght 10, four CJK
        // characters (12 UTF-8 bytes) pass the filter but are rejected by the byte watcher.
        if (!ProductConfig.isKCB()) {
            msg.addTextChangedListener(new InputlenthLimit(context, msg, maxlenght));
        } else {
            InputFilter[] filters = { new InputFilter.LengthFilter(maxlenght) };  
            msg.setFilters(filters);
        }
        
        Button confirmButton = (Button)dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel_btn);
        if(params != null){
            title.setText(params.title);
            if (TextUtils.isEmpty(params.title)) {
                title.setVisibility(View.GONE);
            }
            msg.setText(params.messageText);
            msg.setBackgroundColor(Color.TRANSPARENT);
            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                params.dismiss();
                
                // The text is read after dismiss; the EditText keeps its content, so the value is
                // still available here.
                String result = msg.getText().toString();
                v.setTag(result);
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        return dialog;
    }
    
    /**
     * Variant behind showInputDialog and showInputPwdDialog. It always applies the byte limit,
     * never applies params.messageText, and masks the text as a password when isPwd is set. Only
     * confirm reaches params.clickListener, carrying the text as the tag; cancel closes the dialog
     * without calling it. params is used without a null check.
     */
    private static Dialog initializeInputDialog(Context context, final DialogParams params, int maxlenght, boolean isPwd) {

        final Dialog dialog = initializeDialog(context, R.layout.dialog_input_layout);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
        title.setText(params.title);
        if (TextUtils.isEmpty(params.title)) {
            title.setVisibility(View.GONE);
        }
        final EditText msg = (EditText)dialog.findViewById(R.id.dialog_content);
        if (isPwd) {
            // The text class flag is needed alongside the password variation; a variation only
            // takes effect together with its class.
            msg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        
        msg.addTextChangedListener(new InputlenthLimit(context, msg, maxlenght));
        msg.setBackgroundColor(Color.TRANSPARENT);
        
        
        params.dialog = dialog;
        Button confirmButton = (Button)dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel_btn);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                params.dismiss();
                
                String result = msg.getText().toString();
                v.setTag(result);
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
    
    /**
     * Full-width input dialog. Its length is limited only by character count through LengthFilter,
     * and both buttons share the dismiss, tag and forward handler.
     */
    private static Dialog initializeWordInputDialog(Context context, final DialogParams params, int maxlenght) {
        
        final Dialog dialog = initializeWordDialog(context, R.layout.dialog_input_layout);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
        final EditText msg = (EditText)dialog.findViewById(R.id.dialog_content);
        
        // Counts characters only, with no byte watcher here, so ten CJK characters fit a limit of
        // 10.
        InputFilter[] filters = { new InputFilter.LengthFilter(maxlenght) };  
        msg.setFilters(filters);
        
        Button confirmButton = (Button)dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel_btn);
        if(params != null){
            title.setText(params.title);
            if (TextUtils.isEmpty(params.title)) {
                title.setVisibility(View.GONE);
            }
            msg.setText(params.messageText);
            msg.setBackgroundColor(Color.TRANSPARENT);
            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                params.dismiss();
                
                String result = msg.getText().toString();
                v.setTag(result);
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Returns null when there is no context; otherwise returns the shown dialog.
     */
    public static Dialog showOneButtonDialog(Context context, DialogParams params) {
        return (context == null) ? null : show(initializeOneButtonDialog(context, params));
    }
    public static Dialog showOneButtonDialog(Context context, DialogParams params, boolean cancelAble) {
        return (context == null) ? null : show(initializeOneButtonDialog(context, params, cancelAble));
    }

    /**
     * Returns null when context or params is null, because the button handler reads params.
     */
    public static Dialog showTwoButtonDialog(Context context, DialogParams params) {
        return (context == null || params == null) ? null : show(initializeTwoButtonDialog(context, params));
    }

    public static Dialog showAuthDialog(Context context, DialogParams params) {
        return (context == null || params == null) ? null : show(initializeAuthDialog(context, params));
    }
    
    public static Dialog showShareDialog(Context context, String title,
            String logoFileId, String shareSummary, boolean cancelAble, final View.OnClickListener onSure) {
        return context == null ? null : show(initializeShareDialog(context, title, logoFileId, shareSummary, cancelAble, onSure));
    }
    
    public static Dialog showShareDialog2(Context context, String title,
            String logoFileId, boolean cancelAble, final View.OnClickListener onSure) {
        return context == null ? null : show(initializeShareDialog2(context, title, logoFileId, cancelAble, onSure));
    }
    
    public static Dialog showInputDialog(Context context, DialogParams params,boolean singline, int maxlenght) {
        return (context == null || params == null) ? null : show(initializeInputDialog(context, params, singline, maxlenght));
    }
    
    /**
     * Builds params with an empty message and forwards clicks to onSure; returns null when context
     * or onSure is missing. onSure runs only on confirm and receives the entered text as the
     * view's tag.
     */
    public static Dialog showInputDialog(Context context, String title, final View.OnClickListener onSure, int maxlengh){
        if (context == null || onSure == null) {
            return null;
        }
        DialogParams dialogParams = new DialogParams(title, "", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onSure.onClick(v);
            }
        });
        
        return show(initializeInputDialog(context, dialogParams, maxlengh, false));
    }
    
    /**
     * Same as showInputDialog, but the entry field masks its text as a password.
     */
    public static Dialog showInputPwdDialog(Context context, String title, final View.OnClickListener onSure, int maxlengh){
        if (context == null || onSure == null) {
            return null;
        }
        DialogParams dialogParams = new DialogParams(title, "", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onSure.onClick(v);
            }
        });
        
        return show(initializeInputDialog(context, dialogParams, maxlengh, true));
    }
    
    public static Dialog showWordInputDialog(Context context, DialogParams params, int maxlenght) {
        return (context == null || params == null) ? null : show(initializeWordInputDialog(context, params, maxlenght));
    }

    /**
     * One-entry menu that closes on tap because needDismiss is true; tapping the entry copies
     * content to the clipboard and, if requested, shows a confirmation toast.
     */
    public static void showCopyDialog(final Context context, final String content, final boolean isShowCopyTip) {

        DialogUtil.showMenuDialog(context, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the first slot carries an entry, and this id check ignores taps on any
                // other slot.
                if (v.getId() == R.id.item1) {
                    StringCommonUtil.copyToClipboard(context, content);
                    if (isShowCopyTip)
                        DialogUtil.showTip(context, R.string.str_copy_ok);
                }
            }
        }, true, new String[] {ResourceUtil.getString(R.string.str_copy)});
    }
    
    /**
     * Message dialog whose button finishes the given Activity after the dialog has closed;
     * isCancelable controls the back key.
     */
    public static void showSuccessDialog(final Activity context,String content,boolean isCancelable){
        showOneButtonDialog(context, new DialogParams(null, content, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                context.finish();
            }
        }),isCancelable);
    }
    
    /**
     * Toast helpers; the int overload resolves the text through ResourceUtil.getString.
     */
    public static void showTip(Context context, int strRes) {
        Toast.makeText(context, ResourceUtil.getString(strRes), Toast.LENGTH_SHORT)
                .show();
    }
    public static void showTip(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Calls Dialog.show() and logs instead of throwing, for example when the window token is no
     * longer valid. Callers always get the dialog back, even if it is not on screen.
     */
    private static Dialog show(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dialog;
    }


    private static Dialog show(Dialog dialog, boolean cancelAble) {
        try {
            dialog.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dialog;
    }
    
    /**
     * Null-safe dismiss that ignores any exception, so DialogParams.dismiss() can be called
     * whether or not a dialog was built or is still attached.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception exp) {
            }
        }
    }

    
    /**
     * Shows the image at a local file path in the normal_dialog style. The dialog is not returned,
     * so it closes only by a touch outside or the back key.
     */
    public static void showImageDialog(final Context context, final String path){
        
        final Dialog dialog = new Dialog(context, R.style.normal_dialog);
        dialog.setContentView(R.layout.dialog_img_layout);
        ImageView msg = (ImageView)dialog.findViewById(R.id.img_dialog_view);
        msg.setImageURI(Uri.fromFile(new File(path)));

        dialog.setCanceledOnTouchOutside(true);
        show(dialog);
    }
    
    /**
     * Holds a dialog's inputs: title, message, menu entries and listeners. Once an initialize or
     * show method has run, it also holds the Dialog that was built, which dismiss() and
     * getContent() use. Passing the same instance to a second show call repoints dialog to the
     * newer one.
     */
    public static class DialogParams {
        
        private String[] menus;
        private View.OnClickListener clickListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private String title;
        private String messageText;
        private Dialog dialog;
        private DialogInterface.OnKeyListener onKeyListener;

        public DialogParams() {}
        
        /**
         * Title and message form, used by the message, input and login dialogs.
         */
        public DialogParams(String title, String content, View.OnClickListener listener) {
            this.title = title;
            this.messageText = content;
            this.clickListener = listener;
        }
        
        public DialogParams(String title, String content, View.OnClickListener listener,
                DialogInterface.OnDismissListener onDismissListener) {
            this.title = title;
            this.messageText = content;
            this.clickListener = listener;
            this.onDismissListener = onDismissListener;
        }
        
        /**
         * Menu form; the varargs become the menus array in display order.
         */
        public DialogParams(View.OnClickListener listener, String... menus) {
            this.menus = menus;
            this.clickListener = listener;
        }
        
        public DialogParams(OnClickListener listener,
                DialogInterface.OnDismissListener dismissListener, String... menus) {
            this.menus = menus;
            this.clickListener = listener;
            this.onDismissListener = dismissListener;
        }

        
        /**
         * Setters return this so calls can chain. The message and title are read while a dialog is
         * being built, so they only affect dialogs built after the call.
         */
        public DialogParams setMsg(String msg){
            messageText = msg;
            return this;
        }

        public DialogParams setTitle(String title){
            this.title = title;
            return this;
        }
        
        /**
         * Returns the current text of the built dialog's R.id.dialog_content view: the entered
         * text for input dialogs, or the message for one- and two-button dialogs. Returns ""
         * before a dialog exists or when the layout has no such view.
         */
        public String getContent() {
            if (dialog != null) {
                TextView tv = (TextView) dialog.findViewById(R.id.dialog_content);
                if (tv != null) {
                    return tv.getText().toString();
                }
            }
            return "";
        }

        /**
         * The wrapping handlers read clickListener when a tap happens, so setting it after the
         * dialog is shown still changes what a later tap calls.
         */
        public void setConfirmListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
        
        /**
         * Read only while a dialog is being built, so it must be set before the show call.
         */
        public void setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
        }

        /**
         * Closes the dialog built with these params; does nothing before one exists.
         */
        public void dismiss() {
            DialogUtil.dismiss(this.dialog);
        }
    }
    
    
    /**
     * Callback fired after progressComplete has dismissed the progress overlay.
     */
    public interface OnProgressDismissListener{
        public void onProgressDismiss();
    }

    public void showProgressDialog(Context context) {
        showProgressDialog(context, null);
    }
    
    /**
     * Inflates the progress overlay in a wrap-content window placed at the top of the screen. It
     * shows text when that is non-empty and the layout's default text otherwise, and a touch
     * outside closes it.
     */
    public void showProgressDialog(Context context, String text) {
        View view = View.inflate(context, R.layout.progress_dialog_layout,
                null);
        // Kept in fields for progressComplete; calling showProgressDialog again replaces them with
        // the new overlay's views.
        progressbar = view.findViewById(R.id.progressbar);
        iv_complete = view.findViewById(R.id.iv_complete);
        show_text = (TextView) view.findViewById(R.id.show_text);
        if (!TextUtils.isEmpty(text)) {
            show_text.setText(text);
        }
        progressDialog = new Dialog(context,
                R.style.transparentFrameWindowStyle);
        progressDialog.setContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.TOP);
        window.setAttributes(wl);
        progressDialog.onWindowAttributesChanged(wl);
        progressDialog.setCanceledOnTouchOutside(true);// 点空白退出
        progressDialog.show();
    }

    public void progressComplete(final String completeText) {
        // Posted through a Handler bound to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread. It swaps the spinner for the completion
        // icon, shows completeText, and dismisses the dialog 800 ms later.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressbar.setVisibility(View.GONE);
                iv_complete.setVisibility(View.VISIBLE);
                show_text.setText(completeText);
                // The 800 ms delay keeps the completion icon and text on screen briefly before the
                // dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 800);
            }
        });
    }

    public void progressComplete(final String completeText, 
            final OnProgressDismissListener listener) {
        // When completeText is empty and a dialog exists, the dialog closes at once and the
        // listener is notified. Otherwise the same 800 ms completion sequence runs, and the
        // listener is called after the dismissal.
        if(TextUtils.isEmpty(completeText) && progressDialog != null){
            progressDialog.dismiss();
            if(listener != null){
                listener.onProgressDismiss();
            }
        }else{
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressbar.setVisibility(View.GONE);
                iv_complete.setVisibility(View.VISIBLE);
                show_text.setText(completeText);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if(listener != null){
                            listener.onProgressDismiss();
                        }
                    }
                }, 800);
            }
        });
        }
    }
    
    /**
     * Payment confirmation showing contentName and the price formatted by
     * ResourceUtil.getPriceView with the yuan string. The confirm button's tag holds the chosen
     * payment mode, 0 or 1. onSure receives that button, so it reads the mode with v.getTag().
     * Returns null when there is no context.
     */
    public static Dialog showPriceDialog(Context context, String contentName,int price, boolean cancelAble, final View.OnClickListener onSure) {
        if (context == null) {
            return null;
        }
        final Dialog dialog = initializeDialog(context, R.layout.pay_confim_dialog_layout);
        dialog.setCancelable(cancelAble);
        TextView title_string = (TextView)dialog.findViewById(R.id.dailog_content_name);
        title_string.setText(contentName);
        final TextView change = (TextView)dialog.findViewById(R.id.dailog_hit_pay_type_change);
        final TextView payType = (TextView)dialog.findViewById(R.id.dailog_hit_pay_type);
        TextView share_summary = (TextView)dialog.findViewById(R.id.share_summary);
        share_summary.setText(ResourceUtil.getPriceView(context, price, R.string.yuan));
        
        final Button confirmButton = (Button)dialog.findViewById(R.id.dialog_confim_btn);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSure != null) {
                    onSure.onClick(v);
                }
                // onSure runs before the dialog is dismissed.
                dialog.dismiss();
            }
        });
        
        // Starts in mode 0, and each tap on the change link flips the mode. From 0 to 1 it shows
        // recharge_hint; from 1 back to 0 it shows recharge_hint_purse.
        confirmButton.setTag(0);
        change.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A missing tag, or any value other than 0, is treated like mode 1 and switches to
                // 0.
                if(confirmButton.getTag() != null && (Integer)confirmButton.getTag() == 0){
                    confirmButton.setTag(1);
                    payType.setText(R.string.recharge_hint);
                }else{
                    confirmButton.setTag(0);
                    payType.setText(R.string.recharge_hint_purse);
                }
                
            }
        });

        return show(dialog);
    }

    
}
