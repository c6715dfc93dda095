/*
 * Shows a modal Android dialog in which the user types one line of text, then hands that text to
 * the caller on confirm. A public show call builds the dialog through initializeInputDialog, which
 * inflates the layout, sizes the window, and wires a byte-length limiter and the two buttons, and
 * then shows it. The confirm button stores the typed text as the clicked view's tag before calling
 * the caller's listener. Confirm does not close the dialog, so the caller closes it with dismiss,
 * which acts on the dialog kept in the shared field.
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
 * 输入支付宝信息
 */
public class InputAlipayInfoDialog {
    /**
     * The dialog most recently built by initializeInputDialog. dismiss and the cancel button both
     * act on this one, so after a second show they reach only the newer dialog.
     */
    private Dialog dialog;

    /**
     * @param activity
     * @param onOkClick 确定
     * @return
     */
    public Dialog show(Activity activity, View.OnClickListener onOkClick) {
        // A null activity yields null and builds nothing. Otherwise the field starts empty, is
        // single-line and is capped at 200 bytes.
        return activity == null ? null : show(initializeInputDialog(activity, new DialogParams("", "", onOkClick), true, 200));
    }

    /**
     * @param activity
     * @param onOkClick     确定
     * @param onCancelClick 取消
     * @return
     */
    public Dialog show(Activity activity, View.OnClickListener onOkClick, DialogInterface.OnDismissListener onCancelClick) {
        // Same as the two-argument show, but the dismiss listener also runs when the cancel button
        // closes the dialog.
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
        // Leaves a 30 dp margin on each side. For example, a 1080 px wide screen at density 3.0
        // gives space 180 and a width of 900 px, while the height follows the content.
        float space = 30 * 2 * density;
        p.width = Math.round(width - space);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p); // 设置生效
        // Touch-outside cancelling is on here, and initializeInputDialog turns it off again for
        // the input dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private Dialog initializeInputDialog(final Activity context, final DialogParams params, boolean singline, int maxlenght) {
        // Assigning the shared field is what lets dismiss and the cancel listener below find this
        // dialog later.
        dialog = initializeDialog(context, R.layout.dialog_input_alipay);
        // With this off, a tap outside the window no longer closes it and so does not drop the
        // typed text.
        dialog.setCanceledOnTouchOutside(false);
        final EditText msg = (EditText) dialog.findViewById(R.id.dialog_content);
        msg.setSingleLine(singline);
        // Every change is checked against maxlenght bytes by InputlenthLimit.
        msg.addTextChangedListener(new InputlenthLimit(context, msg, maxlenght));

        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);

        // Both show overloads always pass a new DialogParams, so this branch always runs. The
        // listeners set here on both buttons are replaced further down, so the caller's listener
        // is reached only through the confirm wrapper.
        if (params != null) {

            msg.setText(params.messageText);
            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);
            // Binding the dialog lets params.getContent read the field's current text.
            params.dialog = dialog;
            // The show overloads never set a key listener, so this passes null.
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        // Reads the text at click time and passes it as the view's tag. It looks up
        // params.clickListener only then, so a listener set later through setConfirmListener is
        // still used. params needs no null check because both callers always supply one.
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
        // Cancel only closes the dialog and never calls the caller's click listener. Any dismiss
        // listener set above runs as a result.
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
        // A failing show is printed and swallowed, and the dialog is returned whether or not it
        // appeared.
        try {
            dialog.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dialog;
    }

    /**
     * Does nothing before the first show, and errors while dismissing are ignored.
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
     * Rejects any edit that would push the text past limitLen bytes by putting back the text from
     * just before that edit.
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
            // Snapshot of the text before each edit, which afterTextChanged restores if the edit
            // is too long.
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // Counts bytes, not characters, using the platform default charset, which is UTF-8 on
            // Android. With limit 200, 67 three-byte characters make 201 bytes, so outofBytes is 1
            // and the edit is refused, while 200 ASCII letters fit exactly.
            int outofBytes = s.toString().getBytes().length - limitLen;
            if (outofBytes > 0) {
                Toast.makeText(context, context.getString(R.string.max_length_limit), Toast.LENGTH_SHORT).show();
                // Replacing the whole text fires this watcher again on the restored text. The
                // toast explains why the edit vanished.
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
         * Set by initializeInputDialog to the dialog these params configure. It is null until
         * then, so getContent returns an empty string before that.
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
         * Reads the dialog_content view of the bound dialog. It returns "" before binding or if
         * the layout has no view with that id.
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
            // Takes effect even after the dialog is shown, because the confirm wrapper reads this
            // field on each click.
            this.clickListener = clickListener;
        }

        /**
         * 设置 Key 点击事件
         *
         * @param onKeyListener
         */
        public void setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            // Read only once, when initializeInputDialog builds the dialog.
            this.onKeyListener = onKeyListener;
        }

    }


}
