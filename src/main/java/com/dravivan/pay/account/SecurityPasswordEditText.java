/*
 * Draws a six-box PIN field: a 1x1 EditText holds the real digits while six TextViews only mirror
 * how many have been typed. A TextWatcher on that field redraws the boxes after each change and
 * tells the registered listener about deletions and completion. Tapping anywhere on the layout
 * moves focus to the hidden field.
 */
package com.dravivan.pay.account;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位支付密码输入框: one hidden edit field takes the digits and six boxes show a dot for each.
 * The listener hears when all six are in and, on each deletion, how many there were before it.
 */
public class SecurityPasswordEditText extends LinearLayout {

    public interface SecurityEditCompleListener {
        void onNumCompleted(String num);

        void onClickDeleteBtn(int len);
    }

    private static final int LENGTH = 6;

    private final EditText mEdit;
    private final TextView[] mBoxes = new TextView[LENGTH];
    private SecurityEditCompleListener mListener;

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEdit = new EditText(context);
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter stops at six characters, so a longer paste is cut to its first six.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // One pixel square keeps the field able to take focus and input while staying practically
        // out of sight.
        mEdit.setLayoutParams(new LayoutParams(1, 1));
        mEdit.setCursorVisible(false);
        addView(mEdit);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(2, 2, 2, 2);
            addView(box, params);
            mBoxes[i] = box;
        }
        setBackgroundColor(Color.GRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit.requestFocus();
            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count > after means characters are being replaced by fewer, i.e. a deletion. s
                // still holds the old text, so deleting from "123" reports 3.
                if (count > after && mListener != null) {
                    mListener.onClickDeleteBtn(s.length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Box i shows a dot when at least i + 1 digits are typed.
                    mBoxes[i].setText(i < s.length() ? "●" : "");
                }
                // Fires on every change that leaves six digits, not only when the sixth is typed.
                if (s.length() == LENGTH && mListener != null) {
                    mListener.onNumCompleted(s.toString());
                }
            }
        });
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        mListener = listener;
    }

    public EditText getSecurityEdit() {
        return mEdit;
    }

    public void clearSecurityEdit() {
        // Clearing runs through the watcher too: a non-empty field reports a deletion with its old
        // length and all boxes go blank.
        mEdit.setText("");
    }
}
