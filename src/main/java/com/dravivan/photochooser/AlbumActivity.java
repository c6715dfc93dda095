/*
 * Builds a list of image folders from the device's MediaStore and lets the user choose photos from
 * them. A background task reads one row per image bucket, skips folders under /data and hidden
 * folders, and hands each Album to albumHandler, which adds it to the grid on the main thread.
 * Tapping an album opens MultiPhotoSelectActivity with the current selection, limit and mode. That
 * screen returns "photos" and "choose_done", which replace selectItems. When choosing is done and
 * the selection is not empty, the launching intent goes back with RESULT_OK and a "photos" extra,
 * and this screen closes.
 */
package com.dravivan.photochooser;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.baseui.R;
import com.dravivan.component.TitleModule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 相册列表界面
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int REQ_CODE_CHOOSE = 997;
    /**
     * Request code for the photo grid; onActivityResult accepts results only for this code.
     */
    protected static final int REQ_CODE_CHOOSE_OK = 998;
    /**是否单张选择*/
    public static final String IS_SINGLE = "IS_SINGLE";
    /**
     * Extra keys shared with MultiPhotoSelectActivity, which reads the same constants in
     * initParams.
     */
    public static final String MAX_SIZE_LIMIT = "max_size_limit";
    public static final String SELECTED_PICS = "SELECTED_PICS";
    public static final String ALBUM_ID = "album_id";

    private static final int MSG_ALBUM = 1;

    private GridView gridView;
    private LoaderTask loaderTask;

    protected AlbumAdapter albumAdapter;
    /**
     * The photo paths chosen so far. Each grid result replaces the whole list, and it is passed
     * into every grid opened next, so ticks survive between albums.
     */
    protected ArrayList<String> selectItems = new ArrayList<>();
    private int maxSizeLimit;
    private boolean isSinglePhotoSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_layout);
        // Single mode forces the limit to 1 and ignores MAX_SIZE_LIMIT. Otherwise the limit
        // defaults to 9 when the extra is absent.
        isSinglePhotoSelect = getIntent().getBooleanExtra(IS_SINGLE, false);
        if (isSinglePhotoSelect) {
            maxSizeLimit = 1;
        }else {
            maxSizeLimit = getIntent().getIntExtra(MAX_SIZE_LIMIT, 9);
        }
        initView();
        initData();
    }

    private void initView() {
        TitleModule titleMoudle = new TitleModule(findViewById(R.id.title_container));
        titleMoudle.initActionMode(true, false,true, true,false);
        titleMoudle.setActionTitle(getString(R.string.choose_picture));
        titleMoudle.setActionLeftIcon(R.drawable.icon_back);
        // The right-hand text only appears when more than one photo is allowed. onClick still
        // sends any click that is not the back icon to onRightClick.
        if (maxSizeLimit > 1) { //多选情况,右侧文字为完成
            titleMoudle.setActionRightText(getString(R.string.app_comple));
        }
        titleMoudle.setEvent(this);

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
    }

    private void initData() {
        // The adapter is created and attached only once. Each call still starts a new LoaderTask.
        if(albumAdapter ==null){
            albumAdapter = new AlbumAdapter(this);
            gridView.setAdapter(albumAdapter);
        }
        loaderTask = new LoaderTask();
        loaderTask.execute();
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen without setting a result from this method.
        if (view.getId() == R.id.left_img_event_layout) {
            finish();
        } else {
            onRightClick();
        }
    }

    /**
     * With a null list the selection is not replaced, so the existing selectItems decide the
     * outcome: empty shows a prompt and the screen stays open, otherwise the result is set and the
     * screen closes.
     */
    protected void onRightClick() {
        procChooseResult(true, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        // The grid receives the current selection so it can re-tick those photos, and it receives
        // the mode so single mode finishes on the first tap.
        Album album = albumAdapter.getItem(position);
        Intent intent = new Intent(this, MultiPhotoSelectActivity.class);
        intent.putExtra(ALBUM_ID, album.getAlbumId());
        intent.putExtra(MAX_SIZE_LIMIT,getSizeLimit());
        intent.putStringArrayListExtra(SELECTED_PICS, selectItems);
        intent.putExtra(IS_SINGLE, isSinglePhotoSelect);
        startActivityForResult(intent, REQ_CODE_CHOOSE_OK);
    }

    /**
     * 获取照片选择数量限制
     */
    private int getSizeLimit() {
        return maxSizeLimit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted. A back press in the grid also sends its list, with
        // choose_done false, so the selection is updated without closing this screen.
        if (requestCode == REQ_CODE_CHOOSE_OK && data != null) {
            List<String> results = data.getStringArrayListExtra("photos");
            boolean isChooseDone = data.getBooleanExtra("choose_done", false);
            procChooseResult(isChooseDone, results);
        }
    }

    private void procChooseResult(boolean isChooseDone, List<String> newResult) {

        // A non-null list replaces the selection as a whole, so photos unticked in the grid are
        // dropped here too.
        if (newResult != null) {
            selectItems.clear();
            selectItems.addAll(newResult);
        }
        if (isChooseDone) {
            // Finishing with nothing chosen shows a toast, and the return skips finish() so the
            // user can keep choosing.
            if (selectItems == null || selectItems.isEmpty()) {
                Toast.makeText(this, getString(R.string.please_choose_pics), Toast.LENGTH_SHORT).show();
                return;
            } else {
                chooseComplete();
            }
            finish();
        }
    }

    /**
     * 完成选择后,填充数据到Activity进行回调
     */
    protected void chooseComplete() {
        // Reuses the launching intent, so the caller gets back its own extras plus "photos".
        Intent intent = getIntent();
        intent.putExtra("photos", selectItems);
        setResult(RESULT_OK, intent);
    }

    private class LoaderTask extends AsyncTask<Void, Integer, List<Album>> {

        @Override
        protected List<Album> doInBackground(Void... params) {
            return loadAlbums();
        }

        @Override
        protected void onPostExecute(List<Album> result) {

        }

        List<Album> loadAlbums() {

            List<Album> albums = null;
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { "bucket_id", "bucket_display_name", "_data", "isprivate" };

            // Despite its name, this is passed as the selection. The provider places the selection
            // inside parentheses in its SQL, so the ")" closes that clause and "group by
            // (bucket_id" yields one row per bucket. The single argument binds to the placeholder.
            String sortOrder = "bucket_id!=?) group by (bucket_id";
            Cursor cursor = getContentResolver().query(uri, projection, sortOrder, new String[] { "" }, null);
            if (cursor != null) {
                try {
                    albums = new ArrayList<>();
                    // The _data path of each bucket's row becomes that album's cover image.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        String array = cursor.getString(cursor.getColumnIndex("_data"));
                        // Only called for a non-null path; isHiddenDir passes its
                        // argument straight to the regex matcher.
                        boolean isDir = array != null && isHiddenDir(array);
                        // Buckets whose path starts with /data, or whose path contains a hidden
                        // directory, are skipped. A null path is kept and gives an album with a
                        // null cover.
                        if (array!=null && (array.startsWith("/data") || isDir)) {
                            continue;
                        }
                        Album album = new Album();
                        album.setAlbumId(cursor.getString(cursor.getColumnIndex("bucket_id")));
                        album.setName(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
                        album.setCoverPath(array);
                        // Runs one extra count query per album, which stays on the background
                        // thread.
                        album.setPicCount(queryPicCountByAlbumId(album.getAlbumId()));
                        // Each album is posted as soon as it is built, so the grid fills in step
                        // by step while loading continues. The adapter is changed only on the
                        // handler's thread.
                        albumHandler.obtainMessage(MSG_ALBUM, album).sendToTarget();
                    }
                } finally {
                    cursor.close();
                }
            }
            return albums;
        }

        /**
         * 获取相册里有多少张照片
         */
        int queryPicCountByAlbumId(String albumId) {

            // Counts the rows that match the bucket id. If the provider returns no cursor, the
            // count is 0.
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { "bucket_id" };
            String selection = "bucket_id=?";
            Cursor cursor = getContentResolver().query(uri, projection, selection, new String[] { albumId }, null);
            int size = 0;
            if (cursor != null) {
                size = cursor.getCount();
                cursor.close();
            }

            return size;
        }

        boolean isHiddenDir(String path){
            // Matches "/." anywhere in the path. For example, /sdcard/.thumbs/a.jpg and
            // /sdcard/DCIM/.b.jpg both count as hidden, while /sdcard/DCIM/a.jpg does not. The
            // pattern is compiled again on each call.
            String regEx = "/\\.";    //双引号里面的为正则表达式
            Pattern pattern = Pattern.compile(regEx);      //获得正则模式的引用
            Matcher matcher = pattern.matcher(path);
            return matcher.find();
        }
    }

    /**
     * A Handler made with no Looper argument binds to the thread that creates the activity, the
     * main thread. Albums sent from LoaderTask are therefore added to the adapter there.
     */
    Handler albumHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Album album = (Album) msg.obj;
            albumAdapter.addData(album);

        }
    };

}
