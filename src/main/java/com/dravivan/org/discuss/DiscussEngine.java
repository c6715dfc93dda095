/*
 * Holds the article context for the comment screen and submits comments. setExtra copies the page
 * URL, article id, org id and org name from the launching intent. mId takes the signed-in user's
 * id when the engine is built. sendDiscuss posts a comment only when the org id, article id,
 * content and current user id are all present. mJBusiCallback maps the service reply to one
 * delegate call, posted with runOnUiThread.
 */
package com.dravivan.org.discuss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravivan.MyBase.MyBaseEngine;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.SendComEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

public class DiscussEngine<T extends DiscussEngineDelegate> extends MyBaseEngine<T> {
    private static final String TAG = DiscussEngine.class.getSimpleName() + "Catch";
    /**
     * Intent extra keys that DiscussActivity.actionLaunch writes and setExtra reads. COM_RUL holds
     * the comment page URL.
     */
    public static final String COM_RUL = "CommentUrl";
    public static final String ARTICLE_ID = "ArticleId";
    public static final String ARTICLE_ORG_ID = "ArticleOrgId";
    public static final String ARTICLE_ORG_NAME = "ArticleOrgName";
    /**
     * Read once when the engine is created, and used by DiscussActivity for the page's
     * Initialization call. sendDiscuss reads the id again from the service instead of using this
     * field.
     */
    private int mId = ServiceManager.getInstance().getIAuthService().getSelfId();
    private String mUrl;
    private String mArticleId;
    private String mArticleOrgId;
    private String mArticleOrgName;

    public DiscussEngine(Context _context) {
        super(_context);
    }

    public DiscussEngine(Context _context, T _delegate) {
        super(_context, _delegate);
    }

    /**
     * A null activity is ignored. Missing extras leave the fields null, and sendDiscuss then skips
     * the request.
     */
    public void setExtra(Activity _activity) {
        if (_activity != null) {
            try {
                Intent _intent = _activity.getIntent();
                mUrl = _intent.getStringExtra(COM_RUL);
                mArticleId = _intent.getStringExtra(ARTICLE_ID);
                mArticleOrgId = _intent.getStringExtra(ARTICLE_ORG_ID);
                mArticleOrgName = _intent.getStringExtra(ARTICLE_ORG_NAME);
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
            }
        }
    }

    public void sendDiscuss(String _content) {
        try {
            // A self id of 0 blocks the request, as does an empty org id, article id or content.
            // When blocked, neither delegate method is called.
            int _id = ServiceManager.getInstance().getIAuthService().getSelfId();
            if (!TextUtils.isEmpty(mArticleOrgId)
                    && !TextUtils.isEmpty(mArticleId)
                    && !TextUtils.isEmpty(_content)
                    && _id != 0) {
                ServiceManager.getInstance().getIErHomeService().reqDiscussServices(mArticleOrgId, "",
                        mArticleId, _content, _id, "", mJBusiCallback);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    JBusiCallback mJBusiCallback = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            // The send counts as a failure when errorDesc is nonzero or the reply's c code is 0,
            // and any other c counts as success. For example, errorDesc 0 with c 1 is a success,
            // while errorDesc 0 with c 0 is a failure.
            if (errorDesc == 0) {
                SendComEntity _entity = (SendComEntity) object;
                int _code = _entity.getC();
                if (_code == 0) {
                    notifyDiscussFailure();
                } else {
                    notifyDiscussSuccess();
                }
            } else {
                notifyDiscussFailure();
            }
        }
    };

    /**
     * The delegate is read once and posted to the UI thread. A null delegate means no
     * notification.
     */
    private void notifyDiscussSuccess() {
        try {
            DiscussEngineDelegate _delegate = getDelegate();
            if (_delegate != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _delegate.onSendDiscussSuccess();
                    }
                });
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Mirrors notifyDiscussSuccess for both failure paths in mJBusiCallback.
     */
    private void notifyDiscussFailure() {
        try {
            DiscussEngineDelegate _delegate = getDelegate();
            if (_delegate != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _delegate.onSendDiscussFailure();
                    }
                });
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmArticleId() {
        return mArticleId;
    }

    public void setmArticleId(String mArticleId) {
        this.mArticleId = mArticleId;
    }

    public String getmArticleOrgId() {
        return mArticleOrgId;
    }

    public void setmArticleOrgId(String mArticleOrgId) {
        this.mArticleOrgId = mArticleOrgId;
    }

    public String getmArticleOrgName() {
        return mArticleOrgName;
    }

    public void setmArticleOrgName(String mArticleOrgName) {
        this.mArticleOrgName = mArticleOrgName;
    }
}
