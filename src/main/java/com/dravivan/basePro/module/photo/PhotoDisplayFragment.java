/*
 * Shows one picture in the preview pager: a GIF bundled as a drawable, a locally cached photo, or
 * a zoom image or placeholder while the full photo downloads. mField holds either a server file id
 * (no '/') or a URL, and getFileId turns it into the cache key by hashing URLs with
 * getMd5Password. updateView decides what to show and starts a download through FHttpUtil, with
 * this fragment as progress listener and callback. publicProgress and callback then post view
 * updates to the UI thread, and a successful callback runs updateView again to show the downloaded
 * file. The last progress value is kept in the arguments bundle under "p", so a recreated view can
 * redraw the bar.
 */
package com.dravivan.basePro.module.photo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.baseui.R;
import com.dravivan.component.img.ImageSource;
import com.dravivan.component.img.SubsamplingScaleImageView;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PhotoDisplayFragment extends BaseFragment implements FHttpCallback,FHttpProgressor{

	/**
	 * Holds either a server file id or a full URL; isFileId tells them apart by the presence of
	 * '/'.
	 */
	private String mField ;
	private ImageView forwardView;

	private ProgressBar progress;
	private SubsamplingScaleImageView iv ;
	private GifImageView gitView ;
	private String userId;

	/**
	 * Overwritten in onCreateView from the activity's SHARE_FROM extra, where -1 means no sharing.
	 */
	private int shareFrom = ShareCircleEntity.ShareFromType.TYPE_PERSON;

    private TextView tvPicNotExist;

	public static PhotoDisplayFragment newInstance(String field,String userId) {
		PhotoDisplayFragment mf = new PhotoDisplayFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fileId", field);
		bundle.putString("u", userId);
		mf.setArguments(bundle);
		return mf;
	}
	/**
	 * Sets the fields only; onCreateView sets them again from the arguments bundle.
	 */
	public void updateArgs(String field,String userId){
		mField = field ;
		this.userId = userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.item_picture_preview, null);

		progress = (ProgressBar) rootView.findViewById(R.id.download_progress);
		gitView = (GifImageView) getViewInstance(rootView, R.id.gif_view);
		progress.setVisibility(View.GONE);
		iv = (SubsamplingScaleImageView) rootView.findViewById(R.id.zoom_view);
		// A tap on the zoom view closes the whole preview through the activity, which returns its
		// list.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity f = getActivity();
				if(f != null)
					 ((PhotoDisplayActivity)f).finishActivity();
			}
		});

		forwardView = (ImageView)rootView.findViewById(R.id.icon_forword);
		forwardView.setVisibility(View.GONE);
		// The default of -1 matches PhotoDisplayActivity.SHARE_FROM_INVALID and keeps the forward
		// button hidden in updateView.
		shareFrom = getActivity().getIntent().getIntExtra(PhotoDisplayActivity.SHARE_FROM, -1);
		registerShareListener(forwardView);

        tvPicNotExist = (TextView) rootView.findViewById(R.id.tv_pic_not_exist);
        tvPicNotExist.setVisibility(View.GONE);

		updateArgs(getArguments().getString("fileId"), getArguments().getString("u"));

		// A download for this id may have been started by an earlier view; registering keeps its
		// progress and completion reaching this fragment.
		if (FHttpUtil.getInstance().isDownloading(getFileId()))
			FHttpUtil.getInstance().registerObserver(getFileId(), this,this);

		updateView();
		return rootView;
	}

	private void registerShareListener(View iv) {

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu has one entry (save), or for TYPE_CLS_ACT two entries (share, then
				// save); item1 is the first entry, so its meaning depends on shareFrom.
				String[] menus = {getString(R.string.str_save_pic)};
				if( shareFrom == ShareCircleEntity.ShareFromType.TYPE_CLS_ACT ){
					menus = new String[]{getString(R.string.str_share_to_circle),getString(R.string.str_save_pic)};
				}
				DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.item1) {
							if (shareFrom == ShareCircleEntity.ShareFromType.TYPE_CLS_ACT) {
								forward();
							}else{
								FileUtil.savePicture(getActivity(), FileUtil.getFileByName(FileUtil.getPhotoName(getFileId())).getPath(), getFileId());
								showTip(getString(R.string.str_save_ok));
							}
                        }else{
                        	FileUtil.savePicture(getActivity(), FileUtil.getFileByName(FileUtil.getPhotoName(getFileId())).getPath(), getFileId());
							showTip(getString(R.string.str_save_ok));
                        }
                    }
                }, menus),true);
			}
		});
	}

	private void forward(){
		FileParam photoParam = new FileParam();
		photoParam.setFileId(mField);
		photoParam.setFileType(FileType.TYPE_PHOTO);
		List<FileParam> atts = new ArrayList<>();
		atts.add(photoParam);
	}

	public void updateView() {

		LogUtil.d(this, "updateview ==============");

		forwardView.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		tvPicNotExist.setVisibility(View.GONE);

        // A field such as "smile.gif" becomes "g_smile.gif" and then, with the last four
        // characters cut, "g_smile", which is looked up as a drawable name; no download is made
        // for GIFs.
        if (mField.endsWith(".gif")){
			String gifname = "g_" + mField;
            gifname = gifname.substring(0,gifname.length()-4);
			gitView.setImageResource(FileUtil.getDrawableId(FileUtil.getGifName("",gifname),getActivity()));
			gitView.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
		}else {

            String fileId=getFileId();
            String filename = FileUtil.getPhotoName(fileId);
            File file = FileUtil.getFileByName(filename);

            // A non-empty cached file counts as complete; the forward menu is offered only here,
            // when sharing is enabled.
            if (FileUtil.getFileLen(file) > 0) {
                iv.setImage(ImageSource.uri(file.getAbsolutePath()));
                if (shareFrom != -1)
                    forwardView.setVisibility(View.VISIBLE);
            } else {

                // Without the full photo, the zoom-name file is shown if it is cached, else the
                // placeholder drawable, while the full file is fetched.
                String zoomFileName = FileUtil.getZoomName(fileId);
                File zoomFile = FileUtil.getFileByName(zoomFileName);

                if (FileUtil.getFileLen(zoomFile) > 0) {
                    iv.setImage(ImageSource.uri(zoomFile.getAbsolutePath()));
                } else {
                    iv.setImage(ImageSource.resource(R.drawable.ic_picture));
                }

				if (PhotoService.isNotExist(fileId)) {
                    tvPicNotExist.setVisibility(View.VISIBLE);
				} else if (FHttpUtil.getInstance().isDownloading(fileId)) {
                    progress.setVisibility(View.VISIBLE);
					progress.setProgress(getProgress());
                    return;
                }

                if (isFileId(mField)) {
                    String path = FileUtil.getFileByName(filename).getAbsolutePath();
                    // File ids get a download URL built from the id and userId, which must parse
                    // as an int; URL fields are fetched directly. Any partial file is deleted
                    // first, and the download is saved under the same cache name checked above.
                    String url = FileUpDownUtil.getDownloadUrl(fileId, FileType.TYPE_PHOTO, "", Integer.parseInt(userId));

                    LogUtil.printInfo("photo-display-url", "download->" + url);
                    FileUtil.delFile(filename);
                    FHttpUtil.getInstance().download(fileId, path, url, this, this, false);
                } else {
                    String path = FileUtil.getFileByName(filename).getAbsolutePath();
                    String url = mField;
                    LogUtil.printInfo("photo-display-url", "download->" + url);
                    FileUtil.delFile(filename);
                    FHttpUtil.getInstance().download(fileId, path, url, this, this, false);
                }
            }
        }
	}

	private String getFileId(){

		// A field such as "dir/a.jpg" contains '/', so its MD5 hash serves as the id and cache
		// key.
		return isFileId(mField) ? mField : StringCommonUtil.getMd5Password(mField);
	}

	private boolean isFileId(String field) {
		return !field.contains("/");
	}

	private int getProgress(){
		// Gives 0 until publicProgress has stored a value, since Bundle.getInt defaults to 0.
		return getArguments().getInt("p");
	}
	
    @Override
    public void onDestroyView() {
        // Nulled so that progress and completion callbacks arriving after the view is gone do
        // nothing.
        progress = null;
        tvPicNotExist = null;
        super.onDestroyView();
    }
    
	@Override
	public void publicProgress(String fileId,int progressCurrent) {
		// Stored in the arguments first, so the value outlives the view and is reused by
		// updateView.
		getArguments().putInt("p", progressCurrent);
		if (!isInvalid() && progress != null) {
            // One runnable is created lazily and reused; it reads the latest stored value when it
            // runs, so queued posts show the newest progress.
            if(runnable == null){
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.setVisibility(View.VISIBLE);
                            progress.setProgress(getProgress());
                        }
                    }
                };
            }
            // View changes are posted to the UI thread, where progress is checked again because
            // onDestroyView may have cleared it in the meantime.
            getActivity().runOnUiThread(runnable);
		}
	}

    private Runnable runnable = null;

	@Override
	public void callback(boolean upload, final String file, final int errorDesc) {

		// Ignores completions for other files; a non-zero errorDesc marks the id as missing in
		// PhotoService, and zero clears that mark.
		if (progress != null && !isInvalid() && file.equals(getFileId())) {

		        if(errorDesc != 0){
                    PhotoService.putNotExist(file);
                }else{
		              PhotoService.remove(file);
            }
	        		getActivity().runOnUiThread(new Runnable() {

	        			@Override
	        			public void run() {
	        				if (progress == null)
	        					return;
	        				// On failure only the bar is hidden; on success updateView finds the
	        				// downloaded file and displays it.
	        				if(errorDesc != 0){
                                progress.setVisibility(View.GONE);
                            }else{
		     	        			updateView();
                            }
	        			}
	        		});
		}
	}

	/**
	 * Copies the cached file for this id into DCIM off the UI thread and shows a toast when
	 * saveToDCIM returns 0.
	 */
	class AsyncSavePic extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {

			int resultCode = FileUtil.saveToDCIM(getActivity(), FileUtil.getFilePathById(getFileId()), getFileId(), ".jpg");

			return resultCode;
		}

		@Override
		protected void onPostExecute(Object resultCode) {
			if ((Integer) resultCode == 0) {
				ToastUtils.showMessage(getActivity(), R.string.save_success);
			} else if ((Integer) resultCode == -1) {
			}
		}
	}
}
