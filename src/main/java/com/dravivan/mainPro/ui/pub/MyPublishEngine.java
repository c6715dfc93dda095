/*
 * Reads the organization id, publish type and reply id from the launching activity's intent, loads
 * the locally stored organization entry, and can ask the organization service for fresh details.
 * getExtra should run first, or setmOrgId be called, since getOrgDetail sends whatever mOrgId
 * holds. The service answers through mCallBack, which replaces mEntry on success and then tells
 * the delegate on the UI thread through notifyGetOrganizeSuccess or notifyOrganizeFailure.
 */
package com.dravivan.mainPro.ui.pub;

import android.app.Activity;
import android.content.Context;

import com.dravivan.MyBase.MyBaseEngine;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

public class MyPublishEngine<T extends MyPublishDelegate> extends MyBaseEngine<T> {

    /**
     * Tag for every exception logged here, since each method logs errors and swallows them.
     */
    private static final String TAG = MyPublishEngine.class.getSimpleName() + "Catch";
    private String mOrgId;
    private OrganizeEntry mEntry;
    private String mReplayId;
    private int mType;
    /**
     * Intent extra keys read by getExtra; launchers must put values under these exact keys.
     */
    public static final String PUB_TYPE = "PUB_TYPE";
    public static final String REPLAY_ID = "replayId";
    public static final String ORG_ID = "orgid";

    public MyPublishEngine(Context _context) {
        super(_context);
    }

    public MyPublishEngine(Context _context, T _delegate) {
        super(_context, _delegate);
    }

    /**
     * Copies the intent extras into fields and then loads the cached entry. A missing PUB_TYPE or
     * REPLAY_ID extra leaves that field unchanged, so mType stays 0 on a fresh engine.
     */
    public void getExtra(Activity _activity) {
        try {
            if (_activity != null) {
                mOrgId = _activity.getIntent().getStringExtra(ORG_ID);
                if (_activity.getIntent().hasExtra(PUB_TYPE)) {
                    mType = _activity.getIntent().getIntExtra(PUB_TYPE, -1);
                }
                if (_activity.getIntent().hasExtra(REPLAY_ID)) {
                    mReplayId = _activity.getIntent().getStringExtra(REPLAY_ID);
                }
            }
            // With no org id in the intent there is no local lookup, and mEntry keeps its earlier
            // value.
            if (mOrgId != null) {
                loadOrganizeEntry(mOrgId);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 加载本地机构详细信息
     * 
     * @param _orgId
     */
    public void loadOrganizeEntry(String _orgId) {
        if (_orgId != null) {
            try {
                // If the query throws, the error is logged and mEntry is left as it was.
                mEntry = OrganizeTable.getInstance().queryOrgainze(_orgId);
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
            }

        }
    }

    /**
     * 重新加载网上组织详细信息
     */
    public void getOrgDetail() {
        try {
            // The second argument is 0 when the organization already exists in the local table and
            // -1 otherwise. The result comes back later through mCallBack, not as a return value.
            ServiceManager.getInstance().getIOrganizeService()
                    .reqGetOrganizeDetail(mOrgId, OrganizeTable.getInstance().exist(mOrgId)?0:-1, mCallBack);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }

    /**
     * Ignores any service id or function id other than the organization detail request.
     */
    JBusiCallback mCallBack = new JBusiCallback() {

        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            // 组织服务回调
            if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE) {
                switch (funcId) {
                    case IOrganizeService.FUNC_ID_OGZ_DETAIL:// 获取组织信息
                        try {
                            // 0 means success
                            if (errorDesc == 0) {
                                // The returned object replaces the cached entry. If the cast
                                // fails, the exception is logged and the delegate is not notified.
                                mEntry = (OrganizeEntry) object;
                                notifyGetOrganizeSuccess();
                            } else {
                                notifyOrganizeFailure();
                            }
                        } catch (Exception _e) {
                            LogUtil.e(TAG, _e);
                        }

                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * 组织信息获取成功
     */
    public void notifyGetOrganizeSuccess() {
        try {
            // Delegate calls are wrapped in a Runnable for runOnUiThread, so they do not run on
            // the service callback's thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The delegate is read when the Runnable runs. It may be null, for example
                    // with the single-argument constructor, and then nothing is called.
                    MyPublishDelegate _delegate = getDelegate();
                    if (_delegate != null) {
                        _delegate.onGetOrgDetailSuccess();
                    }
                }
            });

        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 组织信息获取失败
     */
    public void notifyOrganizeFailure() {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    MyPublishDelegate _delegate = getDelegate();
                    if (_delegate != null) {
                        _delegate.onGetOrgDetailFailure();
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * The accessors expose the state filled by getExtra and the callback, and the setters let
     * callers set it without an intent.
     */
    public String getmOrgId() {
        return mOrgId;
    }

    public void setmOrgId(String mOrgId) {
        this.mOrgId = mOrgId;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmReplayId() {
        return mReplayId;
    }

    public void setmReplayId(String mReplayId) {
        this.mReplayId = mReplayId;
    }

    public OrganizeEntry getmEntry() {
        return mEntry;
    }

    public void setmEntry(OrganizeEntry mEntry) {
        this.mEntry = mEntry;
    }

}
