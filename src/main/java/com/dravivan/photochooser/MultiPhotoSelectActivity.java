/*
 * Shows every image of one MediaStore bucket, or of all buckets when no album id is given, in a
 * tappable grid. A background task loads paths newest first into imageUrls. mSparseBooleanArray
 * holds which positions are ticked, and selectedItems holds the chosen paths. Paths passed in
 * through SELECTED_PICS are ticked again after loading. A tap either adds the path and finishes
 * (single mode) or toggles it within maxSizeLimit. On finishing or pressing back, procChoose
 * writes "photos" and "choose_done" into the result that AlbumActivity reads.
 */
package com.dravivan.photochooser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.baseui.R;
import com.dravivan.component.TitleModule;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图片选择界面
 */
public class MultiPhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = MultiPhotoSelectActivity.class.getSimpleName();
    protected GridView gridView;
    /**
     * Number of photos ticked. It starts at the count of paths passed in and moves by one per
     * toggle, and it is compared with maxSizeLimit.
     */
    protected int size;
    protected ImageAdapter imageAdapter;
    /**
     * Image paths in display order. A grid position indexes both this list and
     * mSparseBooleanArray.
     */
    protected ArrayList<String> imageUrls = new ArrayList<>();
    protected SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    /**
     * Chosen paths in the order they were ticked, starting with the ones passed in. This list is
     * returned as "photos".
     */
    protected ArrayList<String> selectedItems = new ArrayList<>();
    private String albumId;
    private int maxSizeLimit;
    private boolean isSinglePhotoSelect;

    /**Glide加载图片*/
    private RequestManager glide;

    /**显示图片的配置*/
    private DisplayImageOptions displayOptions;

    /**是否使用Glide*/
    private boolean isGlide = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        initParams();
        initViews();
        initData();

    }

    /**
     * 初始化基本参数,如最大选择限制
     */
    protected void initParams() {
        // The mode, album id and limit come from AlbumActivity's extras, and the limit defaults to
        // 9.
        isSinglePhotoSelect = getIntent().getBooleanExtra(AlbumActivity.IS_SINGLE, false);
        albumId = getIntent().getStringExtra(AlbumActivity.ALBUM_ID);
        maxSizeLimit = getIntent().getIntExtra(AlbumActivity.MAX_SIZE_LIMIT, 9);
        ArrayList<String> tempSelectedItems = getIntent().getStringArrayListExtra(AlbumActivity.SELECTED_PICS);
        if (tempSelectedItems != null) {
            selectedItems.addAll(tempSelectedItems);
            size = tempSelectedItems.size();
        }
        if(isGlide){
            glide = Glide.with(this);
        }else {
            //图片显示配置
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.stub_image)
                    .build();
        }

    }

    private void initViews() {

        TitleModule titleMoudle = new TitleModule(findViewById(R.id.title_container));
        titleMoudle.initActionMode(true, false,true, true,false);
        titleMoudle.setActionTitle(getString(R.string.choose_picture));
        titleMoudle.setActionLeftIcon(R.drawable.icon_back);
        // Only multi mode shows a done button, because single mode finishes on the first tap.
        if (!isSinglePhotoSelect) {
            titleMoudle.setActionRightText(getString(R.string.app_comple));
        }
        titleMoudle.setEvent(this);

        gridView = (GridView) findViewById(R.id.gridview);
    }

    private void initData() {
        if(imageAdapter == null){
            imageAdapter = new ImageAdapter(this);
            gridView.setAdapter(imageAdapter);
        }
        LoaderTask loaderTask = new LoaderTask();
        loaderTask.execute(albumId);
    }

    @Override
    protected void onStop() {
        // Stops Universal Image Loader's pending work when the screen is no longer visible.
        ImageLoader.getInstance().stop();
        super.onStop();
    }

    /**
     *
     * @param isChooseDone  是否完成了选择 如果为true,则关掉activity
     */
    public void procChoose(boolean isChooseDone) {

        // Each call sets RESULT_OK with the full selection and the done flag. Only the done case
        // closes the screen, so AlbumActivity decides what a false flag means.
        LogUtil.printInfo(TAG, "Total photos selected: " + selectedItems.size());
        Intent intent = getIntent();
        intent.putExtra("photos", selectedItems);
        intent.putExtra("choose_done", isChooseDone);
        setResult(RESULT_OK, intent);
        if (isChooseDone) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() closes the screen, so going back still
        // delivers the current selection with choose_done false.
        procChoose(false);
        super.onBackPressed();
    }

    protected List<String> loadPictures(String albumId) {

        List<String> pictures = null;
        String orderBy = "datetaken desc";
        Cursor imagecursor = null;
        try {
            // With no album id, every image on external storage is listed. In both branches rows
            // are ordered by datetaken, newest first.
            if (albumId == null) {
                imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_data" }, null, null,
                        orderBy);
            } else {
                imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_data" }, "bucket_id=?",
                        new String[] { albumId }, orderBy);
            }
            if (imagecursor != null) {
                pictures = new ArrayList<String>();
                for (int i = 0; i < imagecursor.getCount(); i++) {
                    imagecursor.moveToPosition(i);
                    int dataColumnIndex = imagecursor.getColumnIndex("_data");
                    pictures.add(imagecursor.getString(dataColumnIndex));
                }
            }
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }
        // Ticks are restored only when paths were passed in or already chosen.
        if (pictures != null && selectedItems != null && !selectedItems.isEmpty()) {
            showSelectedStatus(pictures);
        }
        return pictures;
    }

    private void showSelectedStatus(final List<String> pictures) {
        // This is called from doInBackground. The sparse array and the adapter are therefore
        // touched on the UI thread. The positions match imageUrls because onPostExecute copies
        // this same list in the same order.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < pictures.size(); i++) {
                    // Compares every loaded path with every chosen path. With 500 images and 9
                    // choices that is 4500 equals checks.
                    for (int j = 0; j < selectedItems.size(); j++) {
                        if (pictures.get(i).equals(selectedItems.get(j))) {
                            mSparseBooleanArray.put(i, true);
                        }
                    }
                }
                if (mSparseBooleanArray.size() > 0) {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private class LoaderTask extends AsyncTask<String, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {
            String albumId = null;
            // execute(albumId) always passes a one-element array, so params[0] is the id, or null
            // when all images are wanted.
            if(params != null){
                albumId = params[0];
            }
            return loadPics(albumId);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // The old list is cleared first. A null result leaves the grid empty without a
            // refresh.
            imageUrls.clear();
            if (result != null) {
                imageUrls.addAll(result);
                imageAdapter.notifyDataSetChanged();
            }
        }

        List<String> loadPics(String albumId) {
            return loadPictures(albumId);

        }
    }

    protected void onPosClick(int pos) {

        boolean status = mSparseBooleanArray.get(pos);
        // willStatus is the opposite of the tile's current tick. Positions never stored read as
        // false.
        boolean willStatus = status?false:true;

        // Single mode ignores the toggle. It appends the tapped path and finishes at once with
        // choose_done true.
        if (isSinglePhotoSelect) {
            selectedItems.add(imageUrls.get(pos));
            procChoose(true);
            return;
        }

        //图片多选
        if (size >= maxSizeLimit && willStatus) {
            Toast.makeText(MultiPhotoSelectActivity.this, getString(R.string.max_size_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        if (willStatus) {
            mSparseBooleanArray.put(pos, willStatus);
            selectedItems.add(imageUrls.get(pos));
        } else {
            mSparseBooleanArray.delete(pos);
            // Removes the first entry equal to this path.
            selectedItems.remove(imageUrls.get(pos));
        }

        // Finds the check mark through the Integer position tag set in getView. It is null when
        // that tile is off screen. In that case the next getView sets its visibility from
        // mSparseBooleanArray.
        View chooseView = gridView.findViewWithTag(pos);
        if (willStatus) {
            size++;
            if (chooseView != null) {
                chooseView.setVisibility(View.VISIBLE);
            }
        } else {
            size--;
            if (chooseView != null) {
                chooseView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_img_event_layout) {
            onBackPressed();
        } else {
            onRightClick();
        }
    }

    protected void onRightClick() {
        procChoose(true);
    }

    /**
     * Reads the outer activity's imageUrls and mSparseBooleanArray directly rather than holding
     * its own data.
     */
    public class ImageAdapter extends BaseAdapter {
        Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return imageUrls.size();
        }

        public Object getItem(int position) {
            // Returns null; getView reads the path straight from imageUrls.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.row_multiphoto_item, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.chooseView = (ImageView) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled cells get a fresh position tag here, so findViewWithTag in onPosClick
            // reaches the cell showing that position now.
            holder.chooseView.setTag(position);
            boolean isChecked = mSparseBooleanArray.get(position);
            if (isChecked) {
                holder.chooseView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseView.setVisibility(View.INVISIBLE);
            }

            // A new listener is attached on every bind because recycled views move between
            // positions, and each listener captures the current one.
            holder.imageView.setOnClickListener(new ItemListener(position));

            String path = imageUrls.get(position);

            if(isGlide){
                // Loads the file centre-cropped with no fade. thumbnail(0.5f) shows a half-size
                // version first while the full image loads.
                glide.load(new File(path))
                        .centerCrop()
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }else{
                //使用ImageLoader加载图片
                String fileUrl = ImageDownloader.Scheme.FILE.wrap(path);
                ImageLoader.getInstance().displayImage(fileUrl,holder.imageView,displayOptions);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView chooseView;
        }

        class ItemListener implements View.OnClickListener {

            int pos;

            private ItemListener(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View view) {
                onPosClick(pos);
            }
        }
    }
}
