/*
 * Lets the user pick photos in a grid from the device's image store, either all images or one
 * album. onCreate reads the intent extras, builds the title bar and grid, then an AsyncTask
 * queries MediaStore off the UI thread and hands the file paths to the adapter. Selection is held
 * in two structures kept in step: a SparseBooleanArray of checked grid positions and a list of
 * chosen paths, with size counting them against the limit. The chosen paths go back to the caller
 * through setResult, either on the title bar's right action or on back, with choose_done telling
 * the two apart.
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

public class SinglePhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    protected GridView gridView;
    /**
     * Count of chosen items checked against maxSizeLimit; it starts at the number of preselected
     * paths and moves by one on each toggle in onPosClick.
     */
    protected int size;
    protected ImageAdapter imageAdapter;
    private String albumId;
    /**
     * Paths in display order, newest taken first; grid position i is index i here, which the keys
     * of mSparseBooleanArray depend on.
     */
    protected ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Checked state per grid position; a position with no entry reads as false.
     */
    protected SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    /**
     * Chosen file paths returned to the caller; it starts with the preselected paths from the
     * intent, including any that are not in this album.
     */
    protected ArrayList<String> selectedItems = new ArrayList<String>();
    private static final String TAG = SinglePhotoSelectActivity.class.getSimpleName();
    private int maxSizeLimit;
    private boolean isGlide = true;
    private RequestManager glide;
    private DisplayImageOptions displayOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        // initParams must run first because initViews reads maxSizeLimit, and initData needs the
        // gridView that initViews looks up.
        initParams();
        initViews();
        initData();
    }

    protected void initParams() {
        albumId = getIntent().getStringExtra("album_id");
        // The limit is 9 when the caller passes none.
        maxSizeLimit = getIntent().getIntExtra("max_size_limit", 9);
        ArrayList<String> tempSelectedItems = getIntent().getStringArrayListExtra("SELECTED_PICS");
        if (tempSelectedItems != null) {
            selectedItems.addAll(tempSelectedItems);
            size = tempSelectedItems.size();
        }
        // Only one loader is prepared: a Glide RequestManager bound to this activity, or the
        // universal-image-loader options that getView's other branch uses.
        if (isGlide) {
            glide = Glide.with(this);
        } else {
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
        titleMoudle.initActionMode(true, false, true, true, false);
        titleMoudle.setActionTitle(getString(R.string.choose_picture));
        titleMoudle.setActionLeftIcon(R.drawable.icon_back);
        // The right "complete" text is only shown for limits above 1; with a limit of 1 the
        // selection still reaches the caller through back.
        if (maxSizeLimit > 1) {
            titleMoudle.setActionRightText(getString(R.string.app_comple));
        }
        titleMoudle.setEvent(this);
        gridView = (GridView) findViewById(R.id.gridview);
    }


    private void initData() {
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(this);
            gridView.setAdapter(imageAdapter);
        }

        LoaderTask loaderTask = new LoaderTask();
        // A null albumId makes loadPictures query every image instead of a single bucket.
        loaderTask.execute(new String[]{albumId});
    }

    /**
     * Loads the picture paths of the album in the background.
     */
    private class LoaderTask extends AsyncTask<String, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {
            String albumId = null;
            if (params != null) {
                albumId = params[0];
            }
            // Runs on the worker thread, so the MediaStore query does not block the UI.
            return loadPics(albumId);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Runs on the UI thread; the list is cleared even for a null result, but the adapter
            // is only notified when there is a result.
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

    @Override
    protected void onStop() {
        ImageLoader.getInstance().stop();
        super.onStop();
    }

    public class ImageAdapter extends BaseAdapter {

        Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.row_multiphoto_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.chooseView = (ImageView) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tagging the check view with its position lets onPosClick find the on-screen view
            // with findViewWithTag; recycled rows are retagged on every bind.
            holder.chooseView.setTag(position);

            // Visibility always comes from the sparse array, so a recycled row never keeps the
            // previous position's check state.
            final boolean isChecked = mSparseBooleanArray.get(position);
            if (isChecked) {
                holder.chooseView.setVisibility(View.VISIBLE);
            } else {
                holder.chooseView.setVisibility(View.INVISIBLE);
            }

            // A fresh listener on every bind makes a recycled view report its current position,
            // not the one it was created for.
            holder.imageView.setOnClickListener(new ItemListener(position));
            final String path = imageUrls.get(position);
            if (isGlide) {
                // thumbnail(0.5f) first shows a half-size version while the full centre-cropped
                // image loads.
                glide.load(new File(path)).centerCrop().dontAnimate().thumbnail(0.5f).into(holder.imageView);
            } else {
                // ImageLoader needs a URI, so the raw path is wrapped in the file scheme.
                String fileUrl = ImageDownloader.Scheme.FILE.wrap(path);
                ImageLoader.getInstance().displayImage(fileUrl, holder.imageView, displayOptions);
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

    /**
     * Writes the selected paths and the done flag into the launching intent. RESULT_OK is set in
     * both cases, but only the done case finishes the activity here.
     */
    public void procChoose(boolean isChooseDone) {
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
        // Back passes false and super.onBackPressed then closes the screen, so the caller still
        // gets the current selection with choose_done false.
        procChoose(false);
        super.onBackPressed();
    }

    /**
     * Returns null when the query gives no cursor, otherwise the paths ordered newest DATE_TAKEN
     * first. The cursor is closed in finally even if reading a row throws.
     */
    protected List<String> loadPictures(String albumId) {
        List<String> pictures = null;
        final String orderByDate = MediaStore.Images.Media.DATE_TAKEN + " desc";
        Cursor imagecursor = null;
        try {
            if (albumId == null) {
                imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null,
                        orderByDate);
            } else {
                imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[]{albumId}, orderByDate);
            }
            if (imagecursor != null) {
                pictures = new ArrayList<String>();
                for (int i = 0; i < imagecursor.getCount(); i++) {
                    imagecursor.moveToPosition(i);
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // The DATA column of each row holds the image's file path.
                    pictures.add(imagecursor.getString(dataColumnIndex));
                }
            }
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }
        // Still on the worker thread here, so marking preselected items is handed to the UI
        // thread.
        if (pictures != null && selectedItems != null && !selectedItems.isEmpty()) {
            showSelectedStatus(pictures);
        }
        return pictures;
    }

    private void showSelectedStatus(final List<String> pictures) {
        // Queued to the UI thread before the task's result is delivered. Each picture is compared
        // with every selected path; for example, pictures [a, b, c] and selected [c] put position
        // 2 in the sparse array.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pictures.size(); i++) {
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


    protected void onPosClick(int pos) {
        final boolean status = mSparseBooleanArray.get(pos);
        final boolean willStatus = !status;
        // Only new selections are blocked at the limit. With a limit of 9 and size 9, tapping an
        // unchecked photo shows the toast, while tapping a checked one still unchecks it and size
        // drops to 8.
        if (size >= maxSizeLimit && willStatus) {
            Toast.makeText(this, getString(R.string.max_size_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        if (willStatus) {
            mSparseBooleanArray.put(pos, willStatus);
            selectedItems.add(imageUrls.get(pos));
        } else {
            mSparseBooleanArray.delete(pos);
            // remove(Object) drops the first equal path from the list.
            selectedItems.remove(imageUrls.get(pos));
        }

        // This is null when the row is off screen; the next getView for that position then shows
        // the state from the sparse array.
        View chooseView = gridView.findViewWithTag(pos);
        if (willStatus) {
            size++;
            if (chooseView != null) {
                chooseView.setVisibility(View.VISIBLE);
            }
        } else {
            size--;
            if (chooseView != null) {
                // A deselected check view is hidden with GONE here, whereas getView uses
                // INVISIBLE.
                chooseView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // The left icon acts as back; any other view routed to this listener counts as the
        // complete action.
        if (view.getId() == R.id.left_img_event_layout) {
            onBackPressed();
        } else {
            onRightClick();
        }

    }

    protected void onRightClick() {
        procChoose(true);
    }

}
