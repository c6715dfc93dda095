/*
 * Result callbacks ArticleReplayEngine posts through runOnUiThread after a reply request.
 */
package com.dravivan.org.article;

import com.dravivan.MyBase.MyBaseEngineDelegate;

public interface ArticleReplayEngineDelegate extends MyBaseEngineDelegate {
    void onSendArticleReplaySuccess(int _result);
    void onSendArticleReplayFailure();
}
