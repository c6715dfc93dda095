/*
 * Loads one organization's details, its service list, and its subscribe and unsubscribe actions,
 * then reports each outcome to a delegate. An activity first calls getExtra (or setmOrgId) so that
 * mOrgId is set, because every request method sends that id. getExtra also preloads mEntry from
 * the local OrganizeTable, so isSubed can answer before the network replies. All replies arrive in
 * the single mCallBack. It routes them by service and function id to a notify method, and that
 * method posts a call to the delegate through runOnUiThread.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dravivan.MyBase.MyBaseEngine;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.OrgServiceEntry;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

/**
 * T is bounded by OrgnizationDelegate, so the casts of getDelegate() in the notify methods match
 * any delegate these constructors accept.
 */
public class OrganizationDetailEngine <T extends OrgnizationDelegate> extends MyBaseEngine<T> {

    private static final String TAG = OrganizationDetailEngine.class.getSimpleName()
            + "Catch";

    /**
     * Intent extra key that getExtra reads to find which organization to show.
     */
    public static final String ORG_ID = "ORG_ID";
    /**
     * Sent by getOrgDetail, getOrgService, subOrg and unSubOrg, so it must be set before any of
     * them is called.
     */
    private String mOrgId;
    /**
     * Filled first from the local table by loadOrganizeEntry, then replaced by the server result
     * when a detail request succeeds.
     */
    private OrganizeEntry mEntry;

    /**
     * Shared by every request this engine sends; it branches on serviceId, then on funcId, and
     * turns each result code into a success or failure notification.
     */
    JBusiCallback mCallBack = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, int funcId, int resultCode) {
            // Replies with this numeric service id are handled as organization service lists;
            // other funcIds under it are ignored.
            if(serviceId == 80){
                switch (funcId){
                    // organization services
                    case 5242881:
                        // Only result code 0 counts as success; any other code goes to the failure
                        // path.
                        if (0 == resultCode) {
                            OrgServiceEntry _mListOrgServiceEntry = (OrgServiceEntry) object;
                            // A null payload with code 0 returns after logging, so the delegate
                            // gets neither a success nor a failure call.
                            if (_mListOrgServiceEntry == null) {
                                LogUtil.d("data is null");
                                return;
                            }
                            LogUtil.d("list size = " + _mListOrgServiceEntry.getData().size());
                            notifyLoadOrgServicesSuccess(_mListOrgServiceEntry);
                        } else {
                            notifyLoadOrgServicesFailure();
                        }
                        break;
                }
            } else if(serviceId == IOrganizeService.SERVICE_ID_ORGANIZE){
                switch (funcId){
                    // subscribe
                    case IOrganizeService.FUNC_ID_OGZ_USER_ATTENTION:
                        if (0 == resultCode) {
                            notifyAttentionSuccess();
                        } else {
                            notifyAttentionFailure();
                        }
                        break;
                    // unsubscribe
                    case IOrganizeService.FUNC_ID_OGZ_UN_SUB:
                        if (0 == resultCode){
                            notifyCancelAttentionSuccess();
                        } else {
                            notifyCancelAttentionFailure();
                        }
                        break;
                    // organization detail
                    case IOrganizeService.FUNC_ID_OGZ_DETAIL:
                        if (0 == resultCode) {
                            // The actor value from the entry held before this reply is copied onto
                            // the new server entry. For example, a cached entry with actor 2
                            // yields a new entry with actor 2; with no cached entry the new one
                            // gets 0.
                            int actor = 0;
                            if(mEntry != null) {
                                actor = mEntry.getActor();
                            }
                            mEntry = (OrganizeEntry)object;
                            mEntry.setActor(actor);
                            notifyGetOrganizeSuccess();
                        } else {
                            // ErrorCode.NOT_NEED_REQ is not reported as a failure, so the delegate
                            // hears nothing for that result.
                            if(ErrorCode.NOT_NEED_REQ != resultCode){
                                notifyOrganizeFailure();
                            }
                        }
                        break;
                }
            } else {
                // Replies from any other service are only logged.
                LogUtil.d("OrganizationDetailEngine请求网络出现问题");
            }
        }
    };

    public OrganizationDetailEngine (Context _context) {
        super (_context);
    }

    public OrganizationDetailEngine (Context _context, T _delegate) {
        super (_context, _delegate);
    }

    /**
     * Exceptions from reading the intent or querying the table are caught and logged, leaving
     * mOrgId and mEntry as they were. A null activity skips the intent read but still loads any id
     * that was already set.
     */
    public void getExtra(Activity _activity) {
        try {
            if(_activity != null) {
                mOrgId = _activity.getIntent().getStringExtra(ORG_ID);
            }
            if(mOrgId != null) {
                loadOrganizeEntry(mOrgId);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Reads the cached entry synchronously from OrganizeTable on the calling thread; a null id
     * leaves mEntry untouched.
     */
    public void loadOrganizeEntry(String _orgId){
        if(_orgId != null) {
            try {
                mEntry = OrganizeTable.getInstance().queryOrgainze(_orgId);
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
            }
        }
    }

    /**
     * The second argument is 0 when OrganizeTable already has a row for mOrgId and -1 when it does
     * not; the result comes back through mCallBack under FUNC_ID_OGZ_DETAIL.
     */
    public void getOrgDetail(){
        try {
            ServiceManager.getInstance().getIOrganizeService().reqGetOrganizeDetail(
                    mOrgId, OrganizeTable.getInstance().exist(mOrgId) ? 0 : -1, mCallBack);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    public void getOrgService(){
        try {
            // The phone number comes from the signed-in user's info and is sent with the services
            // request.
            String cellPhone = ServiceManager.getInstance().getIAuthService().getSelfInfo().getCellPhone();
            // An empty number, or one that parses to zero such as "0", is replaced by the username
            // stored in private shared preferences, with an empty string as the default.
            if(TextUtils.isEmpty(cellPhone) || 0 == Long.parseLong(cellPhone)) {
                cellPhone = getContext().getSharedPreferences("EZJ_SHARE_NAME_PROTOCOL",
                        Context.MODE_PRIVATE).getString("SHARE_KEY_USERNAME", "");
            }
            ServiceManager.getInstance().getIErzhijiaService().reqOrgServices(mOrgId, 1, cellPhone,
                    mCallBack);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * A null entry produces no delegate call at all, not even a failure.
     */
    public void notifyLoadOrgServicesSuccess(final OrgServiceEntry _OrgServiceEntry) {
        if (_OrgServiceEntry != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The delegate is looked up when the runnable runs, not when it is posted,
                        // so a delegate that is null by then is skipped.
                        OrgnizationDelegate _delegate = (OrgnizationDelegate) getDelegate();
                        if (_delegate != null) {
                            _delegate.onLoadOrgnizationSuccess(_OrgServiceEntry);
                        }
                    }
                });
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
            }
        }
    }

    public void notifyLoadOrgServicesFailure() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrgnizationDelegate _delegate = (OrgnizationDelegate) getDelegate();
                    if (_delegate != null) {
                        _delegate.onLoadOrgnizationFailure();
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    public void notifyGetOrganizeSuccess() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrgnizationDelegate _delegate = (OrgnizationDelegate) getDelegate();
                    if (_delegate != null) {
                        _delegate.onGetOrgDetailSuccess();
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    public void notifyOrganizeFailure() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrgnizationDelegate _delegate = (OrgnizationDelegate) getDelegate();
                    if (_delegate != null) {
                        _delegate.onGetOrgDetailFailure();
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    public void notifyAttentionSuccess() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrgnizationDelegate _delegate = (OrgnizationDelegate) getDelegate();
                    if (_delegate != null) {
                        _delegate.onAttentionSuccess();
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    public void notifyAttentionFailure() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrgnizationDelegate _delegate = (OrgnizationDelegate) getDelegate();
                    if (_delegate != null) {
                        _delegate.onAttentionFailure();
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    public void notifyCancelAttentionSuccess() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrgnizationDelegate _delegate = (OrgnizationDelegate) getDelegate();
                    if (_delegate != null) {
                        _delegate.onCancelAttentionSuccess();
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    public void notifyCancelAttentionFailure() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrgnizationDelegate _delegate = (OrgnizationDelegate) getDelegate();
                    if (_delegate != null) {
                        _delegate.onCancelAttentionFailure();
                    }
                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * The outcome arrives in mCallBack under FUNC_ID_OGZ_USER_ATTENTION and reaches the delegate
     * as onAttentionSuccess or onAttentionFailure.
     */
    public void subOrg(){
        try {
            ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(mOrgId, mCallBack);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * The outcome arrives under FUNC_ID_OGZ_UN_SUB and reaches the delegate as
     * onCancelAttentionSuccess or onCancelAttentionFailure.
     */
    public void unSubOrg() {
        try {
            ServiceManager.getInstance().getIOrganizeService().reqUnsubscribeOrganize(mOrgId, mCallBack);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Returns false until an entry is loaded from the table or received from the server.
     */
    public boolean isSubed(){
        if(mEntry == null){
            return false;
        }
        return mEntry.isSubed();
    }

    public String getmOrgId() {
        return mOrgId;
    }

    public void setmOrgId(String mOrgId) {
        this.mOrgId = mOrgId;
    }

    public OrganizeEntry getmEntry() {
        return mEntry;
    }

    /**
     * The entry set here supplies the actor value that the next successful detail reply carries
     * over.
     */
    public void setmEntry(OrganizeEntry mEntry) {
        this.mEntry = mEntry;
    }
}
