/*
 * Callbacks TopicReplayEngine passes through runOnUiThread after a reply send completes.
 */
package com.dravivan.mainPro.ui.topicreplay;

import com.dravivan.MyBase.MyBaseEngineDelegate;

public interface TopicReplayEngineDelegate extends MyBaseEngineDelegate {

    public void onSendTopicReplaySuccess(int _result);

    public void onSendTopicReplayFailure();

}
