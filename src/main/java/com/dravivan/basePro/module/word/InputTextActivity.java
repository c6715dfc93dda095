/*
 * Single-field text editor that a fragment opens for a result to enter or edit a title, a
 * description or body text, and that returns the edited string with its length. The caller's
 * Bundle is copied into the Intent by launch, then onCreate reads it in initParams and sets up the
 * field and title bar in initViews, in that order. The REQUESTER value picks the title text, and
 * for titles it also adds a byte-length watcher. The confirm button returns the text through
 * finishActivity, while back and the left icon go through onBackPressed, which asks before
 * throwing away non-empty text.
 */
package com.dravivan.basePro.module.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.baseui.R;
import com.dravivan.component.TitleModule;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.ToastUtils;

import java.util.Set;

/**
 * 输入框 页面
 */
public class InputTextActivity extends SecondaryActivity {
    /**
     * Extra keys shared by the Bundle given to launch and the result Intent; POSITION is sent back
     * unchanged so the caller can tell which list item was edited.
     */
    public static final String POSITION = "POSITION";
    public static final String LIST_WORD_COUNT = "LIST_WORD_COUNT";
    public static final String EDIT_CONTENT = "EDIT_CONTENT";
    public static final String EDIT_WORD_COUNT = "EDIT_WORD_COUNT";
    public static final String REQUESTER = "REQUESTER";
    /**
     * These request codes are also expected as the REQUESTER extra, and initViews compares against
     * them to pick the screen's mode.
     */
    public static final int REQ_CODE_NEW_WORD = 200;    //new word 请求
    public static final int REQ_CODE_ITEM_DESC = 201;   //编辑条目描述
    public static final int REQ_CODE_TITLE = 2002;  //编辑标题
    public static final int REQ_CODE_ITEM_WORD = 2003;  //编辑详细描述
    /**
     * Overall character cap for the whole document; the field's own limit is this minus the words
     * already counted elsewhere (LIST_WORD_COUNT).
     */
    private static final int MAX_INPUT_LENTH = 10000; //输入框所允许的最大字数
    /**
     * Checked in bytes, not characters, by InputlenthLimit.
     */
    private static final int TITLE_WORD_LIMIT = 60; //标题输入框最大字节数
    private EditText inputWord;
    private String editContent;
    private int position;
    private int mRequester;  // 请求编辑的来源标识
    /**
     * Only read when REQUESTER is present; otherwise it stays 0 and the full 10000 characters are
     * allowed.
     */
    private int mListWordCount; //整篇文档的总字数

    public static void launch(Fragment pFragment, int reqCode, Bundle param) {
        Intent intent = new Intent(pFragment.getActivity(), InputTextActivity.class);
        //根据参数类型 转换逻辑 进行bundle转换
        Set<String> keys = param.keySet();
        // Only String and Integer values are copied into the Intent; values of any other type in
        // the Bundle are not passed on.
        for(String key : keys) {
            Object item = param.get(key);
            if(item instanceof String) {
                intent.putExtra(key, (String) param.get(key));
            } else if(item instanceof Integer) {
                intent.putExtra(key, ((int)param.get(key)));
            }
        }
        // Started from the fragment, so the result comes back to that fragment's onActivityResult
        // with reqCode.
        pFragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text);
        // initParams must run before initViews, which reads editContent, mListWordCount and
        // mRequester.
        initParams();
        initViews();
        showSoftKeyboard();
    }

    /**
     * 初始化 传入参数
     */
    private void initParams() {
        mRequester = getIntent().getIntExtra(REQUESTER, -1);
        // Without a REQUESTER extra the other extras are not read, and the fields keep their Java
        // defaults (null text, 0 counts).
        if(mRequester != -1) {
            mListWordCount = getIntent().getIntExtra(LIST_WORD_COUNT, 0);
            editContent = getIntent().getStringExtra(InputTextActivity.EDIT_CONTENT);
            position = getIntent().getIntExtra(InputTextActivity.POSITION, -1);
        }
    }

    private void initViews() {
        //标题栏初始化
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        String actionTitle = "";
        inputWord = (EditText) findViewById(R.id.input_word);
        inputWord.setText(editContent);
        if (!TextUtils.isEmpty(editContent)) {
            // Puts the cursor after existing text; skipped for null or empty text, where
            // setSelection would have no length to use.
            inputWord.setSelection(editContent.length());
        }
        // Example: with 9800 words already in the document, LIST_WORD_COUNT 9800 leaves room for
        // 200 characters here.
        inputWord.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(MAX_INPUT_LENTH - mListWordCount)
        });
        if(mRequester == REQ_CODE_TITLE) {  //编辑标题
            actionTitle = getString(R.string.input_content_title);
            // Only title editing gets the byte limit; the other modes rely on the length filter
            // alone.
            inputWord.addTextChangedListener(new InputlenthLimit(this, inputWord, TITLE_WORD_LIMIT));
        } else if(mRequester == REQ_CODE_NEW_WORD) {    //新增文本描述
            actionTitle = getString(R.string.input_content);
        } else if(mRequester == REQ_CODE_ITEM_DESC) {   //编辑条目描述
            actionTitle = getString(R.string.input_desc);
        } else if(mRequester == REQ_CODE_ITEM_WORD) { //编辑详细描述
            actionTitle = getString(R.string.input_content);
        }
        titleModule.setActionTitle(actionTitle);
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                onBackPressed();
            }
        });
        titleModule.showActionRightText(true);
        titleModule.setActionRightText(getString(R.string.sure));
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a tip and keeps the screen open, so an empty result is
                // never returned.
                if(TextUtils.isEmpty(inputWord.getText().toString())) {
                    showAlertConfirmTip(getString(R.string.please_input_word), null);
                } else {
                    finishActivity();
                }

            }
        });
    }

    /**
     * 输入内容不为空时 退出前进行提示
     */
    @Override
    public void onBackPressed() {
        // Non-empty text needs confirmation; the dialog's listener finishes only when the sure
        // button was the one clicked, so any other button leaves the screen open.
        if(!TextUtils.isEmpty(inputWord.getText().toString())) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getId() == R.id.dialog_sure_btn) {
                        finish();
                    }
                }
            }));
        } else {
            // Closing without setResult gives the caller RESULT_CANCELED.
            finish();
        }
    }

    /**
     * 关闭activity 把结果回传
     */
    protected void finishActivity() {
        hideSoftKeyboard();
        Intent data = new Intent();
        data.putExtra(InputTextActivity.EDIT_CONTENT, inputWord.getText().toString());
        // The count is String.length(), so it counts UTF-16 characters, not bytes.
        data.putExtra(InputTextActivity.EDIT_WORD_COUNT, inputWord.getText().toString().length());
        // POSITION is echoed only when the caller supplied one.
        if(position != -1) {
            data.putExtra(InputTextActivity.POSITION, position);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * EditText 输入限制
     */
    private class InputlenthLimit implements TextWatcher {
        private CharSequence charSequence;
        private int limitLen; //最大字节数限制
        private int editStart;
        private int editEnd;
        /**
         * Holds the text from before the latest edit so afterTextChanged can restore it.
         */
        private String oldString = new String();
        private EditText editText;
        private Context context;

        public InputlenthLimit(Context Context, EditText et, int maxLimit) {
            context = Context;
            editText = et;
            limitLen = maxLimit;
        }

        //输入文字中的状态，count是一次性输入字符数
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            charSequence = s;
            // beforeTextChanged runs before each edit, so oldString always holds the last accepted
            // text.
            oldString = s.toString(); //输入字符之前内容
        }

        //输入文字后的状态
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            //当输入内容字节数超过限制时，恢复为输入前的内容
            int dValue = s.toString().getBytes().length - limitLen;
            if (dValue > 0) {
                ToastUtils.showMessage(InputTextActivity.this, getString(R.string.max_length_limit));
                // Restoring oldString fires the watcher again, but that text is within the limit,
                // so the second pass changes nothing.
                s.replace(0, s.length(), oldString);
            }
        }
    }
}
