/*
 * Callbacks reporting whether publishing a comment succeeded or failed.
 */
package com.dravivan.mainPro.ui.topic;

import com.dravivan.MyBase.MyBaseEngineDelegate;

public interface TopicCreateDelegate extends MyBaseEngineDelegate
{

    void onPublishCommentSuccess();

    void onPublishCommentFailure();

}
