/*
 * Callbacks a delegate gets when an organization detail request succeeds or fails.
 */
package com.dravivan.mainPro.ui.pub;

import com.dravivan.MyBase.MyBaseEngineDelegate;

public interface MyPublishDelegate extends MyBaseEngineDelegate {

    public void onGetOrgDetailSuccess();

    public void onGetOrgDetailFailure();

}
