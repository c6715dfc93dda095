/*
 * Collects an application to create an organization, uploads a logo and up to five qualification
 * images, and then submits the request. initView restores an earlier cached draft from
 * SharedFocus. The shared click listener opens menu dialogs for photos, the contact choice, the
 * type, and the province followed by the city. Each image that onCropComplete receives gets an
 * UploadFileHelper, which asks the circle service for a file id, renames the local file and
 * uploads it over HTTP. Submitting checks the fields, confirms the name is unused, fills the
 * shared entry, caches the draft and sends it; mMainHandler then shows an error or finishes the
 * activity.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.ICircleService;
import com.google.gson.Gson;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.photo.PhotoFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.area.City;
import com.dravivan.org.area.Province;
import com.dravivan.org.area.Provinces;
import com.lanmenix.coreBusi.contact.contactchoose.ContactChooseActivity;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;

/**
 * Form state lives in two places, the widgets and the shared entry object; type, province and city
 * reach entry only through their dialogs or the restored cache, while the text fields are copied
 * in applyOrg.
 */
public class ApplyCreateOrgFragment extends PhotoFragment {

    private static final String TAG = "ApplyCreateOrgFragment";

    /**
     * Parsed from the area.txt asset in onCreateView and kept in a static field, so every instance
     * of this fragment shares the same province and city tree.
     */
    static Provinces province;
    /**
     * Values of the int reply to reqCheckOrgName: 0 lets the application go ahead and 1 shows the
     * name-exists toast; any other value does nothing.
     */
    private static final int RESULT_NOT_SAME_NAME = 0;
    private static final int RESULT_IS_SAME_NAME = 1;
    /**
     * Message codes posted to mMainHandler from the upload and create callbacks.
     */
    protected static final int SHOW_CREATE_ERROR = 40;
    protected static final int CREATE_OK = 50;


    /**
     * Starts ApplyCreateOrgActivity from the given activity's base context.
     */
    public static void actionLuanch(Activity activity) {
        Intent fragment = new Intent(activity.getBaseContext(),
                ApplyCreateOrgActivity.class);
        activity.startActivity(fragment);

    }

    TextView org_type, org_dec_limit,creater_nick;
    LinearLayout org_type_l, org_addr_l;
    ImageView add_org_logo;
    EditText edit_org_name, edit_org_content_tag, edit_street, org_subject;
    TextView txt_choose_city;
    private TitleModule titlemodule;
    String mNickName;
    private String mCurrentProviceName;

    private MediaFileHelper mediaFileHelper;
    private String[] orgTypes;

    /**
     * Request code that onActivityResult matches in order to read the name returned by
     * ContactChooseActivity.
     */
    private static final int CONTACT_CHOOSE_CODE = 1000;
    ImageView tongxunlu, img_info1, img_info2, img_info3, img_info4, img_info5;

    /**
     * The two labels of the photo menu; onclick maps the first to item1, which chooses a photo,
     * and the second to item2, which takes one.
     */
    String[] mItems;
    /**
     * The image view whose menu is open; onclick and onCropComplete read it to decide whether a
     * result belongs to the logo, the contact icon or one of the five qualification images.
     */
    private ImageView curLoadView = null;
    /**
     * Non-null once a logo has been picked or restored; paramsCheck requires it, applyOrg reads
     * its file id, and dropFile sets it back to null when that logo's id request or upload fails.
     */
    private FileParam mLogoFile;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.apply_org_create_frament_layout, container, false);
        // Guarded so the asset is parsed only on the first view creation, not on every one.
        if (province == null) {
            province = new Gson().fromJson(FileUtil.getFromAssets("area.txt", getActivity()), Provinces.class);
        }
        // Order matters: onclick treats the first entry as item1 and the second as item2.
        mItems = new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao)};
        orgTypes = getResources().getStringArray(R.array.org_type_s);
        mediaFileHelper = new MediaFileHelper(getActivity());
        initView(root);
        return root;
    }

    /**
     * Binds the views and wires the listeners, then restores the cached draft into both the
     * widgets and entry, and finally restores each qualification image from its cached file id.
     */
    protected void initView(View rootView) {
        titlemodule = new TitleModule(rootView.findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.apply_create_org_title));
        titlemodule.setActionLeftText(getString(R.string.cancel));
        titlemodule.setLeftEvent(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleLeftClick(v);
            }
        });
        creater_nick = (TextView) ResourceUtil.findViewById(rootView, R.id.creater_nick);
        mNickName = ServiceManager.getInstance().getIAuthService().getSelfName();
        // Shows an empty label when no self name is available; mNickName is also reused when the
        // second creator menu item is picked.
        if (mNickName!=null){
            creater_nick.setText(mNickName);
        }else{
            creater_nick.setText("");
        }
        edit_org_name = (EditText) ResourceUtil.findViewById(rootView, R.id.edit_org_name);
        edit_street = (EditText) ResourceUtil.findViewById(rootView, R.id.edit_street);
        edit_org_content_tag = (EditText) ResourceUtil.findViewById(rootView, R.id.edit_org_content_tag);
        org_dec_limit = (TextView) ResourceUtil.findViewById(rootView, R.id.org_dec_limit);
        // Starts the counter at 0; the watcher below refreshes it on each edit.
        org_dec_limit.setText(String.format(getString(R.string.org_dec_limit), "0"));

        org_subject = (EditText) ResourceUtil.findViewById(rootView, R.id.org_subject);
        org_subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters, so leading and trailing spaces are not counted; for
                // example "  ab " shows 2.
                int length = org_subject.getText().toString().trim().length();
                org_dec_limit.setText(String.format(getString(R.string.org_dec_limit), "" + length));
            }
        });

        org_type_l = (LinearLayout) ResourceUtil.findViewById(rootView, R.id.org_type_l);
        org_addr_l = (LinearLayout) ResourceUtil.findViewById(rootView, R.id.org_addr_l);
        tongxunlu = (ImageView) ResourceUtil.findViewById(rootView, R.id.tongxunlu);
        add_org_logo = (ImageView) ResourceUtil.findViewById(rootView, R.id.add_org_logo);

        img_info1 = (ImageView) ResourceUtil.findViewById(rootView, R.id.img_info1);
        img_info2 = (ImageView) ResourceUtil.findViewById(rootView, R.id.img_info2);
        img_info3 = (ImageView) ResourceUtil.findViewById(rootView, R.id.img_info3);
        img_info4 = (ImageView) ResourceUtil.findViewById(rootView, R.id.img_info4);
        img_info5 = (ImageView) ResourceUtil.findViewById(rootView, R.id.img_info5);

        txt_choose_city = (TextView) ResourceUtil.findViewById(rootView, R.id.txt_choose_city);
        org_type = (TextView) ResourceUtil.findViewById(rootView, R.id.org_type);

        tongxunlu.setOnClickListener(onclick);
        add_org_logo.setOnClickListener(onclick);

        img_info1.setOnClickListener(onclick);
        img_info2.setOnClickListener(onclick);
        img_info3.setOnClickListener(onclick);
        img_info4.setOnClickListener(onclick);
        img_info5.setOnClickListener(onclick);

        org_type_l.setOnClickListener(onclick);
        org_addr_l.setOnClickListener(onclick);

        ResourceUtil.findViewById(rootView, R.id.submit_apply).setOnClickListener(onclick);

        // Each cached value is applied only when present: strings are skipped when empty and ints
        // when they equal -1, so a fresh form keeps its defaults.
        String _orgName = SharedFocus.getInstance().getOrgName(getActivity());
        if (!TextUtils.isEmpty(_orgName)) {
            edit_org_name.setText(_orgName);
            entry.setName(_orgName);
        }
        String _subject = SharedFocus.getInstance().getOrgSubject(getActivity());
        if (!TextUtils.isEmpty(_subject)) {
            org_subject.setText(_subject);
            entry.setSubject(_subject);
        }

        String _typeName = SharedFocus.getInstance().getOrgTypeName(getActivity());
        if (!TextUtils.isEmpty(_typeName)) {
            org_type.setText(_typeName);
            entry.setContentTypeName(_typeName);
        }

        // The type code is restored apart from its name, but applyOrg caches both together, so
        // they normally come back as a pair.
        int _typeCode = SharedFocus.getInstance().getOrgTypeID(getActivity());
        if (-1 != _typeCode) {
            entry.setContentType(_typeCode);
        }

        String _cityName = SharedFocus.getInstance().getOrgCityName(getActivity());
        if (!TextUtils.isEmpty(_cityName)) {
            txt_choose_city.setText(_cityName);
            entry.setCityName(_cityName);
        }

        int _cityCode = SharedFocus.getInstance().getOrgCityCode(getActivity());
        if (-1 != _cityCode) {
            entry.setCityCode(_cityCode);
        }

        int _provinceId = SharedFocus.getInstance().getProvinceID(getActivity());
        if (-1 != _provinceId) {
            entry.setProvice(_provinceId);
        }

        String _orgStreet = SharedFocus.getInstance().getOrgStreet(getActivity());
        if (!TextUtils.isEmpty(_orgStreet)) {
            edit_street.setText(_orgStreet);
            entry.setStreet(_orgStreet);
        }

        String _orgTag = SharedFocus.getInstance().getOrgTag(getActivity());
        if (!TextUtils.isEmpty(_orgTag)) {
            edit_org_content_tag.setText(_orgTag);
            entry.setContentTag(_orgTag);
        }

        // The logo is cached under the fixed key FOCUS_ORG_LOGO, while each qualification image
        // uses its view id as the key.
        String _fileId = SharedFocus.getInstance().getOrgInfo(getActivity(), "FOCUS_ORG_LOGO");
        if (!TextUtils.isEmpty(_fileId)) {
            onInitPhoto(_fileId);
        }

        // Must run after the views are bound, because onImageRect reads each view's id to build
        // its cache key.
        onImageRect(img_info1);
        onImageRect(img_info2);
        onImageRect(img_info3);
        onImageRect(img_info4);
        onImageRect(img_info5);
    }

    /**
     * Rebuilds mLogoFile from a cached id alone, with no file name or key, which is enough for
     * paramsCheck and applyOrg, and shows the image rounded; any exception is only logged.
     */
    private void onInitPhoto(String _fileId) {
        try {
            FileParam fileParam = new FileParam();
            fileParam.setFileId(_fileId);
            mLogoFile = fileParam;
            mediaFileHelper.showImgFileRound(_fileId, 1, add_org_logo, false);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Works like onInitPhoto but for a qualification image, storing the FileParam as the view's
     * tag, where getTagId and getInfoPicIds read it back.
     */
    private void onInitRectPhone(String _fileId,ImageView _imageView){
        try{
            FileParam fileParam = new FileParam();
            fileParam.setFileId(_fileId);
            mediaFileHelper.showImgFile(_fileId, 1, _imageView, false);
            _imageView.setTag(fileParam);
        }catch (Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    /**
     * Looks up a cached file id keyed by the view's numeric id as a string, the same key applyOrg
     * writes.
     */
    private void onImageRect(ImageView _imageView){
        try{
            String _fileId = SharedFocus.getInstance().getOrgInfo(getActivity(),String.valueOf(_imageView.getId()));
            if (!TextUtils.isEmpty(_fileId)){
                onInitRectPhone(_fileId,_imageView);
            }
        }catch (Exception _e){
            LogUtil.e(TAG,_e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful contact choice replaces the shown creator name with the RESULT extra;
        // a cancelled choice leaves it unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CONTACT_CHOOSE_CODE) {
                String name = data.getStringExtra("RESULT");
                creater_nick.setText(name);
                LogUtil.d(TAG, "contact choose result: " + name);
            }
        }
    }

    /**
     * Serves both the form's own views and the menu dialogs opened from it, since showMenuDialog
     * receives this same listener; the first chain handles view ids, and the second reacts to
     * dialog item1 or item2 based on curLoadView.
     */
    OnClickListener onclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tongxunlu) {
                // Menu for the creator name: item1 opens the contact chooser and item2 restores
                // the user's own name.
                String[] _selectString =new String[] {"通讯录","默认（自己）"};
                // Recorded so that the second chain below knows which menu produced the next item
                // click.
                curLoadView = (ImageView) v;
                DialogUtil.showMenuDialog(getActivity(), onclick,true, _selectString);

            } else if (i == R.id.add_org_logo || i == R.id.img_info1
                    || i == R.id.img_info2 || i == R.id.img_info3
                    || i == R.id.img_info4 || i == R.id.img_info5) {
                curLoadView = (ImageView) v;
                DialogUtil.showMenuDialog(getActivity(), onclick,true, mItems);

            } else if (i == R.id.org_type_l) {
                DialogUtil.showMenuListDialog(getActivity(), orgTypeChoose,true, orgTypes);

            } else if (i == R.id.org_addr_l) {
                // Builds the province names in list order, so a dialog position equals an index
                // into getProvinces(), which orgProvinceChoose relies on.
                String[] provincesArrayTemp = new String[province.getProvinces()
                        .size()];
                int j = 0;
                for (Province item : province.getProvinces()) {
                    provincesArrayTemp[j++] = item.getName();
                }
                DialogUtil.showMenuListDialog(getActivity(),
                        orgProvinceChoose,true, provincesArrayTemp);
            } else if (i == R.id.submit_apply) {
                onTitleRightClick();

            }

            // For a click on a view the id is never item1 or item2, so this block acts only on
            // dialog item clicks; the logo path crops the image, while qualification images use
            // the plain choose and take calls.
            if (curLoadView == add_org_logo) {
                if (i == R.id.item1) {
                    choosePhotoAndCrop();
                } else if (i == R.id.item2) {
                    takePhotoAndCrop();
                }
            }else if (curLoadView == tongxunlu){
                if (i == R.id.item1){
                    startActivityForResult(new Intent(getActivity(),ContactChooseActivity.class),CONTACT_CHOOSE_CODE);
                }else if (i == R.id.item2){
                    creater_nick.setText(mNickName);
                }

            } else {
                // Reached for any curLoadView other than the logo and the contact icon, which
                // covers the five qualification images.
                if (i == R.id.item1) {
                    choosePhoto();
                } else if (i == R.id.item2) {
                    takePhoto();
                }
            }
        }
    };

    /**
     * Codes sent as contentType, matched by position to R.array.org_type_s, so both arrays must
     * keep the same order and length; for example, picking position 2 stores code 8 with the third
     * type name.
     */
    private int[] orgTypesData = new int[]{1, 4, 8, 16, 2};
    private View.OnClickListener orgTypeChoose = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu list dialog tags each item view with its Integer position.
            int position = (Integer) v.getTag();
            entry.setContentType(orgTypesData[position]);
            entry.setContentTypeName(orgTypes[position]);
            org_type.setText(orgTypes[position]);

        }
    };

    /**
     * Index of the province chosen last; orgCityChoose uses it to find the city list, so a city
     * pick must follow a province pick.
     */
    int provinceP = 0;
    private View.OnClickListener orgProvinceChoose = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            provinceP = position;

            String[] citiesArrayTemp = new String[province.getProvinces()
                    .get(position).getCities().size()];
            int j = 0;
            for (City item : province.getProvinces().get(position).getCities()) {
                citiesArrayTemp[j++] = item.getName();
            }

            Province selectedProvince = province.getProvinces().get(position);
            mCurrentProviceName = selectedProvince.getName();
            // The province id goes into entry at once, before any city is chosen; the visible city
            // text changes only after a city is picked.
            entry.setProvice(selectedProvince.getId());
            DialogUtil.showMenuListDialog(getActivity(), orgCityChoose,true,
                    citiesArrayTemp);
        }
    };
    private View.OnClickListener orgCityChoose = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();

            City curCity = province.getProvinces().get(provinceP).getCities()
                    .get(position);

            // Joins province and city with no separator, so province "X" and city "Y" give "XY";
            // the same text is shown and later cached.
            entry.setCityName(mCurrentProviceName + curCity.getName());
            entry.setCityCode(curCity.getId());
            txt_choose_city.setText(mCurrentProviceName + curCity.getName());
        }
    };

    /**
     * Shared request object, filled by the restore in initView, by the dialogs and by applyOrg,
     * and sent by reqApplyCreateOrganize.
     */
    OrganizeEntry entry = new OrganizeEntry();

    /**
     * Receives results posted from service callbacks, so alerts, toasts and finishing the activity
     * happen on this handler's thread.
     */
    Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_CREATE_ERROR:
                    showAlertConfirmTip(
                            ResourceUtil.getErrorString(msg.arg1), null);
                    break;
                case CREATE_OK:
                    // Closes the progress dialog, shows a short toast and then finishes the host
                    // activity.
                    dismissProgress();
                    Toast.makeText(getActivity(), R.string.create_org_ok_toast,
                            Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
            }
        }

    };

    /**
     * Builds a FileParam of type 1 whose id comes from the local file name, shows it at once and
     * starts its upload; the logo uses the cropped path and the other images the initial path.
     */
    @Override
    protected void onCropComplete() {
        // 上传图片
        FileParam fileParam = new FileParam();
        String str =curLoadView == add_org_logo? getCropPath():getInitPath();
        fileParam.setFileType(1);
        fileParam.setFileId(FileUtil.getPhotoNameID(str));
        fileParam.setFileName(str);
        // The logo is held in mLogoFile and the other images as their view's tag; the same object
        // is passed to UploadFileHelper, so its later updates appear where paramsCheck and
        // getTagId read.
        if (add_org_logo == curLoadView) {
            mLogoFile = fileParam;
            mediaFileHelper.showImgFileRound(mLogoFile.getFileId(), 1,
                    add_org_logo, false);
            UploadFileHelper up = new UploadFileHelper(add_org_logo, mLogoFile);
            up.getFileParam();
        } else {
            mediaFileHelper.showImgFile(fileParam.getFileId(), 1, curLoadView, false);
            curLoadView.setTag(fileParam);
            UploadFileHelper up = new UploadFileHelper(curLoadView, fileParam);
            up.getFileParam();
        }
    }

    /**
     * Runs one image's upload in two steps: getFileParam asks the circle service for server file
     * data, then uploadFile sends the bytes; errors go to its own mHandler or to mMainHandler.
     */
    class UploadFileHelper {
        private boolean isUploadOK;
        ImageView prewImg;
        FileParam file;

        UploadFileHelper(ImageView prewImg, FileParam file) {
            this.prewImg = prewImg;
            this.file = file;
        }

        /**
         * Does nothing when file is null; the reply arrives in mCallBack.
         */
        private void getFileParam() {
            if (file != null) {
                isUploadOK = false;
                ServiceManager.getInstance().getICircleService().getFileParam(file, mCallBack);
            }
        }

        private JBusiCallback mCallBack = new JBusiCallback() {

            @Override
            public void callback(Object object, int serviceId, int funcId, int errorCode) {
                // 需要判断是否仍在本fragment
                if (isInvalid()) {
                    return;
                }

                // Only the circle service's FUNC_ID_QUERY_FID reply is handled; any other service
                // or function id is ignored.
                if (serviceId == ICircleService.SERVICE_ID) {
                    switch (funcId) {
                        case ICircleService.FUNC_ID_QUERY_FID:
                            handleGetFileParam(object, errorCode);
                            break;
                    }
                }
            }
        };

        private void handleGetFileParam(Object object, int errorMsg) {
            LogUtil.d(TAG, "handleGetFileParam errorMsg=" + errorMsg);
            FileParam param = (FileParam) object;
            // If a request fails with a null param, the error is shown and the image is no longer
            // counted as picked. A non-null param raises a retry dialog that calls reUpload.
            if (errorMsg != 0) {
                if (param != null) {
                    if (!isInvalid()) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = SHOW_ERROR;
                        msg.arg1 = errorMsg;
                        msg.obj = param;
                        msg.sendToTarget();
                    }
                } else {
                    dropFile();
                    if (!isInvalid()) {
                        Message msg = mMainHandler.obtainMessage();
                        msg.what = SHOW_CREATE_ERROR;
                        msg.arg1 = errorMsg;
                        msg.sendToTarget();
                    }
                }
            } else {
                // On success the local file is renamed from the server's old name to one derived
                // from the new file id, and the held FileParam takes the server's type, id and key
                // plus the new name before the upload starts.
                String oldName = param.getFileName();
                String newName = FileUtil.getPhotoName(param.getFileId());
                isUploadOK = false;
                file.setFileType(param.getFileType());
                file.setFileId(param.getFileId());
                file.setFileKey(param.getFileKey());
                file.setFileName(newName);
                LogUtil.d("oldName = " + oldName + " newName = " + newName);
                FileUtil.renameFile(oldName, newName);
                // GET_FILE_ID makes mHandler redraw the preview from the new file id, since the
                // local file was just renamed.
                Message msg = mHandler.obtainMessage();
                msg.what = GET_FILE_ID;
                msg.sendToTarget();
                uploadFile(param, param.getFileType(), newName);
            }
        }

        /**
         * Clears whichever reference holds this file, so paramsCheck and getInfoPicIds stop
         * counting it; a tag is cleared only while it is still this exact object, so a newer pick
         * on the same view is kept.
         */
        private void dropFile() {
            if (mLogoFile == file) {
                mLogoFile = null;
            } else if (prewImg.getTag() == file) {
                prewImg.setTag(null);
            }
        }

        /**
         * Uploads the renamed local file to a URL built from the file id, the type, the user's own
         * id, the file key and the constant 2; progress and the result go to progressor and
         * uploadCallback.
         */
        private void uploadFile(FileParam param, int type, String newName) {
            File f = FileUtil.getFileByName(newName);
            String path = f.getAbsolutePath();
            // 获取自己的用户id
            int myId = ServiceManager.getInstance().getIAuthService()
                    .getSelfId();
            String url = FileUpDownUtil.getUploadUrl(param.getFileId(), type, myId,
                    param.getFileKey(), 2);
            FHttpUtil.getInstance().upload(param.getFileId(), path, url,
                    progressor, uploadCallback);
        }

        /**
         * Retry from the error dialog: with no file id yet it repeats the id request, otherwise it
         * uploads again under the file's folder name. A null argument does nothing.
         */
        private void reUpload(FileParam fileParam) {
            if (fileParam != null) {
                // 是否获取到FileId
                if (TextUtils.isEmpty(file.getFileId())) {
                    getFileParam();
                } else {
                    uploadFile(file, file.getFileType(), file.getFolderFileName());
                }

            }
        }

        /**
         * Forwards progress to mHandler as UPDATE_PROGRESS, whose case in that handler does
         * nothing.
         */
        FHttpProgressor progressor = new FHttpProgressor() {

            @Override
            public void publicProgress(String fileId, int progress) {
                LogUtil.d(TAG, "FHttpProgressor publicProgress progress ="
                        + progress);
                if (!isInvalid()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_PROGRESS;
                    msg.obj = fileId;
                    msg.arg1 = progress;
                    msg.sendToTarget();
                }
            }
        };

        FHttpCallback uploadCallback = new FHttpCallback() {
            @Override
            public void callback(boolean upload, String fileId, int errorMsg) {
                LogUtil.d(TAG, "FHttpCallback callback errorDesc =" + errorMsg);
                // An error code of 0 means success and is reported as progress 100. Any other code
                // is reported as -1, followed by SHOW_CREATE_ERROR on mMainHandler, and the image
                // is no longer counted as picked.
                if (errorMsg == 0) {
                    // 上传成功 通知进度条 上传完成
                    isUploadOK = true;
                    if (!isInvalid()) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPDATE_PROGRESS;
                        msg.obj = fileId;
                        msg.arg1 = 100;
                        msg.sendToTarget();
                    }
                } else {
                    // The failure is reported and dropFile runs only while the fragment is still
                    // valid; otherwise the file reference stays in place.
                    if (!isInvalid()) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPDATE_PROGRESS;
                        msg.obj = fileId;
                        msg.arg1 = -1;
                        msg.sendToTarget();
                        //上传错误提示
                        dropFile();
                        msg = mMainHandler.obtainMessage();
                        msg.what = SHOW_CREATE_ERROR;
                        msg.arg1 = errorMsg;
                        msg.sendToTarget();
                    }
                }
            }
        };

        protected static final int UPDATE_PROGRESS = 20;
        protected static final int SHOW_ERROR = 10;
        protected static final int UPLOAD_TXT_FILE_ERROR = 30;
        protected static final int GET_FILE_ID = 60;

        /**
         * Handles this helper's own codes; SHOW_ERROR offers a retry that calls reUpload with the
         * FileParam carried by the failed reply.
         */
        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        break;
                    case SHOW_ERROR:
                        final FileParam param = (FileParam) msg.obj;
                        showAlertTip(ResourceUtil.getErrorString(msg.arg1),
                                new DialogListener() {
                                    @Override
                                    public void onDialogClick(View view) {
                                        reUpload(param);
                                    }
                                }, null);
                        break;
                    case UPLOAD_TXT_FILE_ERROR:
                        showAlertConfirmTip(
                                getString(R.string.net_error), null);
                        break;
                    case GET_FILE_ID:
                        mediaFileHelper.showImgFileRound(file.getFileId(), 1,
                                prewImg, false);
                        break;
                }
            }
        };

    }

    /**
     * The name, tag, subject, type and city fields must all be non-empty, at least one
     * qualification image must hold a file id, and a logo must be set; type and city are text
     * views filled only by their dialogs or the cache.
     */
    private boolean paramsCheck() {
        return !TextUtils.isEmpty(edit_org_name.getText().toString())
                && !TextUtils.isEmpty(edit_org_content_tag.getText()
                .toString())
                && !TextUtils
                .isEmpty(org_subject.getText().toString())
                && !TextUtils.isEmpty(org_type.getText().toString())
                && !TextUtils.isEmpty(txt_choose_city.getText().toString())
                && (!TextUtils.isEmpty(getInfoPicIds()))
                && mLogoFile != null;

    }

    /**
     * Submits in two steps: the service checks the name first, and only error 0 with
     * RESULT_NOT_SAME_NAME calls applyOrg. Each outcome is posted back with runOnUiThread because
     * it touches views.
     */
    private void onTitleRightClick() {
        if (!paramsCheck()) {
            showTip(getString(R.string.authentication_check_hint));
        } else {
            ServiceManager.getInstance().getIErzhijiaService().reqCheckOrgName(edit_org_name.getText().toString(), new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceID, int funcID, int errorCode) {
                    int _result = (int) object;
                    if (errorCode == 0) {
                        if (_result == RESULT_NOT_SAME_NAME) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applyOrg();
                                }
                            });

                        } else if (RESULT_IS_SAME_NAME == _result) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.create_org_exist, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.create_org_failure, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                }
            });
        }
    }

    /**
     * 提交申请
     */
    private void applyOrg() {

        // Uses the account's cell phone first; the user name in shared preferences is only the
        // fallback below.
        String _strPhone = ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone();

        entry.setName(edit_org_name.getText().toString());
        entry.setStreet(edit_street.getText().toString());
        entry.setContentTag(edit_org_content_tag.getText().toString());
        entry.setSubject(org_subject.getText().toString());
        // paramsCheck has already ensured mLogoFile is non-null before this runs.
        entry.setLogoId(mLogoFile.getFileId());

        // A stored phone that is not purely digits, or a value of "0", counts as no phone, so it
        // falls through to the saved user name.
        if (!TextUtils.isEmpty(_strPhone) && isNonZeroNumber(_strPhone)) {
            entry.setTel(_strPhone);
        }else{
             _strPhone = getActivity().getSharedPreferences("EZJ_SHARE_NAME_PROTOCOL", Context.MODE_PRIVATE).getString("SHARE_KEY_USERNAME","");
            // This falls back to the user name saved under SHARE_KEY_USERNAME, and that value must
            // also parse as a non-zero number. If it is empty, "0" or not a number, a toast is
            // shown and the request is not sent. Note that the form fields were already copied into
            // entry above, but the cache is not written.
            if (TextUtils.isEmpty(_strPhone) || !isNonZeroNumber(_strPhone)) {
                Toast.makeText(getActivity(), R.string.create_org_tel_error, Toast.LENGTH_SHORT).show();
                return;
            }
            entry.setTel(_strPhone);
        }
        //多张资质图片
        entry.setPics(getInfoPicIds());

        // 缓存数据
        SharedFocus.getInstance().setOrgName(getActivity(), entry.getName());
        // The draft is cached before the request is sent, so reopening the form restores it
        // whether or not the request succeeds.
        SharedFocus.getInstance().setOrgSubject(getActivity(),
                entry.getSubject());
        SharedFocus.getInstance().setOrgTypeName(getActivity(),
                entry.getContentTypeName());
        SharedFocus.getInstance().setOrgTypeID(getActivity(),
                entry.getContentType());
        SharedFocus.getInstance()
                .setProvinceID(getActivity(), entry.getProvice());
        SharedFocus.getInstance().setOrgCityName(getActivity(),
                entry.getCityName());
        SharedFocus.getInstance().setOrgCityCode(getActivity(),
                entry.getCityCode());
        SharedFocus.getInstance().setOrgStreet(getActivity(),
                entry.getStreet());
        SharedFocus.getInstance().setOrgTag(getActivity(),
                entry.getContentTag());
        SharedFocus.getInstance().setOrgInfo(getActivity(), "FOCUS_ORG_LOGO", entry.getLogoId());

        // Each qualification image id is cached under its view id, the key onImageRect reads back;
        // an empty slot is stored as an empty string.
        SharedFocus.getInstance().setOrgInfo(getActivity(),String.valueOf(img_info1.getId()),getTagId(img_info1));
        SharedFocus.getInstance().setOrgInfo(getActivity(),String.valueOf(img_info2.getId()),getTagId(img_info2));
        SharedFocus.getInstance().setOrgInfo(getActivity(),String.valueOf(img_info3.getId()),getTagId(img_info3));
        SharedFocus.getInstance().setOrgInfo(getActivity(),String.valueOf(img_info4.getId()),getTagId(img_info4));
        SharedFocus.getInstance().setOrgInfo(getActivity(),String.valueOf(img_info5.getId()),getTagId(img_info5));
        ServiceManager.getInstance().getIOrganizeService()
                .reqApplyCreateOrganize(entry, new JBusiCallback() {
                    @Override
                    public void callback(Object object, int serviceId,
                                         int funcId, int errorCode) {
                        // Only a reply with service id 32 and function id 2097235 is acted on, and
                        // its result is passed to mMainHandler; any other reply is ignored.
                        switch (serviceId) {
                            case 32:
                                switch (funcId) {

                                    case 2097235:
                                        dismissProgress();
                                        if (errorCode == 0) {
                                            Message msg = mMainHandler
                                                    .obtainMessage();
                                            msg.what = CREATE_OK;
                                            msg.sendToTarget();
                                        } else {
                                            Message msg = mMainHandler
                                                    .obtainMessage();
                                            msg.what = SHOW_CREATE_ERROR;
                                            msg.arg1 = errorCode;
                                            msg.sendToTarget();
                                        }
                                        break;
                                }

                                break;
                        }
                    }

                });
    }

    /**
     * Joins the file ids of the five qualification images in fixed order, skipping empty slots and
     * adding a comma after each; slots holding "ab" and "cd" give "ab,cd," and the trailing comma
     * is then cut to give "ab,cd". With no images the result is empty, which paramsCheck rejects.
     */
    private String getInfoPicIds(){
        StringBuilder stringBuffer = new StringBuilder();
        String fileId = getTagId(img_info1);
        if (!TextUtils.isEmpty(fileId)){
            stringBuffer.append(fileId).append(",");
        }
        fileId = getTagId(img_info2);
        if (!TextUtils.isEmpty(fileId)){
            stringBuffer.append(fileId).append(",");
        }
        fileId = getTagId(img_info3);
        if (!TextUtils.isEmpty(fileId)){
            stringBuffer.append(fileId).append(",");
        }
        fileId = getTagId(img_info4);
        if (!TextUtils.isEmpty(fileId)){
            stringBuffer.append(fileId).append(",");
        }
        fileId = getTagId(img_info5);
        if (!TextUtils.isEmpty(fileId)){
            stringBuffer.append(fileId).append(",");
        }
        // The last comma is cut only when more than two characters were appended, so a single
        // one-character id such as "x" stays as "x,".
        if (stringBuffer.length()>2){
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the file id held in the view's tag, or "" when the tag is null; a non-null tag must
     * be a FileParam, or the cast throws ClassCastException.
     */
    private String getTagId(ImageView imageView) {
        FileParam fileParam;
        Object object = imageView.getTag();
        String fileId = "";
        if (object!=null){
            fileParam = (FileParam) object;
            fileId = fileParam.getFileId();
        }

        return fileId;
    }


    /**
     * Cancel button: closes the host activity without caching anything.
     */
    public void onTitleLeftClick(View v) {
        getActivity().finish();
    }

    /**
     * True only for text that Long.parseLong accepts with a non-zero value; "12345" is true, while
     * "0", "abc" and numbers beyond the long range are false.
     */
    private static boolean isNonZeroNumber(String value) {
        try {
            return 0 != Long.parseLong(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
