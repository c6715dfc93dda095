/*
 * Holds the ids a reply needs and sends a reply to an article comment. setExtra copies the URL,
 * comment, article and org ids from the launching intent. sendDiscussReplay sends the reply
 * through the service layer with the signed-in user's id and mJBusiCallback. That callback maps
 * the service result to a success or failure call on the delegate, posted through runOnUiThread.
 */
package com.dravivan.org.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravivan.MyBase.MyBaseEngine;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.SendComEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

public class ArticleReplayEngine<T extends ArticleReplayEngineDelegate> extends MyBaseEngine<T> {

    private static final String TAG = ArticleReplayEngine.class.getSimpleName()+"Catch";


    //WebView需要的参数key
    public static final String COM_RUL = "COM_RUL";
    public static final String COMMENT_ID = "COMMENT_ID";
    public static final String ARTICLE_ID = "ARTICLE_ID";
    public static final String ARTICLE_ORGID = "ARTICLE_ORGID";

    private String mUrl;            //地址
    private String mCommentId;      //文章评论ID
    private String mArticleId;      //文章ID
    private String mArticleOrgId;   //组织ID


    public ArticleReplayEngine(Context _context) {
        super(_context);
    }

    public ArticleReplayEngine(Context _context, T _delegate) {
        super(_context, _delegate);
    }

    /**
     * A null activity leaves every field unchanged; a missing extra sets its field to null.
     */
    public void setExtra(Activity _activity){
        if(_activity != null){
            try{
                Intent _intent = _activity.getIntent();
                mUrl = _intent.getStringExtra(COM_RUL);
                mCommentId = _intent.getStringExtra(COMMENT_ID);
                mArticleId = _intent.getStringExtra(ARTICLE_ID);
                mArticleOrgId = _intent.getStringExtra(ARTICLE_ORGID);
            }catch(Exception _e){
                LogUtil.e(TAG,_e);
            }
        }
    }


    public void sendDiscussReplay(String _content){
        try{
            int _id = ServiceManager.getInstance().getIAuthService().getSelfId();
            // All three ids must be non-empty; otherwise no request is sent and neither delegate
            // callback happens. The second argument is always sent empty.
            if(!TextUtils.isEmpty(mArticleOrgId) && !TextUtils.isEmpty(mArticleId) && !TextUtils.isEmpty(mCommentId)){
                ServiceManager.getInstance().getIErHomeService().reqDiscussServices(mArticleOrgId,"",mArticleId,_content,_id,mCommentId,mJBusiCallback);
            }
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }

    private void notifyArticleReplaySuccess(final int _result){
        try{
            // With no delegate the outcome is dropped. Otherwise it is posted with runOnUiThread
            // so the delegate can touch its views.
            final ArticleReplayEngineDelegate _delegate = getDelegate();
            if(_delegate != null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _delegate.onSendArticleReplaySuccess(_result);
                    }
                });
            }
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }


    private void notifyArticleReplayFailure(){
        try{
            final ArticleReplayEngineDelegate _delegate = getDelegate();
            if(_delegate != null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _delegate.onSendArticleReplayFailure();
                    }
                });
            }
        }catch(Exception _e){
            LogUtil.e(TAG,_e);
        }
    }


    JBusiCallback mJBusiCallback = new JBusiCallback() {
        @Override
        public void callback(Object object, int serviceId, int funcId, int errorDesc) {
            // Success needs errorDesc 0 and a SendComEntity count other than 0, and the delegate
            // always receives 0 as the result. Every other outcome reports failure, with no
            // detail.
            if(errorDesc == 0){
                SendComEntity _entity = (SendComEntity) object;
                if(_entity.getC() == 0){//0:失败，大于0成功
                    notifyArticleReplayFailure();
                }
                else{
                    notifyArticleReplaySuccess(0);
                }
            }else{
                notifyArticleReplayFailure();
            }
        }
    };


    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmCommentId() {
        return mCommentId;
    }

    public void setmCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String _articleId) {
        this.mArticleId = _articleId;
    }
}
