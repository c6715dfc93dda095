/*
 * Holds a reply screen's launch data and sends the reply through the ErHome service. setExtra must
 * be called with the launching Activity before the getters return its URL and ids. sendDiscuss
 * hands the entity to the service with mJBusiCallback, which turns the answer into a success or
 * failure call on the delegate, passed through runOnUiThread.
 */
package com.dravivan.mainPro.ui.topicreplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravivan.MyBase.MyBaseEngine;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.TopicCreateEntity;
import com.dravivan.basePro.service.impl.ErHomeService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

/**
 * T is the delegate type given to the base engine; the notify methods cast getDelegate() back to
 * TopicReplayEngineDelegate.
 */
public class TopicReplayEngine<T extends TopicReplayEngineDelegate> extends MyBaseEngine<T> {

    private long mTopicId;

    private long mCommentId;

    private String mUrl;

    /**
     * Intent extra keys shared with TopicReplayActivity.actionLaunch.
     */
    public static final String COM_RUL = "COM_RUL";

    public static final String COMMENT_ID = "COMMENT_ID";

    public static final String TOPIC_ID = "TOPIC_ID";

    private static final String TAG = TopicReplayEngine.class.getSimpleName() + "Catch";

    public TopicReplayEngine(Context context) {
        super(context);
    }

    public TopicReplayEngine(Context context, T delegate) {
        super(context, delegate);
    }

    /**
     * Reads the URL and both ids from the Activity's Intent; missing ids become 0 and a missing
     * URL null, while a null Activity leaves the fields unchanged.
     */
    public void setExtra(Activity _activity) {
        if (null != _activity) {
            try {
                Intent _intent = _activity.getIntent();
                mUrl = _intent.getStringExtra(COM_RUL);
                mCommentId = _intent.getLongExtra(COMMENT_ID, 0);
                mTopicId = _intent.getLongExtra(TOPIC_ID, 0);
            } catch (Exception _e) {
                LogUtil.e(TAG, _e);
            }
        }
    }

    public void sendDiscuss(TopicCreateEntity _entity) {
        try {
            // The reply result comes back only through mJBusiCallback; the upload listener does
            // nothing.
            ServiceManager.getInstance().getIErHomeService().reqTopicCommentWithGetFileId(_entity, mJBusiCallback, new ErHomeService.UploadFileSuccess() {
                @Override
                public void upLoadFileSuccess(TopicCreateEntity _entity) {

                }
            });
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }

    JBusiCallback mJBusiCallback = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            // Success needs errorDesc 0 and a nonzero Integer result, e.g. 57 reaches
            // onSendTopicReplaySuccess(57); a result of 0 or any error code reports failure.
            if (errorDesc == 0) {
                final int _result = (Integer) object;
                if (_result == 0) {
                    notifyTopicReplayFailure();
                } else {
                    notifyTopicReplaySuccess(_result);
                }
            } else {
                notifyTopicReplayFailure();
            }
        }
    };

    private void notifyTopicReplaySuccess(final int _result) {
        try {
            // With no delegate attached the result is dropped; otherwise the call goes through
            // runOnUiThread so the Activity can touch its views.
            final TopicReplayEngineDelegate _delegate = (TopicReplayEngineDelegate) getDelegate();
            if (null != _delegate) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _delegate.onSendTopicReplaySuccess(_result);
                    }
                });
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    private void notifyTopicReplayFailure() {
        try {
            final TopicReplayEngineDelegate _delegate = (TopicReplayEngineDelegate) getDelegate();
            if (null != _delegate) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _delegate.onSendTopicReplayFailure();
                    }
                });
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public long getmCommentId() {
        return mCommentId;
    }

    public void setmCommentId(long mCommentId) {
        this.mCommentId = mCommentId;
    }

    public long getmTopicId() {
        return mTopicId;
    }

    public void setmTopicId(long mTopicId) {
        this.mTopicId = mTopicId;
    }

}
