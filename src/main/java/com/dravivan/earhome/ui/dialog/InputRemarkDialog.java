/*
 * Builds and shows a modal dialog with one text field and confirm and cancel buttons, and limits
 * the input by its byte length. The public show methods wrap a listener in a DialogParams.
 * initializeInputDialog then builds the window through initializeDialog and wires the byte-limit
 * watcher and the buttons, and the private show displays the result. The last dialog built is kept
 * in a field so dismiss can close it. A confirm click hands the typed text to the caller as the
 * clicked view's tag, while cancel only dismisses.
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
 * 带输入组件的对话框
 *
 */
public class InputRemarkDialog {


    /**
     * Text watcher that undoes any edit pushing the field's text past limitLen bytes, as measured
     * with the platform default charset, and shows a toast when it does.
     */
    private static class InputlenthLimit implements TextWatcher {
        private CharSequence charSequence;
        private String oldString = new String();
        private int editStart;
        private int editEnd;
        private Context context;
        private EditText editText;
        private int limitLen;

        public InputlenthLimit(Context ctx, EditText editText, int len) {
            this.context = ctx;
            this.editText = editText;
            this.limitLen = len;
        }


        /**
         * Saves the text as it was before each edit so afterTextChanged can put it back.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            charSequence = s;
            oldString = s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // Example: with a limit of 200, an edit that makes the text 203 bytes gives 3, so the
            // edit is undone; exactly 200 bytes gives 0 and is kept.
            int outOfBytes = s.toString().getBytes().length - limitLen;
            if (outOfBytes > 0) {
                Toast.makeText(context, context.getString(R.string.max_length_limit),
                        Toast.LENGTH_SHORT).show();
                // Replacing the text calls this watcher again; when the restored text fits the
                // limit, the nested pass changes nothing, so the undo does not repeat.
                s.replace(0, s.length(), oldString);
            }
        }

    }

    /**
     * Holds the title, text, listeners and menu strings for a dialog. As a non-static inner class,
     * it needs an InputRemarkDialog instance to be created. initializeInputDialog reads it and
     * stores the built dialog back into it.
     */
    public class DialogParams {

        private String title;
        private String messageText;
        private Dialog dialog;
        private View.OnClickListener clickListener;
        private String[] menus;
        private DialogInterface.OnKeyListener onKeyListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public DialogParams() {
            super();
        }

        public DialogParams(String title, String content,
                            View.OnClickListener clickListener) {
            super();
            this.title = title;
            this.messageText = content;
            this.clickListener = clickListener;
        }

        public DialogParams(String title, String content, View.OnClickListener clickListener,
                            DialogInterface.OnDismissListener listener) {
            super();
            this.title = title;
            this.messageText = content;
            this.clickListener = clickListener;
            this.onDismissListener = listener;
        }

        public DialogParams(View.OnClickListener listener, String... strings) {
            super();
            this.menus = strings;
            this.clickListener = listener;
        }

        public DialogParams(View.OnClickListener listener,
                            DialogInterface.OnDismissListener onDismissListener,
                            String... strings) {
            super();
            this.menus = strings;
            this.clickListener = listener;
            this.onDismissListener = onDismissListener;
        }

        public DialogParams setMsg(String string) {
            messageText = string;
            return this;
        }

        public DialogParams setTitle(String string) {
            this.title = string;
            return this;
        }

        /**
         * Reads the current text of the dialog_content view once initializeInputDialog has linked
         * the dialog; before that, or if the view is missing, it returns an empty string.
         */
        public String getContent() {
            if (null != dialog) {
                TextView tv = (TextView) dialog.findViewById(R.id.dialog_content);
                if (null != tv) {
                    return ((TextView) dialog.findViewById(R.id.dialog_content)).getText()
                            .toString();
                }
            }
            return "";

        }

        public void setConfirmListener(View.OnClickListener listener) {
            this.clickListener = listener;

        }

        public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.onKeyListener = keyListener;

        }

    }

    /**
     * Shows an empty single-line input limited to 200 bytes; returns null without building a
     * dialog when the activity is null.
     */
    public Dialog show(Activity activity, View.OnClickListener clic) {
        if (activity == null)
            return null;
        return show(initializeInputDialog(activity, new DialogParams("",
                "", clic), true, 200));
    }

    public Dialog show(Activity activity, View.OnClickListener clic,
                       DialogInterface.OnDismissListener listener) {
        if (activity == null)
            return null;
        return show(initializeInputDialog(activity, new DialogParams("",
                "", clic, listener), true, 200));

    }

    /**
     * Last dialog built by initializeDialog; dismiss acts on this one only.
     */
    private Dialog dialog;

    private Dialog initializeDialog(Context context, int layout) {
        return initializeDialog(context, layout, R.style.normal_dialog);
    }

    /**
     * Creates the dialog with the given theme and sizes its window to the screen width minus 30 dp
     * on each side, with the height wrapping the content. Example: a screen 1080 px wide at
     * density 3 gives 180 px of padding and a width of 900. It also overwrites the dialog field.
     */
    private Dialog initializeDialog(Context context, int layout, int style) {
        dialog = new Dialog(context, style);
        dialog.setContentView(layout);

        Window widget = dialog.getWindow();
        WindowManager.LayoutParams params = widget.getAttributes();
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float dPadding = 30;
        float density = context.getResources().getDisplayMetrics().density;
        float padding = dPadding * density * 2;
        params.width = Math.round(screenWidth - padding);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        widget.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private Dialog initializeInputDialog(final Activity context,
                                         final DialogParams params, boolean singline, int maxlenght) {

        final Dialog dialog = initializeDialog(context, R.layout.dialog_input_remark);
        // Overrides the outside-touch cancel set in initializeDialog, so a tap outside the window
        // does not close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        final EditText msg = ((EditText) dialog.findViewById(R.id.dialog_content));
        msg.setSingleLine(singline);
        msg.addTextChangedListener(new InputlenthLimit(context, msg, maxlenght));
        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
        if (params != null) {
            // These two button listeners are replaced further down. What remains from params is
            // the initial text, the key and dismiss listeners, and the back-link to the dialog
            // that getContent uses.
            msg.setText(params.messageText);
            confirmButton.setOnClickListener(params.clickListener);
            cancelButton.setOnClickListener(params.clickListener);
            params.dialog = dialog;
            dialog.setOnKeyListener(params.onKeyListener);
            if (params.onDismissListener != null) {
                dialog.setOnDismissListener(params.onDismissListener);
            }
        }

        // Confirm handler: it stores the current text in the clicked view's tag before calling
        // params.clickListener, so that listener can read the text from the tag.
        View.OnClickListener cl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = msg.getText().toString();
                v.setTag(content);
                if (params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
            }
        };

        confirmButton.setOnClickListener(cl);
        // Cancel only closes the dialog and never reaches params.clickListener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Any exception thrown while showing the window is printed, not rethrown; the dialog is
     * returned either way.
     */
    private Dialog show(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return dialog;
    }

    /**
     * Closes the last dialog built and ignores any exception thrown by dismissing it.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception exp) {
            }
        }
    }


}
