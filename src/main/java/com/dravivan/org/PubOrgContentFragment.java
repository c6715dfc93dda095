/*
 * Builds the form for publishing organization content: a required logo image, a title, a body that
 * mixes text and inline pictures, a scope (normal or VIP) and an optional price, and submits it
 * through the organize service. initViews wires the views and loads the price list, and
 * callBackInUiImpl reloads that list when the service reports prices. Logo pictures come from the
 * album or the camera and reach onCropComplete, which fills mLogoFile. Inline pictures go into
 * mFileList and the editor under the same path, so send can match each picture back to its
 * FileParam.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dravivan.basePro.module.audio.Mp3PlayerWrapper;
import com.dravivan.basePro.module.audio.Mp3RecorderPanel;
import com.dravivan.basePro.module.baseUI.PublishBaseFragmentCache;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.photo.PhotoFragment;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.entity.orgnaize.OrgContentPubEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrgContentPubSubEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.Content;
import com.dravivan.component.ImageTextEditorView;
import com.dravivan.photochooser.AlbumActivity;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lanmenix.android.SelectAbleSimpleAdapter;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class PubOrgContentFragment extends PublishBaseFragmentCache {
    public static final int CONTENT_HEAD_MAX = 45;
    public static final int CONTENT_HEAD_LENGTH = 40;
    /**
     * Returned from getContentMaxInputLength as the content length limit reported to the base
     * class.
     */
    private static final int CONTENT_INPUT_CONTEXT = 9999;
    private static final int REQUEST_CHOOSE_RECORD_AUDIO = 0x03ff;
    /**
     * Intent extra key read in initViews; its value becomes mOrgId.
     */
    public static final String WORK_ID = "strWorkId";
    /**
     * The inherited mContant view, cast in initViews; the layout must provide an
     * ImageTextEditorView there, or the cast throws ClassCastException.
     */
    ImageTextEditorView mContentWithPic;
    HorizontalListView mHorizontalListView;
    ListView mListViewForScrollView;
    Mp3PlayerWrapper mp3PlayerWrapper;

    /**
     * Null if the launching intent lacks WORK_ID, since getStringExtra returns null for a missing
     * key; it is used for the price query and stored on the published entity.
     */
    private String mOrgId;
    private PriceAdapter mPriceAdapter;
    private View mPriceChooseView;
    private ToggleButton mTogPrice;
    /**
     * Stays null until a logo finishes in onCropComplete; isContentValidate refuses to publish
     * while it is null or has neither a file id nor a file name.
     */
    private FileParam mLogoFile;
    /**
     * Also passed to onCropComplete as its serviceId to mean the result is the logo, in both the
     * album and the camera paths.
     */
    private static final int REQUEST_CODE_CHOOSE_LOGO_PHOTO = 1500;

    private static final int REQUEST_CODE_TAKEN_LOGO_PHOTO = 1501;
    private ImageView mLogoView;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_publish_org;
    }


    @Override
    public void doSend() {


    }

    @Override
    public int getContentMaxInputLength() {
        return CONTENT_INPUT_CONTEXT;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mOrgId = getActivity().getIntent().getStringExtra(WORK_ID);
        // Both fields point at the same view; the subclass type is needed for the content list and
        // bitmap insertion.
        mContentWithPic = (ImageTextEditorView) mContant;
        mListViewForScrollView = (ListView) ResourceUtil.findViewById(rootView, R.id.enter_list_view);
        mHorizontalListView = (HorizontalListView) ResourceUtil.findViewById(rootView, R.id.prices);
        mPriceAdapter = new PriceAdapter(getActivity());
        // The list returned now is shown at once; after a successful FUNC_ID_OGZ_GET_PRICE
        // callback, callBackInUiImpl fetches and sets it again.
        mPriceAdapter.setData(ServiceManager.getInstance().getIOrganizeService().getPriceList(mOrgId, mCallBack));
        mHorizontalListView.setAdapter(mPriceAdapter);
        // A tap only moves the adapter's selection; mPrice is read from that selection when the
        // toggle turns on and again in send.
        mHorizontalListView.setOnItemClickListener(onItemClickListener);
        mTogPrice = (ToggleButton) ResourceUtil.findViewById(rootView, R.id.tog_org_content_price);
        mPriceChooseView = ResourceUtil.findViewById(rootView, R.id.pirce_choose);
        mLogoView = (ImageView) ResourceUtil.findViewById(rootView, R.id.org_pub_add_logo);

        // Tapping the logo opens a menu dialog whose items are handled by mChooseHead.
        mLogoView.setOnClickListener(mOnclickListener);
        scopeVip = (TextView) ResourceUtil.findViewById(rootView, R.id.scope_vip);
        scopeNormal = (TextView) ResourceUtil.findViewById(rootView, R.id.scope_normal);
        scopeNormal.setOnClickListener(mOnclickListener);
        scopeVip.setOnClickListener(mOnclickListener);
        // All three callbacks only log; the watcher does not change the text.
        mContentWithPic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d("s=" + s + " start=" + start + " count=" + count + " after=" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d("s=" + s + " start=" + start + " count=" + count + " before=" + before);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("s=" + s);
            }
        });
        mTogPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPriceChooseView.setVisibility(View.VISIBLE);
                    Object object = mPriceAdapter.getSelectedItem();
                    if (object != null) {
                        // The selected item is unboxed to int, the same number PriceAdapter
                        // formats as a price.
                        mPrice = (int) object;
                    } else {
                        // With the toggle on but nothing selected, the price falls back to 0.
                        mPrice = 0;
                    }
                } else {
                    mPrice = 0;
                    mPriceChooseView.setVisibility(View.GONE);
                }
            }
        });
        // After 50 ms, handleMessage passes the field list to the editor, which runs once the
        // setup here has finished.
        handler.sendEmptyMessageDelayed(0, 50);
        // Paints the buttons for the starting scope, 0, so "normal" begins highlighted.
        updateScopeChoice(mScope);

        mp3PlayerWrapper = new Mp3PlayerWrapper();
        // Created here so onAudioPlayClick always has a player to toggle.
        mp3PlayerWrapper.setOnlyShowFrame(true);
    }

    TextView scopeNormal;
    TextView scopeVip;
    /**
     * 0 means normal and 1 means VIP; the value is sent as the entity's scope.
     */
    private int mScope = 0;
    /**
     * Price sent with the entity; 0 whenever the toggle is off or no price is selected.
     */
    private int mPrice = 0;


    /**
     * Dispatches on view id: the two scope buttons set mScope and repaint, and the logo view opens
     * the image-source menu.
     */
    View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.scope_vip) {
                mScope = 1;
                updateScopeChoice(mScope);
            } else if (v.getId() == R.id.scope_normal) {
                mScope = 0;
                updateScopeChoice(mScope);
            } else if (v.getId() == R.id.org_pub_add_logo) {
                // Menu labels come from the pub_choose_img_src string array; mChooseHead maps
                // item1 to the album and item2 to the camera.
                DialogUtil.DialogParams params = new DialogUtil.DialogParams(mChooseHead, getResources()
                        .getStringArray(R.array.pub_choose_img_src));

                DialogUtil.showMenuDialog(getActivity(), params, true);
            }
        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPriceAdapter.setSeletedIndex(position);
        }
    };

    /**
     * Only 1 highlights VIP; any other value highlights normal, so the two buttons always show
     * opposite filled and outline styles.
     */
    private void updateScopeChoice(int pos) {
        if (pos == 1) {
            scopeVip.setTextColor(getResources().getColor(R.color.title_txt));
            scopeVip.setBackgroundResource(R.drawable.round_rect_fill_1ab3f2);
            scopeNormal.setTextColor(getResources().getColor(R.color.color_address));
            scopeNormal.setBackgroundResource(R.drawable.round_rect_1ab3f2);
        } else {
            scopeNormal.setTextColor(getResources().getColor(R.color.title_txt));
            scopeNormal.setBackgroundResource(R.drawable.round_rect_fill_1ab3f2);

            scopeVip.setTextColor(getResources().getColor(R.color.color_address));
            scopeVip.setBackgroundResource(R.drawable.round_rect_1ab3f2);
        }
    }


    @Override
    protected void setViewVisiable() {
        // Replaces any filters on the content view with one LengthFilter of Integer.MAX_VALUE, so
        // this filter caps nothing.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(Integer.MAX_VALUE);
        mContant.setFilters(filters);
        mChooseClass.setVisibility(View.GONE);
    }


    @Override
    protected boolean isContentValidate() {
        // Checks run in order logo, title, body; the first failure shows its own alert and stops,
        // so only one message appears at a time.
        if (mLogoFile == null || (TextUtils.isEmpty(mLogoFile.getFileId()) && TextUtils.isEmpty(mLogoFile.getFileName()))) {
            showAlertConfirmTip(getResources()
                    .getString(R.string.no_logo_file), null);

            return false;
        } else if (StringCommonUtil.isTextEmpte(mTitle)) {
            showAlertConfirmTip(getResources()
                    .getString(R.string.no_content_org_title), null);
            return false;
        } else if (StringCommonUtil.isTextEmpte(mContant)) {
            showAlertConfirmTip(getResources()
                    .getString(R.string.no_content_org), null);
            return false;
        }
        return true;

    }

    /**
     * Built with no explicit Looper, so it uses the looper of the thread that creates the
     * fragment; the message sent from initViews arrives there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            mContentWithPic.setmContentList(list);
            super.handleMessage(msg);
        }
    };


    List<Content> list = new ArrayList<>();


    /**
     * The max_size_limit extra of 1 asks the album for a single image; the result comes back under
     * REQUEST_CODE_CHOOSE_LOGO_PHOTO, and a failure to start is only logged.
     */
    protected void chooseLogoPhoto() {
        try {
            Intent intent = new Intent(getActivity().getBaseContext(), AlbumActivity.class);
            intent.putExtra("max_size_limit", 1);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_LOGO_PHOTO);
        } catch (Exception exp) {
            LogUtil.printInfo(PhotoFragment.class.getSimpleName(), "chooseMutilPhoto exp:" + exp.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Handled cases return so the base class never sees them; a cancelled result, an unknown
        // code, or an audio result with null data falls through to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_RECORD_AUDIO:
                    if (data != null) {
                        String fileName = data.getStringExtra("path");
                        LogUtil.d("fileName=" + fileName);
                        long duration = data.getLongExtra("duration", 0);
                        confirmAudioChoose(fileName, duration);
                        return;
                    }
                    break;
                case REQUEST_CODE_CHOOSE_LOGO_PHOTO:
                    onChooseTitleComplete(data);
                    return;
                case REQUEST_CODE_TAKEN_LOGO_PHOTO:
                    // The camera image is compressed first, then treated as a logo through
                    // onCropComplete, which reads the path from getInitPath.
                    compressImage();
                    onCropComplete(REQUEST_CODE_CHOOSE_LOGO_PHOTO);
                    return;
                default:
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getAttSizeLimit() {
        // With no list yet the full 9 is allowed; otherwise it is the room left under 9, capped at
        // 3 per pick and floored at 0, e.g. 7 files give 2, 4 files give 5 capped to 3, and 12
        // files give -3 raised to 0.
        if (mFileList == null) {
            return 9;
        } else {
            int temp = 9 - mFileList.size();
            if (temp > 3) {
                return 3;
            } else if (temp < 0) {
                return 0;
            }
            return temp;
        }
    }

    private void onChooseTitleComplete(Intent data) {
        if (data != null) {
            ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("photos");
            if (!photos.isEmpty()) {
                // Only the first chosen photo is used as the logo.
                copyPhoto(photos.get(0), REQUEST_CODE_CHOOSE_LOGO_PHOTO);
            }
        }
    }

    @Override
    public void onChooseMultiPicPrepareOk(List<String> picPaths) {
        // Pictures are inserted in the order given, and the progress shown for the pick is
        // dismissed once all are in.
        for (String picPath : picPaths) {
            insertBitmap(picPath);
        }
        dismissProgress();
    }

    private void insertBitmap(String filePath) {
        FileParam param = new FileParam();
        param.setFileType(1);
        // File name and local name are both the path, so findFileParam can later match the
        // editor's string for this picture.
        param.setFileName(filePath);
        param.setLocalName(filePath);
        mFileList.add(param);
        // The path is resolved through FileUtil.getFileByName before loading, the same mapping
        // onCropComplete uses for the logo.
        String imagePath = FileUtil.getFileByName(param.getFileName()).getAbsolutePath();

        BitmapDrawable bmpDrawable = (BitmapDrawable) Drawable.createFromPath(imagePath);
        // The editor keys the picture by its file name; send reads that key back as the content
        // string.
        mContentWithPic.insertBitmap(bmpDrawable, param.getFileName());
    }

    @Override
    protected void onCropComplete(int serviceId) {
        final String initPath = getInitPath();
        LogUtil.d(TAG, "getInitPath =" + initPath + serviceId);
        // serviceId selects the target: the logo code builds mLogoFile and shows it, 10010 inserts
        // the image into the body, and any other value is only logged.
        if (REQUEST_CODE_CHOOSE_LOGO_PHOTO == serviceId) {
            mLogoFile = new FileParam();
            mLogoFile.setFileType(1);
            mLogoFile.setFileName(initPath);

            String imagePath = FileUtil.getFileByName(initPath).getAbsolutePath();
            String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
            ImageLoader.getInstance().displayImage(imageUrl, mLogoView);
        } else if (10010 == serviceId) {
            // Delayed by 100 ms, and skipped if the fragment is invalid by then, so no picture is
            // inserted into a dead view.
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isInvalid()) {
                        insertBitmap(initPath);
                    }
                }
            }, 100);
        } else {
            LogUtil.d("error ");
        }
    }

    @Override
    public void send() {
        if (isContentValidate()) {
            showProgress(R.string.pub_wait);
            // Re-reads the selection only while the price panel is shown; when it is hidden,
            // mPrice keeps the 0 set by the toggle.
            if (mPriceChooseView.getVisibility() == View.VISIBLE) {
                Object selected = mPriceAdapter.getSelectedItem();
                mPrice = selected != null ? (int) selected : 0;
            }
            String strTitle = mTitle.getText().toString();
            List<Content> mList = mContentWithPic.getmContentList();
            OrgContentPubEntity entry = new OrgContentPubEntity();
            entry.setLogo(mLogoFile);
            entry.setOrgId(mOrgId);
            entry.setPrice(mPrice);
            entry.setScope(mScope);
            // Each editor item becomes one sub-entry in order; picture items also get the
            // FileParam found by their string key, which is null if none matches.
            for (Content content : mList) {
                OrgContentPubSubEntry subEntry = new OrgContentPubSubEntry();
                if (content.getDrawable() != null) {
                    FileParam param = findFileParam(content.getStr());
                    subEntry.setContent(content.getStr());
                    subEntry.setFile(param);
                } else {
                    subEntry.setContent(content.getStr());
                }
                entry.getSubEntrys().add(subEntry);
            }
            entry.setTitle(strTitle);
            // The result returns as FUNC_ID_OGZ_PUB_CONTENT_3C to callBackInUiImpl, which shows a
            // toast and finishes the activity on success.
            ServiceManager.getInstance().getIOrganizeService().reqPubOrgnizationContentNew(entry, mCallBack);
        }
    }

    /**
     * Linear search returning the first param whose local name equals the key, or null when none
     * does.
     */
    private FileParam findFileParam(String localName) {
        for (FileParam param : mFileList) {
            if (param.getLocalName().equals(localName)) {
                return param;
            }
        }
        return null;
    }

    @Override
    public boolean isCurrentService(int serviceId) {
        // Restricts callback handling to organize-service results.
        return serviceId == IOrganizeService.SERVICE_ID_ORGANIZE;
    }

    @Override
    protected void callBackInUiImpl(Object object, int serviceId, int funcId, int errorDesc) {
        switch (funcId) {
            case IOrganizeService.FUNC_ID_OGZ_GET_PRICE:
                // An errorDesc of 0 means success; any other value is mapped to a message and
                // shown in an alert.
                if (errorDesc == 0) {
                    // Fetched again with a null callback, so this refresh does not start another
                    // round of callbacks.
                    mPriceAdapter.setData(ServiceManager.getInstance().getIOrganizeService().getPriceList(mOrgId, null));
                } else {
                    showAlertConfirmTip(ResourceUtil.getErrorString(errorDesc), null);
                }
                break;
            case IOrganizeService.FUNC_ID_OGZ_PUB_CONTENT_3C:
                if (errorDesc == 0) {
                    Toast.makeText(getActivity(), R.string.org_content_pub_ok, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    showAlertConfirmTip(ResourceUtil.getErrorString(errorDesc), null);
                }
            default:
                break;
        }
    }

    @Override
    protected void saveCallBackData(Object object, int serviceId, int funcId, String errorDesc) {
        super.saveCallBackData(object, serviceId, funcId, errorDesc);
    }

    @Override
    public boolean isHaveData() {
        return super.isHaveData();
    }

    @Override
    protected void initCommonViews(View rootView) {
        mTitle = (EditText) rootView.findViewById(R.id.pub_title);
        mTitle.setOnTouchListener(editTouchListener);
        mChooseImg = rootView.findViewById(R.id.btn_picture);
        mChooseCamera = rootView.findViewById(R.id.btn_camera);
        mChooseVedio = rootView.findViewById(R.id.btn_vcamera);
        // The video and audio buttons are hidden but still receive the shared click listener
        // below; the timer button gets no listener here.
        mChooseVedio.setVisibility(View.GONE);
        mChooseAudio = rootView.findViewById(R.id.btn_audio);
        mChooseAudio.setVisibility(View.GONE);
        mChooseTime = rootView.findViewById(R.id.btn_timer);

        mChooseImg.setOnClickListener(mBtnClickListener);
        mChooseCamera.setOnClickListener(mBtnClickListener);
        mChooseVedio.setOnClickListener(mBtnClickListener);
        mChooseAudio.setOnClickListener(mBtnClickListener);

        mRecordPanel = (LinearLayout) rootView.findViewById(R.id.record_panel);
        // The recorder panel is not kept in a field; it reports through mRecordCallBack, set on
        // the next line.
        Mp3RecorderPanel recordWrapper = new Mp3RecorderPanel(getActivity(), mRecordIndicate, (TextView) mRecordPanel.findViewById(R.id.tv_time), (ImageButton) mRecordPanel.findViewById(R.id.record_icon), R.drawable.audio_pop, R.drawable.audio_press);
        recordWrapper.setCallback(mRecordCallBack);
    }

    @Override
    protected void onAudioPlayClick(View v) {
        LogUtil.d(TAG, "FileName= " + mFileList.get(0).getFileName());
        // Treats the first entry of mFileList as the audio file; the list must be non-empty here,
        // or get(0) throws.
        String audioName1 = mFileList.get(0).getFileName();
        String path = FileUtil.getFileByName(audioName1).getAbsolutePath();
        if (!FileUtil.isFileExist(path)) {//这里也控制一下是否存在
            Toast.makeText(getActivity().getBaseContext(), R.string.audio_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            String audioName;
            // A file with a server id is played under the name FileUtil derives from that id;
            // otherwise under its local file name.
            if (mFileList.get(0).getFileId() != null) {
                audioName = FileUtil.getAudioName(mFileList.get(0).getFileId());
            } else {
                audioName = mFileList.get(0).getFileName();
            }
            if (mp3PlayerWrapper.sameFile(audioName)) {//如果还是同一个文件改变字状态
                if (mp3PlayerWrapper.isPlaying(audioName)) {
                    mp3PlayerWrapper.stopPlay();
                } else {
                    mp3PlayerWrapper.startPlay();
                }
            } else {
                // A different file resets the player to the new name, binds it to the seek bar,
                // play/pause button and duration view, then starts playback.
                mp3PlayerWrapper.updateContent(audioName, 0, 0);
                mp3PlayerWrapper.updateContentView(mAudioSeek, mAudioPlayPause, false, R.drawable.audio_play, R.drawable.audio_pause, mAudioDuration);
                mp3PlayerWrapper.startPlay();
            }
        }
    }

    /**
     * Horizontal price chips whose items are int amounts; the selected chip gets the same filled
     * style used for the chosen scope.
     */
    class PriceAdapter extends SelectAbleSimpleAdapter {

        public PriceAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.org_content_pub_price_item;
        }

        @Override
        protected void updateView(ISimpleViewHolder iSimpleViewHolder, int position) {
            ViewHodler hodler = (ViewHodler) iSimpleViewHolder;
            // The item is an int in fen, formatted with the yuan string by
            // ResourceUtil.getPriceView.
            int fen = (int) getItem(position);
            hodler.textView.setText(ResourceUtil.getPriceView(mContext, fen, R.string.yuan));
            if (getSeletedIndex() == position) {
                hodler.textView.setTextColor(getResources().getColor(R.color.title_txt));
                hodler.textView.setBackgroundResource(R.drawable.round_rect_fill_1ab3f2);
            } else {
                hodler.textView.setTextColor(getResources().getColor(R.color.color_address));
                hodler.textView.setBackgroundResource(R.drawable.round_rect_1ab3f2);
            }
            // Stores the position so a click handler can recover which chip was tapped.
            hodler.textView.setTag(position);
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View view) {
            ViewHodler hodler = new ViewHodler();
            hodler.textView = (TextView) ResourceUtil.findViewById(view, R.id.tv_cate_name);
            return hodler;
        }

        class ViewHodler implements ISimpleViewHolder {
            TextView textView;
        }

        View.OnClickListener mOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position tag set in updateView and makes that chip the selected one.
                PriceAdapter.this.setSeletedIndex((int) v.getTag());
            }
        };
    }

    /**
     * Handles the logo menu: item1 opens the single-image album and item2 takes a photo under
     * REQUEST_CODE_TAKEN_LOGO_PHOTO, and both results come back through onActivityResult.
     */
    private View.OnClickListener mChooseHead = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                chooseLogoPhoto();
            } else if (v.getId() == R.id.item2) {
                takePhoto(REQUEST_CODE_TAKEN_LOGO_PHOTO);
            }
        }
    };
}
