/*
 * Callbacks that OrganizationDetailEngine posts on the UI thread, one success and one failure
 * method each for services, details, subscribing and unsubscribing.
 */
package com.dravivan.org;

import com.dravivan.MyBase.MyBaseEngineDelegate;
import com.dravivan.basePro.service.entity.OrgServiceEntry;

public interface OrgnizationDelegate extends MyBaseEngineDelegate {
    void onLoadOrgnizationSuccess(OrgServiceEntry _entry);
    void onLoadOrgnizationFailure();
    void onGetOrgDetailSuccess();
    void onGetOrgDetailFailure();
    void onAttentionSuccess();
    void onAttentionFailure();
    void onCancelAttentionSuccess();
    void onCancelAttentionFailure();
}
