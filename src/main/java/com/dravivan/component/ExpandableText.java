/*
 * Shows a block of text that, when it runs past a line limit, gets a toggle view to fold it to
 * that limit or unfold it fully. Callers pass text through setText or showContent; setText stores
 * it, applies the initial max lines and clears mMesure. The next onMeasure counts the laid-out
 * lines, decides whether the toggle shows and what it reads, then sets mMesure so later passes
 * leave that state alone. showContent can append the contents of a text file keyed by fileId,
 * downloading it first if needed. Toggle clicks flip the shared expand flag and report to an
 * optional ExpandChangeListener.
 */
package com.dravivan.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.file.FileUsage;
import com.dravivan.baseui.R;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;

public class ExpandableText extends LinearLayout {
    private static final String TAG = ExpandableText.class
            .getSimpleName();

    /**
     * Line limit used by the setText overloads that take no explicit limit.
     */
    private static final int MAX_LINE = 3;
    private String mStr;
    /**
     * Compared in setText together with the text and limit, so a call that repeats all three
     * settings changes nothing.
     */
    private boolean mDefaultExpand = true;
    /** 为 true 时 onMeasure 不再重新计算展开/收起状态 */
    private boolean mMesure = false;
    /**
     * Stays Integer.MAX_VALUE until a setText call supplies a limit.
     */
    private int mMaxLine = Integer.MAX_VALUE;

    private Context mContext;

    public ExpandableText(Context context) {
        super(context);
        mContext = context;
    }

    public ExpandableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public ExpandableText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Both child views are looked up by id here, and later methods use them without null
        // checks, so the inflated layout must contain both.
        initView();
    }

    void initView() {
        expandable_text = (TextView) findViewById(R.id.expandable_text);
        expand_collapse = (TextView) findViewById(R.id.expand_collapse);
    }

    public boolean isMesure() {
        return mMesure;
    }

    public void setMesure(boolean mesure) {
        mMesure = mesure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass lays out the text so that getLineCount reflects the current width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int normalLines = expandable_text.getLineCount();
        if (!mMesure) {
            if (normalLines <= mMaxLine) {
                // 行数不超过 mMaxLine，隐藏展开按钮
                expand_collapse.setVisibility(View.GONE);
            } else {
                // 默认展开，显示全部行
                if (mDefaultExpand) {
                    expandable_text.setMaxLines(Integer.MAX_VALUE);
                    expand_collapse.setVisibility(View.VISIBLE);
                    expand_collapse.setText(mContext.getResources()
                            .getString(R.string.str_shrink));
                    expand_collapse.setClickable(true);
                    expand_collapse.setOnClickListener(mOnClickListener);
                    // Mirrors the shown state so that the first click on the toggle folds the
                    // text.
                    expand = true;
                } else {
                    // 默认收起，显示 mMaxLine 行
                    expandable_text.setMaxLines(mMaxLine);
                    expand_collapse.setVisibility(View.VISIBLE);
                    expand_collapse.setText(mContext.getResources().getString(
                            R.string.str_expand));
                    expand_collapse.setClickable(true);
                    expand_collapse.setOnClickListener(mOnClickListener);
                    expand = false;
                }
            }
            // Marking the state as measured before the second pass keeps this branch from running
            // again until setText clears the flag; the second pass is needed because setMaxLines
            // and the toggle's visibility change the height just measured.
            setMesure(true);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Kept so that a finished download can rebuild exactly the same text.
     */
    private String content;
    private String contentExt;
    private String fileId;
    private boolean isExpand;
    TextView expandable_text, expand_collapse;

    /**
     * Bound to the looper of the thread that creates the view; download results are posted through
     * it.
     */
    private Handler uiHandler = new Handler();
    public void showContent(String content, String contentExt, String fileId,
            boolean isExpand) {
        this.content = content;
        this.contentExt = contentExt;
        this.fileId = fileId;
        this.isExpand = isExpand;
        updateContent(content, contentExt, fileId, isExpand);
        // The long-press listener goes to the inner text view, see setOnLongClickListener, and
        // copies whatever text is shown at the moment of the press.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtil.showCopyDialog(getContext(), getText(), true);
                return true;
            }
        });
    }

    private void updateContent(String content, String contentExt, String fileId,
            boolean isExpand) {
        // With a stored text file, content "Hi", file text "abc" and contentExt "!" give "Hiabc!".
        // Without the file, contentExt is left off and only content is shown until a download
        // succeeds.
        if (!TextUtils.isEmpty(fileId)) {
            if (FileUtil.txtExist(fileId)) {
                String txtContent = FileUtil.readTxtFileContent(FileUtil.getTxtName(fileId));
                content += txtContent + contentExt;
            } else {
                // A new download starts only while fewer than two failures have been counted; the
                // counter is kept per view, not per fileId.
                if (txtDownloadTry < 2) {
                    downTxtLoadFile(fileId);
                }
            }
        } else {
            content += TextUtils.isEmpty(contentExt) ? "" : contentExt;
        }
        setText(TextLinkHelper.obtainShowText(content), isExpand);
    }

    private int txtDownloadTry;
    protected void downTxtLoadFile(String fileId) {
        // The file is saved under the name FileUtil.getTxtName gives, which is the same name
        // updateContent later reads back.
        String url = FileUpDownUtil.getDownloadUrl(fileId, FileType.TYPE_WORD, "", FileUsage.USAGE_KEEP);
        String path = FileUtil.getFileByName(FileUtil.getTxtName(fileId)).getAbsolutePath();
        FHttpUtil.getInstance().download(fileId, path, url, null, mFileCallBack, false);
    }

    private FHttpCallback mFileCallBack = new FHttpCallback() {
        @Override
        public void callback(boolean isUpload, final String fileId, int errDesc) {
            // errDesc 0 counts as success; any other value is recorded as a failed try.
            if (errDesc == 0) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes only if the view still shows the same fileId, since
                        // showContent may have been called with another one meanwhile.
                        if (TextUtils.equals(fileId, ExpandableText.this.fileId)) {
                            updateContent(content, contentExt, fileId, isExpand);
                        }
                    }
                });
            } else {
                txtDownloadTry++;
            }
        }
    };

    public void setText(String str, boolean defaultExpand, int maxLine) {
        if (str == null) {
            str = "";
        }
        // Returns without touching anything when nothing changed, so the toggle state and the
        // measured flag survive repeated calls with the same values.
        if (!str.equals(mStr) || defaultExpand != mDefaultExpand
                || maxLine != mMaxLine) {
            mDefaultExpand = defaultExpand;
            mStr = str;
            mMaxLine = maxLine;
            // Unfolded means no limit; folded means mMaxLine.
            int defulatlines = (mDefaultExpand ? Integer.MAX_VALUE
                    : mMaxLine);
            expandable_text.setMaxLines(defulatlines);
            // Clearing the flag makes the next onMeasure decide again whether the toggle is
            // needed.
            setMesure(false);
            expandable_text.setText(str);
        }
    }

    public void setText(SpannableString ss, boolean defaultExpand, int maxLine) {
        String str = ss.toString();
        if (ss.toString() == null) {
            str = "";
        }
        if (!str.equals(mStr) || defaultExpand != mDefaultExpand
                || maxLine != mMaxLine) {
            mDefaultExpand = defaultExpand;
            mStr = str;
            mMaxLine = maxLine;
            int defulatlines = (mDefaultExpand ? Integer.MAX_VALUE
                    : mMaxLine);
            expandable_text.setMaxLines(defulatlines);
            setMesure(false);
            expandable_text.setText(ss);
            // Lets link spans in the text react to touches.
            expandable_text.setMovementMethod(LinkHelperMethod.getInstance());
        }
    }

    public void setText(SpannableString ss, boolean defaultExpand) {
        setText(ss, defaultExpand, MAX_LINE);
    }

    public void setText(String str, boolean defaultExpand) {
        setText(str, defaultExpand, MAX_LINE);
    }

    public void setText(String str) {
        setText(str, false, MAX_LINE);
    }


    /**
     * Current fold state; set by onMeasure and flipped by each toggle click.
     */
    private boolean expand = false;

    View.OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The listener is only attached to expand_collapse, so v is always that TextView.
            TextView textView = (TextView) v;
            if (expand == false) {
                expandable_text.setMaxLines(Integer.MAX_VALUE);
                textView.setText(mContext.getResources().getString(
                        R.string.str_shrink));
                expand = true;
                onExpandChange(true);
            } else {
                expandable_text.setMaxLines(3);
                textView.setText(mContext.getResources().getString(
                        R.string.str_expand));
                expand = false;
                onExpandChange(false);
            }
            // Requests a redraw; postInvalidate may be called from any thread.
            expandable_text.postInvalidate();

        }

    };
    private ExpandChangeListener expandListener;

    /**
     * pos is fixed at construction and handed back on every toggle, so one callback type can tell
     * which list row changed.
     */
    public static abstract class ExpandChangeListener {
        int pos;

        public ExpandChangeListener(int i) {
            pos = i;
        }

        public abstract void onExpandChanged(int position, boolean isExpend);
    }

    public void setExpandListener(ExpandChangeListener expandListener) {
        this.expandListener = expandListener;
    }

    private void onExpandChange(boolean isExpand) {
        if (expandListener != null) {
            expandListener.onExpandChanged(expandListener.pos, isExpand);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        expandable_text.setOnLongClickListener(l);
    }

    public String getText() {
        // Returns the shown text as a plain string; any spans are dropped.
        return expandable_text.getText().toString();
    }
}
