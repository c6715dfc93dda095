/*
 * Lists the signed-in user's downloaded share files found on storage, lets the user open each one
 * in another app, and lets them pick several to delete. onCreate scans the user's folder through
 * LocalFileUtils.findFile and hands the result to the inner FilelistAdapter, which draws the rows
 * and switches between the list and an empty hint. Selection state lives in two activity fields,
 * choosedItems and isChooseModel. The title action, row taps, long presses and the delete button
 * all change those fields, then call notifyDataSetChanged so every row redraws from them.
 */
package com.dravivan.org.localfile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileListAtivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullToRefreshListView;
    private Button deleteBtn;
    private ListView listView;
    private TextView nullHint;
    private FilelistAdapter mAdapter;
    private TitleModule titlemodule;
    private final String TAG = LocalFileListAtivity.class.getSimpleName();

    /**
     * Starts this screen with no extras, since the list is rebuilt from storage in onCreate.
     */
    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), LocalFileListAtivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_file_layout);
        initTitle();
        nullHint = (TextView) findViewById(R.id.null_hint);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // Pulling is turned off, so the refresh callbacks below have no work to do.
        pullToRefreshListView.setShowIndicator(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(this);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);
        listView = pullToRefreshListView.getRefreshableView();

        // The scan root is built from the signed-in user's id, so each user's files are read from
        // a folder named by that id.
        int uid = ServiceManager.getInstance().getIAuthService().getSelfId();
        ArrayList<ShareFile> listDatas = new ArrayList<ShareFile>();
        // findFile walks subfolders too and fills listDatas in place; its return value is not used
        // here.
        LocalFileUtils.findFile(LocalFileUtils.getBasePath(uid), listDatas);
        mAdapter = new FilelistAdapter(this);
        // setData also toggles the empty hint, so the adapter must be filled after nullHint and
        // pullToRefreshListView have been found.
        mAdapter.setData(listDatas);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
    }

    private void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.file));
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        titlemodule.setLeftEvent(this);
        titlemodule.setActionRightText(getString(R.string.file_list_edit));
        titlemodule.setRightEvent(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_img_event_layout) {
            finish();
        } else if (id == R.id.right_txt_event_layout) {
            // The edit action is ignored on an empty list, so edit mode cannot start with nothing
            // to pick.
            if (mAdapter.getCount() == 0) {
                return;
            }

            // The first press enters edit mode with nothing chosen. A press while already in edit
            // mode leaves it and drops the selection.
            if (choosedItems.isEmpty() && !isChooseModel) {
                titlemodule.setActionRightText(getString(R.string.file_list_cancel));
                choosedItems.clear();
                isNeedShowDeleteBtn();
                isChooseModel = true;
                mAdapter.notifyDataSetChanged();
            } else if (isChooseModel) {
                titlemodule.setActionRightText(getString(R.string.file_list_edit));
                choosedItems.clear();
                isNeedShowDeleteBtn();
                isChooseModel = false;
                mAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.delete_btn) {
            // Files are collected first and removed afterwards, because choosedItems holds
            // positions and removing inside the loop would shift later positions onto other files.
            List<ShareFile> datas = new ArrayList<ShareFile>();
            for (int i : choosedItems) {
                ShareFile sharefile = (ShareFile) mAdapter.getItem(i);
                LocalFileUtils.deleteFile(sharefile);
                datas.add(sharefile);
            }

            for (ShareFile sharefile : datas) {
                mAdapter.removeObject(sharefile);
            }
            // The list may now be empty, so the hint is re-checked before edit mode is closed.
            mAdapter.isNullHintShouldGone();
            titlemodule.setActionRightText(getString(R.string.file_list_edit));
            isChooseModel = false;
            choosedItems.clear();
            isNeedShowDeleteBtn();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Asks any app registered for the file's MIME type, which FileUtil derives from the file, to
     * view it, and shows a toast when no such app exists.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileUtil.getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.str_not_install_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Indexes 0 to 7 follow the TYPE_ codes in LocalFileUtils (unknown, audio, image, video,
     * excel, pdf, word, zip), with ppt and txt at 8 and 9.
     */
    public final int[] fileTypeImageIds = new int[]{R.drawable.unknown, R.drawable.music,
            R.drawable.img, R.drawable.rm, R.drawable.excel,
            R.drawable.pdf, R.drawable.word, R.drawable.zip,
            R.drawable.ppt, R.drawable.txt};

    /**
     * Each row reads the activity's selection fields while it is drawn, so any change to the
     * selection must be followed by notifyDataSetChanged.
     */
    class FilelistAdapter extends SimpleAdapter {

        public FilelistAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.item_my_file_layout;
        }

        @Override
        public void setData(List<? extends Object> datas) {
            super.setData(datas);
            isNullHintShouldGone();
        }

        /**
         * Shows exactly one of the empty hint and the list, depending on whether the adapter holds
         * any items.
         */
        private void isNullHintShouldGone() {
            if (getCount() == 0) {
                nullHint.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.GONE);
            } else {
                nullHint.setVisibility(View.GONE);
                pullToRefreshListView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void updateView(ISimpleViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            switchChooseMode(vh, position);
            // The row's adapter position is stored on the look button so its click handler can
            // fetch the same ShareFile.
            vh.look.setTag(position);
            vh.look.setOnClickListener(mLookUpBtnOnClickListener);
            loadItemData(vh, position);
        }

        /**
         * The choose marker is shown only in edit mode and hidden otherwise.
         */
        private void switchChooseMode(ViewHolder vh, int position) {
            if (isChooseModel) {
                vh.choose.setVisibility(View.VISIBLE);
                // Every row gets its icon set, so a recycled row never keeps the background it had
                // before; a chosen row is given a distinct icon.
                if (!isChoosed(position)) {
                    vh.choose.setBackgroundResource(R.drawable.meixuanzhong);
                } else {
                    vh.choose.setBackgroundResource(R.drawable.xuanzhongle);
                }
            } else {
                vh.choose.setVisibility(View.GONE);
            }
        }

        private void loadItemData(ViewHolder vh, int position) {
            ShareFile sharefile = (ShareFile) this.getItem(position);
            vh.img.setBackgroundResource(getFileIcon(sharefile.getName()));
            vh.title.setText(sharefile.getName());
            // The time shown is the file's last-modified time, which loadData stored as the upload
            // timestamp.
            vh.time.setText(LocalFileUtils.formatTime(sharefile.getUploadTimeStamp()));
            vh.size.setText(LocalFileUtils.formatSize(sharefile.getFileSize()));
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View view) {
            ViewHolder vh = new ViewHolder();
            vh.choose = (ImageView) view.findViewById(R.id.choose);
            vh.img = (ImageView) view.findViewById(R.id.img);
            vh.title = (TextView) view.findViewById(R.id.file_title);
            vh.time = (TextView) view.findViewById(R.id.file_time_stamp);
            vh.look = (TextView) view.findViewById(R.id.look_up);
            vh.size = (TextView) view.findViewById(R.id.file_size);
            return vh;
        }

        class ViewHolder implements ISimpleViewHolder {
            ImageView choose;
            ImageView img;
            TextView title;
            TextView time;
            TextView size;
            TextView look;
        }
    }

    /**
     * Checks the name's suffix against FileUtil's categories in this order, and the first match
     * wins; a suffix matching none gets the unknown icon.
     */
    private int getFileIcon(String fileName) {
        String type = FileUtil.getFileSuffixByRoute(fileName);
        if (FileUtil.isDoc(type)) {
            return R.drawable.word;
        } else if (FileUtil.isAudio(type)) {
            return R.drawable.music;
        } else if (FileUtil.isExcel(type)) {
            return R.drawable.excel;
        } else if (FileUtil.isPdf(type)) {
            return R.drawable.pdf;
        } else if (FileUtil.isPhoto(type)) {
            return R.drawable.img;
        } else if (FileUtil.isPpt(type)) {
            return R.drawable.ppt;
        } else if (FileUtil.isZip(type)) {
            return R.drawable.zip;
        } else if (FileUtil.isTxt(type)) {
            return R.drawable.txt;
        } else if (FileUtil.isVideo(type)) {
            return R.drawable.rm;
        } else {
            return R.drawable.unknown;
        }
    }

    /**
     * Holds the chosen adapter positions and whether edit mode is on; row drawing reads them and
     * the click handlers change them.
     */
    private ArrayList<Integer> choosedItems = new ArrayList<Integer>();
    private boolean isChooseModel = false;
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps outside edit mode do nothing, since files are opened through each row's look
            // button instead.
            if (isChooseModel) {
                addChoosedItems(position);
                isNeedShowDeleteBtn();
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press enters edit mode with the pressed row already chosen. Returning true
            // consumes the press, so no item click follows it.
            if (!isChooseModel) {
                titlemodule.setActionRightText(getString(R.string.file_list_cancel));
                choosedItems.clear();
                addChoosedItems(position);
                isNeedShowDeleteBtn();
                isChooseModel = true;
                mAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * Returns true when the given position is in choosedItems.
     */
    private boolean isChoosed(int id) {
        if (choosedItems.isEmpty()) {
            return false;
        }
        if (choosedItems.indexOf(id) != -1) {
            return true;
        }
        return false;
    }

    // List positions include the pull-to-refresh header, so shift to adapter positions
    private void addChoosedItems(int id) {
        // Tapping a chosen row again unchooses it: tapping list position 3 stores 2, and a second
        // tap removes 2. remove(index) takes the int index found by indexOf, so the entry is
        // removed by place rather than by value.
        int pos = id - 1;
        if (!choosedItems.isEmpty()) {
            int index = choosedItems.indexOf(pos);
            if (index != -1) {
                choosedItems.remove(index);
                return;
            }
        }
        choosedItems.add(pos);
    }

    /**
     * The delete button is visible only while at least one row is chosen.
     */
    public void isNeedShowDeleteBtn() {
        if (!choosedItems.isEmpty()) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
    }

    View.OnClickListener mLookUpBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag was set in updateView, and the ShareFile is read from the adapter's data
            // list at that position.
            int pos = (Integer) v.getTag();
            ShareFile sharefile = (ShareFile) mAdapter.getData().get(pos);
            File file = sharefile.getFile();
            openFile(file);
        }
    };
}
