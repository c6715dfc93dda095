/*
 * Shows a modal dialog in which the user enters one line of text, capped at 200 bytes, and returns
 * it to the caller when confirm is tapped. show builds the dialog via initializeInputDialog, which
 * relies on initializeDialog to create the window and record it in the dialog field, then wires a
 * byte limiter on the text field and the two buttons. Confirm puts the typed text in the clicked
 * view's tag and calls the caller's listener without closing the dialog, while cancel closes it.
 * dismiss closes whichever dialog was built last.
 */
package com.dravivan.earhome.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.org.R;

/**
 * 输入手机号弹框
 */
public class InputPhoneNumDialog {
    /**
     * Written by the three-argument initializeDialog rather than by initializeInputDialog, so it
     * holds the most recently built dialog.
     */
    private Dialog dialog;

    /**
     * @param activity
     * @param onOkClick 确定
     * @return
     */
    public Dialog show(Activity activity, View.OnClickListener onOkClick) {
        // Returns null, without building anything, when activity is null. Otherwise the field is
        // single-line with a 200-byte cap.
        return activity == null ? null : show(initializeInputDialog(activity, new DialogParams("", "", onOkClick), true, 200));
    }

    /**
     * @param activity
     * @param onOkClick     确定
     * @param onCancelClick 取消
     * @return
     */
    public Dialog show(Activity activity, View.OnClickListener onOkClick, DialogInterface.OnDismissListener onCancelClick) {
        // The dismiss listener also fires when the cancel button closes the dialog.
        return activity == null ? null : show(initializeInputDialog(activity, new DialogParams("", "", onOkClick, onCancelClick), true, 200));
    }

    /**
     * 初始化弹框
     *
     * @param context
     * @param id
     * @return
     */
    private Dialog initializeDialog(Context context, int id) {
        return initializeDialog(context, id, R.style.normal_dialog);
    }

    /**
     * 初始化弹框
     *
     * @param context
     * @param id
     * @param themeId
     * @return
     */
    private Dialog initializeDialog(Context context, int id, int themeId) {
        // Storing into the field here is what lets dismiss find the dialog later.
        dialog = new Dialog(context, themeId);
        dialog.setContentView(id);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值

        int width = context.getResources().getDisplayMetrics().widthPixels;
        float density = context.getResources().getDisplayMetrics().density;
        // Leaves a margin of 30 dp per side. At density 2.0 on a 720 px wide screen, space is 120
        // and the width becomes 600 px.
        float space = 30 * 2 * density;
        p.width = Math.round(width - space);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p); // 设置生效
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private Dialog initializeInputDialog(final Activity context, final DialogParams params, boolean singline, int maxlenght) {
        // This local shadows the field but refers to the same object, since initializeDialog has
        // just stored it there. The cancel listener below closes this local one.
        final Dialog dialog = initializeDialog(context, R.layout.dialog_input_phonenum);
        // Overrides the touch-outside setting from initializeDialog, so a tap outside the window
        // no longer closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        final EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
        msg.setSingleLine(singline);
        // Each edit is measured in bytes against maxlenght by InputlenthLimit.
        msg.addTextChangedListener(new InputlenthLimit(context, msg, maxlenght));
        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);


        // Both show overloads always pass a new DialogParams. The button listeners assigned here
        // are replaced below, so cancel never reaches the caller's listener.
        if (params != null) {
            msg.setText(params.messageText);
            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);
            // Binds the dialog so that params.getContent can read the entered text.
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        // Captures the text only when confirm is tapped and hands it over as the view's tag.
        // params.clickListener is looked up per click, so setConfirmListener works after showing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = msg.getText().toString();
                v.setTag(result);
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };
        confirmButton.setOnClickListener(clickListener);


        // Closes the dialog, which in turn triggers the dismiss listener if one was set.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示模态对话框
     *
     * @param dialog
     * @return
     */
    private Dialog show(Dialog dialog) {
        // Exceptions from showing are printed and swallowed, and the same dialog is returned
        // either way.
        try {
            dialog.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dialog;
    }

    /**
     * Safe to call before any show because of the null check, and dismiss errors are discarded.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ig) {

            }

        }
    }

    /**
     * TextWatcher that undoes any edit whose result exceeds limitLen bytes.
     */
    private static class InputlenthLimit implements TextWatcher {
        private Context context;
        private CharSequence charSequence;
        private String oldString = new String();
        private EditText editText;
        private int editStart;
        private int editEnd;
        private int limitLen;

        public InputlenthLimit(Context context, EditText editText, int limitLen) {
            this.context = context;
            this.editText = editText;
            this.limitLen = limitLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            charSequence = s;
            // Remembers the pre-edit text so an oversized edit can be rolled back.
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // Byte count uses the platform default charset, UTF-8 on Android. For example, 198
            // bytes of digits plus one three-byte character totals 201 and is rolled back.
            int outofBytes = s.toString().getBytes().length - limitLen;
            if (outofBytes > 0) {
                Toast.makeText(context, context.getString(R.string.max_length_limit), Toast.LENGTH_SHORT).show();
                // The replace re-enters this watcher with the restored text, and the toast tells
                // the user the limit was hit.
                s.replace(0, s.length(), oldString);
            }
        }
    }

    /**
     * 创建Dialog属性参数
     */
    public class DialogParams {

        private String messageText;
        private View.OnClickListener clickListener;
        /**
         * Null until initializeInputDialog binds it, which getContent checks before reading the
         * field.
         */
        private Dialog dialog;
        private DialogInterface.OnKeyListener onKeyListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private String[] menus;
        private String title;


        public DialogParams() {
        }

        public DialogParams(String title, String message, View.OnClickListener clickListener) {
            this.title = title;
            this.messageText = message;
            this.clickListener = clickListener;
        }

        public DialogParams(String title, String message, View.OnClickListener clickListener, DialogInterface.OnDismissListener onDismissListener) {
            this.title = title;
            this.messageText = message;
            this.clickListener = clickListener;

            this.onDismissListener = onDismissListener;
        }


        public DialogParams(View.OnClickListener clickListener, String... menus) {
            this.menus = menus;
            this.clickListener = clickListener;
        }

        public DialogParams(View.OnClickListener clickListener, DialogInterface.OnDismissListener onDismissListener, String... menus) {
            this.menus = menus;
            this.clickListener = clickListener;
            this.onDismissListener = onDismissListener;
        }

        public DialogParams setMsg(String msg) {
            this.messageText = msg;
            return this;
        }

        public DialogParams setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Returns the current text of dialog_content from the bound dialog, or "" when unbound or
         * when no such view exists.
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
         * 设置 确定事件
         *
         * @param clickListener
         */
        public void setConfirmListener(View.OnClickListener clickListener) {
            // The confirm wrapper reads this field on each click, so replacing it later still
            // changes what confirm calls.
            this.clickListener = clickListener;
        }

        /**
         * 设置 Key 点击事件
         *
         * @param onKeyListener
         */
        public void setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            // Applied once to the dialog as it is built, not on later changes.
            this.onKeyListener = onKeyListener;
        }

    }


}
