/*
 * Shows a modal dialog collecting a recipient's name, phone number and address, each field with
 * its own byte limit, and hands them to the caller as one InputData. show builds the dialog
 * through initializeInputDialog, stores it in the dialog field for dismiss, and shows it. On
 * confirm the three fields are copied into the shared inputData object, which is set as the
 * clicked view's tag before the caller's listener runs. The dialog stays open until dismiss or
 * cancel. The same InputData instance is reused on every confirm, so a caller that keeps it sees
 * later edits.
 */
package com.dravivan.earhome.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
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
 * 输入收货人信息
 */
public class InputRecipientsInfoDialog {
    /**
     * The last dialog built by initializeInputDialog. dismiss and the cancel button both close the
     * one held here.
     */
    private Dialog dialog;

    /**
     * One holder for the life of this object, refilled on each confirm. A phone number from an
     * earlier confirm stays if the phone field is later left empty.
     */
    private InputData inputData = new InputData();

    /**
     * @param activity
     * @param onOkClick 确定
     * @return
     */
    public Dialog show(Activity activity, View.OnClickListener onOkClick) {
        // Returns null and builds nothing when activity is null.
        return activity == null ? null : show(initializeInputDialog(activity, new DialogParams("", "", onOkClick), true, 200));
    }

    /**
     * @param activity
     * @param onOkClick     确定
     * @param onCancelClick 取消
     * @return
     */
    public Dialog show(Activity activity, View.OnClickListener onOkClick, DialogInterface.OnDismissListener onCancelClick) {
        // The dismiss listener also runs when the cancel button closes the dialog.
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
        Dialog dialog = new Dialog(context, themeId);
        dialog.setContentView(id);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值

        int width = context.getResources().getDisplayMetrics().widthPixels;
        float density = context.getResources().getDisplayMetrics().density;
        // 30 dp of margin on each side, so a 1440 px wide screen at density 4.0 gives space 240
        // and a width of 1200 px.
        float space = 30 * 2 * density;
        p.width = Math.round(width - space);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p); // 设置生效
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private Dialog initializeInputDialog(final Activity context, final DialogParams params, boolean singline, int maxlenght) {
        // Stored in the field so that dismiss and the cancel listener can reach this dialog.
        dialog = initializeDialog(context, R.layout.dialog_input_recipients_info);
        dialog.setCanceledOnTouchOutside(false);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        // Limits are in bytes: name 16, phone 20, address 100. For example, five three-byte UTF-8
        // characters (15 bytes) fit as a name, while a sixth would make 18 bytes and is rolled
        // back.
        et_name.addTextChangedListener(new InputlenthLimit(context, et_name, 16));
        final EditText et_phonenum = (EditText) dialog.findViewById(R.id.et_phonenum);
        et_phonenum.addTextChangedListener(new InputlenthLimit(context, et_phonenum, 20));
        final EditText et_address = (EditText) dialog.findViewById(R.id.et_address);
        et_address.addTextChangedListener(new InputlenthLimit(context, et_address, 100));

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        // Both show overloads always pass a new DialogParams. Only confirm is given the caller's
        // listener here, and the wrapper below then replaces it.
        if (params != null) {

            confirmButton.setOnClickListener(params.clickListener);
            // Binds the dialog for params.getContent.
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are read at click time, not when they are edited.
                inputData.setName(et_name.getText().toString());
                String s_phone = et_phonenum.getText().toString();
                // An empty phone field leaves phoneNum as it was: null on the first confirm, or
                // the value from an earlier one.
                if (!TextUtils.isEmpty(s_phone)) {
                    try {
                        // Text with a letter or space, or a 20-digit number past the 19-digit
                        // range of long such as 99999999999999999999, fails to parse and is stored
                        // as Long.MAX_VALUE instead.
                        inputData.setPhoneNum(Long.parseLong(s_phone));
                    } catch (Exception ignored) {
                        inputData.setPhoneNum(Long.MAX_VALUE);
                    }
                }
                inputData.setAddress(et_address.getText().toString());
                // The tag is the same inputData object on every click, not a fresh copy.
                v.setTag(inputData);

                // Looked up per click, so a listener set later through setConfirmListener is used.
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };
        confirmButton.setOnClickListener(clickListener);
        // Cancel only closes the dialog, which fires the dismiss listener if one was given, and
        // never calls the caller's click listener.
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
        // Show failures are printed and swallowed, and the dialog is returned regardless.
        try {
            dialog.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dialog;
    }

    /**
     * No effect before the first show, and errors while dismissing are ignored.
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
     * Rolls back any edit that would make a field's text longer than limitLen bytes.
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
            // Text before the edit, kept so afterTextChanged can put it back.
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // Measured in bytes of the platform default charset, UTF-8 on Android, so one
            // three-byte character uses as much of the limit as three digits.
            int outofBytes = s.toString().getBytes().length - limitLen;
            if (outofBytes > 0) {
                Toast.makeText(context, context.getString(R.string.max_length_limit), Toast.LENGTH_SHORT).show();
                // The replace triggers the watcher again with the restored text, and the toast
                // tells the user why the input was undone.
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
         * Null until initializeInputDialog binds it, so getContent returns an empty string before
         * that.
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
         * Looks for a dialog_content view in the bound dialog and returns "" if the layout has no
         * view with that id.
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
            // Read on each confirm click by the wrapper, so it can be replaced after showing.
            this.clickListener = clickListener;
        }

        /**
         * 设置 Key 点击事件
         *
         * @param onKeyListener
         */
        public void setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            // Applied only once, when initializeInputDialog builds the dialog.
            this.onKeyListener = onKeyListener;
        }

    }


    /**
     * Plain holder for the confirmed values. Its fields stay null until the first confirm, and
     * phoneNum may stay null if no phone was typed.
     */
    public static class InputData {

        private String name;
        /**
         * Boxed so it can be null, and it holds Long.MAX_VALUE when the phone text could not be
         * parsed as a long.
         */
        private Long phoneNum;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Long getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(Long phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

}
