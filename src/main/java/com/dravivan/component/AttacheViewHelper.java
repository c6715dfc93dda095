/*
 * Shows a list of FileParam attachments inside a given layout. Image lists go to a MaxGridView
 * through PicsGridAdapter, while a video or a lone photo goes to a single ImageView sized to the
 * visible area. viewAttaches stores the list and root view and looks up the child views. The
 * MediaFileHelper download callback set in the constructor then calls showAttach with those stored
 * values, so each finished download redraws whichever list was shown last. visibleWidth and
 * visibleHeight are fixed at construction, using the padding value held at that time.
 */
package com.dravivan.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravivan.basePro.module.baseUI.PicsGridAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.lanmenix.util.FileUtil;

import java.io.File;
import java.util.List;

public class AttacheViewHelper {
    private Bitmap sigleBitmap;
    private int visibleWidth;// 当前可见区域（明确区分不等于当前屏幕）的宽。
    private int visibleHeight;

    /**
     * Passed to each new PicsGridAdapter, so a change takes effect on the next grid shown.
     */
    private int picsWidthPadding = 70;

    public int getMultiImgsPadding() {
        return multiImgsPadding;
    }

    public void setMultiImgsPadding(int multiImgsPadding) {
        this.multiImgsPadding = multiImgsPadding;
    }

    /**
     * Changing this after construction does not change visibleWidth, which was computed from the
     * value held at that time.
     */
    private int multiImgsPadding = 54;//图片距离父容器左右padding大小
    Context mContext;
    View rootView;
    private MediaFileHelper mediaFileHelper;

    private MaxGridView multiImgs;
    private View singleImgs;
    private View audioView;


    public AttacheViewHelper(Context context) {
        this.mContext = context;
        mediaFileHelper = new MediaFileHelper(context);
        mediaFileHelper.setFileDownLoadCallback(new MediaFileHelper.FileDownLoadCallback() {
            @Override
            public void onFileDownload(MediaFileHelper.UiParams obj) {
                // Runs for any finished download, so the whole stored list is redrawn, not only
                // the file that arrived.
                showAttach(mList, rootView);
            }
        });

        // Screen width in pixels minus the padding in dp times the density; a 1080 px screen at
        // density 3 gives 1080 - 3 * 54 = 918.
        visibleWidth = (int) (ResourceUtil.getScreenWidth(context) - ResourceUtil.getDensity(context) *
                multiImgsPadding);
        visibleHeight = ResourceUtil.getScreenHeight(context);

    }

    public int getPicsWidthPadding() {
        return picsWidthPadding;
    }

    public void setPicsWidthPadding(int _picsWidthPadding) {
        this.picsWidthPadding = _picsWidthPadding;
    }

    List<FileParam> mList;

    public void viewAttaches(List<FileParam> list, View layout) {
        // An empty list hides the layout and clears the earlier list, so a later download
        // callback keeps the layout hidden.
        if (list == null || list.size() == 0) {
            mList = null;
            rootView = layout;
            layout.setVisibility(View.GONE);
        } else {
            mList = list;
            rootView = layout;
            // The child views are looked up only here, so showAttach needs a non-empty
            // viewAttaches call to have run first.
            multiImgs = (MaxGridView) ResourceUtil.findViewById(layout, R.id.img_multi);
            singleImgs = ResourceUtil.findViewById(layout, R.id.img_single);
            audioView = ResourceUtil.findViewById(layout, R.id.audio_panel);
            showAttach(list, rootView);
        }
    }

    /**
     * Affects only the grid found by the latest non-empty viewAttaches call; before such a call
     * multiImgs is null and nothing changes.
     */
    public void setNotClicked() {
        if (multiImgs != null) {
            multiImgs.setClickable(false);
            multiImgs.setEnabled(false);
            multiImgs.setFocusable(false);
        }
    }

    private void showAttach(List<FileParam> mediaAtts, View view) {
        if (mediaAtts == null || mediaAtts.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            // The audio panel is hidden for every list. Only the first file's type picks the view,
            // and types other than 1 and 3 leave both image views as they were.
            audioView.setVisibility(View.GONE);
            int attSize = mediaAtts.size();
            FileParam firstParam = mediaAtts.get(0);
            int fileType = firstParam.getFileType();

            if (fileType == 1) {
                // A non-empty list always has attSize of at least 1, so type 1 always goes to the
                // grid, even for a single image.
                if (attSize >= 1) {
                    showMultiImg(mediaAtts, multiImgs);
                } else {
                    showSingleImg(firstParam);
                }
            } else if (fileType == 3) {
                showSingleImg(firstParam);
            }
        }
    }


    private void showMultiImg(final List<FileParam> atts, MaxGridView multiImgs) {
        singleImgs.setVisibility(View.GONE);
        multiImgs.setVisibility(View.VISIBLE);
        // Names ending in "init.jpgt" get their file id reset to the name up to ".jpgt", so
        // "abcinit.jpgt" gives id "abcinit". This changes the caller's FileParam objects.
        for (FileParam param : atts) {
            String fileName = param.getFileName();
            String subPrefix = "init.jpgt";

            if (!TextUtils.isEmpty(fileName) && fileName.endsWith(subPrefix)) {
                String actualId = fileName.substring(0, fileName.indexOf(".jpgt"));
                param.setFileId(actualId);
            }
        }


        PicsGridAdapter picsAdapter = new PicsGridAdapter(mContext, picsWidthPadding);
        picsAdapter.setShowThum(true);
        picsAdapter.setDataSource(atts);
        multiImgs.setAdapter(picsAdapter);

        // The preview gets the full list and the tapped index, so it opens at that image.
        multiImgs.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long offset) {
                mediaFileHelper.imgPreview(atts, index, 2);
            }
        });

    }

    private void showSingleImg(FileParam file) {
        multiImgs.setVisibility(View.GONE);
        singleImgs.setVisibility(View.VISIBLE);
        ImageView img = (ImageView) ResourceUtil.findViewById(singleImgs, R.id.img);

        ImageView playImg = (ImageView) ResourceUtil.findViewById(singleImgs, R.id.play);
        // FIT_XY is the starting scale type; showSigleBitmap may switch it to FIT_START or resize
        // the view.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        if (FileType.TYPE_PHOTO == file.getFileType()) {
            playImg.setVisibility(View.GONE);
            // Ids starting with "init" are replaced by the file name cut at ".jpgt", as in
            // showMultiImg.
            if (!TextUtils.isEmpty(file.getFileId()) && file.getFileId().startsWith("init")) {
                String actualId = file.getFileName().substring(0, file.getFileName().indexOf(".jpgt"));
                file.setFileId(actualId);
            }
            showSigleBitmap(file, img);
        } else if (FileType.TYPE_VIDEO == file.getFileType()) {
            // Videos load a thumbnail, with icon_pic_load shown as the placeholder.
            mediaFileHelper.showFileParamDownload(file, img, 0, R.drawable.icon_pic_load, true);

            //缩略图已下载时显示播放图标
            if (FileUtil.zoomExist(file.getFileId())) {
                playImg.setVisibility(View.VISIBLE);
            } else {
                playImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示单张图片，未下载时先下载
     *
     * @param file 条目数据
     * @param img  显示图片的控件
     */
    private void showSigleBitmap(FileParam file, ImageView img) {
        String picName = FileUtil.getPhotoName(file.getFileId());
        File picFile = FileUtil.getFileByName(picName);
        // If the file is absent, a download is requested and nothing is drawn yet. The
        // constructor's callback later runs showAttach, which comes back here and finds the file.
        if (picFile.exists()) {
            int[] wh = FileUtil.getPictureSize(picFile.getAbsolutePath());
            int width = wh[0];
            int heidht = wh[1];

            // A width of zero means the size could not be read, and the image is skipped.
            if (width != 0) {
                int scale = 1;
                // For an image narrower than visibleWidth, scale stays 1. If the image is taller
                // than visibleHeight, scale becomes Math.round(visibleHeight / height), so 1920 /
                // 3000 rounds to 1, and the view is set to the image width with a wrapped height.
                // A shorter image is drawn top-aligned with FIT_START.
                if (visibleWidth > width) {
                    int willHeight = Math.round(heidht * scale);

                    if (willHeight > visibleHeight) {

                        scale = Math.round(visibleHeight * 1.0f / heidht);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
                        params.width = width;
                        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        img.setLayoutParams(params);
                    } else {
                        img.setScaleType(ImageView.ScaleType.FIT_START);
                    }
                } else {
                    // For an image at least as wide, scale is the rounded width ratio, so 2000 /
                    // 918 gives 2. If height / scale still exceeds visibleHeight, for example 6000
                    // / 2 = 3000 > 1920, scale becomes round(6000 / 1920) = 3 and the view is
                    // sized to 2000 / 3 = 666 by 1920.
                    scale = Math.round(width * 1.0f / visibleWidth);
                    int willHeight = heidht / scale;

                    if (willHeight > visibleHeight) {
                        scale = Math.round(heidht * 1.0f / visibleHeight);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
                        params.width = width / scale;
                        params.height = visibleHeight;
                        img.setLayoutParams(params);
                    }
                }

                // The chosen scale is passed to FileUtil.decodeBitmap; a null result leaves the
                // image view as it was.
                sigleBitmap = FileUtil.decodeBitmap(picFile.getAbsolutePath(), scale);
                if (sigleBitmap != null) {
                    img.setImageBitmap(sigleBitmap);
                }
            }
        } else {
            mediaFileHelper.downloadFile(file.getFileId(), FileType.TYPE_PHOTO, 0, false);
        }
    }


}
