/*
 * Result callbacks that DiscussEngine posts to the UI thread after a comment send.
 */
package com.dravivan.org.discuss;

import com.dravivan.MyBase.MyBaseEngineDelegate;

public interface DiscussEngineDelegate extends MyBaseEngineDelegate{
    public void onSendDiscussSuccess();
    public void onSendDiscussFailure();
}
