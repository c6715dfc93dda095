/*
 * Base list adapter that keeps entries sorted by pinyin and groups them into sections by an
 * uppercase initial. setData copies and sorts the entries, then builds mStartIndexList: one
 * (initial, first data index) pair per run of equal initials, followed by a closing pair whose
 * index is the entry count. Subclasses use isShowTitle and showLine to decide per row whether to
 * draw a section header or a divider. getTitleCount lets them reserve leading rows ahead of the
 * data. A MediaFileHelper owned by the adapter refreshes the list whenever it finishes a file
 * download.
 */
package com.dravivan.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dravivan.basePro.util.MediaFileHelper;
import com.lanmenix.util.HavePinEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class GroupListStyleAdapter extends BaseAdapter {

    protected List<HavePinEntry> mSourceList = new ArrayList<HavePinEntry>();
    protected List<Pair<Character, Integer>> mStartIndexList = new ArrayList<Pair<Character, Integer>>();
    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * Holds one of the style constants below; it is only stored and returned here.
     */
    protected int stlyeType;
    protected MediaFileHelper mediaFileHelper;

    public static final int STYLE_HAVE_CHECK = 100; // 带checkbox选择框
    public static final int STLYE_LIST = 101; // 普通分组
    public static final int STYLE_HAVE_CHECK_AND_PHONE = 102;

    protected static final int UPDATE = 0;

    public GroupListStyleAdapter(Context mContext, int style) {
        this.mContext = mContext;
        mediaFileHelper = new MediaFileHelper(mContext);
        stlyeType = style;
        inflater = LayoutInflater.from(mContext);
        // The callback field is initialised before this constructor body runs, so the helper
        // receives a non-null listener.
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

        @Override
        public void onFileDownload(MediaFileHelper.UiParams rs) {
            notifyDataSetChanged();
        }
    };

    public int getType() {
        return stlyeType;
    }

    public void setType(int type) {
        stlyeType = type;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Data changes and section building are serialised on this adapter. A null list empties both
     * the rows and the section list.
     */
    public synchronized void setData(List<? extends HavePinEntry> mData) {
        mediaFileHelper.cleanDownError();
        mSourceList.clear();
        if (mData != null) {
            mSourceList.addAll(mData);
            // Sorts the adapter's copy and also the caller's list in place.
            Collections.sort(mSourceList, mCompare);
            Collections.sort(mData, mCompare);
            mStartIndexList.clear();

            // An int start value can never equal a char, so the first entry always opens a
            // section.
            int char0 = Integer.MAX_VALUE;
            for (int i = 0; i < mSourceList.size(); i++) {
                // For pinyins "an", "bo", "bu" the loop adds (A,0) and (B,1); the closing pair
                // below adds index 3.
                char ch = getFirstChar(mSourceList.get(i).getPinyin());
                if (ch != char0) {
                    Pair<Character, Integer> auth = new Pair<Character, Integer>(
                            ch, i);
                    mStartIndexList.add(auth);
                    char0 = ch;
                }
            }
            // The closing pair lets the end of the last section be read as the next pair's index,
            // like every other section.
            mStartIndexList.add(new Pair<Character, Integer>('\uff80',
                    mSourceList.size()));

            notifyDataSetChanged();
        } else {
            mStartIndexList.clear();
            notifyDataSetChanged();
        }

    }

    public List<Pair<Character, Integer>> getStartIndexList() {
        return mStartIndexList;
    }

    @Override
    public int getCount() {
        return mSourceList.size() + getTitleCount();
    }

    @Override
    public Object getItem(int position) {
        // Converts a list position to a data index; with one title row, position 1 maps to entry
        // 0.
        return mSourceList.get(position - getTitleCount());
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public int indexOfKey(char key) {
        int i = 0;
        for (i = 0; i < mStartIndexList.size(); i++) {
            if (key == mStartIndexList.get(i).first.charValue()) {
                return i;
            }
        }
        return -1;
    }

    protected int getStartIndex(char ch) {
        for (int i = 0; i < mStartIndexList.size(); i++) {
            if (mStartIndexList.get(i).first == ch) {
                return i;
            }
        }
        // A missing initial falls back to section 0, unlike indexOfKey, which returns -1.
        return 0;
    }

    /** 根据主索引找到数据源的索引 */
    public int getDataIndexByPYIndex(int pyIndex) {
        // Valid indexes include the closing pair, which maps to the entry count.
        if (pyIndex >= 0 && pyIndex < mStartIndexList.size()) {
            return mStartIndexList.get(pyIndex).second;
        }
        return -1;
    }

    public int getTitleCount() {
        // Returns 0 here; an override shifts every data row down by the returned count.
        return 0;
    }

    /**
     * setCompare replaces this order for the next setData, but sections are still cut by pinyin
     * initial, so an order that does not sort by pinyin splits one initial into several pairs.
     */
    Comparator<HavePinEntry> mCompare = new Comparator<HavePinEntry>() {
        @Override
        public int compare(HavePinEntry o1, HavePinEntry o2) {
            return o1.getPinyin().compareToIgnoreCase(o2.getPinyin());
        }
    };

    public void setCompare(Comparator<HavePinEntry> compare) {
        mCompare = compare;
    }

    public char getFirstChar(String str) {
        if (TextUtils.isEmpty(str))
            return '?';
        char ch = str.charAt(0);
        // Lowercase ASCII letters sit 32 above uppercase, so 'b' (98) becomes 'B' (66); digits and
        // other characters give '#', and an empty pinyin gives '?'.
        if (ch >= 'a' && ch <= 'z')
            ch -= 32;
        if (ch >= 'A' && ch <= 'Z')
            return ch;
        return '#';
    }

    protected boolean showLine(int position) {
        // Looks at the following row: a divider is drawn unless that row opens a new section. With
        // entries "an", "bo", position 0 gives false because "bo" starts the B section.
        position++;
        // The last row has no following row, so it always gets the divider.
        if (position - getTitleCount() < mSourceList.size()) {
            HavePinEntry user = (HavePinEntry) getItem(position);
            if (isShowTitle(user, position))
                return false;
        }
        return true;
    }

    protected boolean isShowTitle(HavePinEntry user, int position) {
        int start = getStartIndex(getFirstChar(user.getPinyin()));
        // A row opens its section when its data index equals the section's recorded start.
        if (mStartIndexList.get(start).second == (position - getTitleCount())) {
            return true;
        }
        return false;
    }
}
