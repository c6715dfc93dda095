package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.lanmenix.network.IRequestCallback;
import com.rm.sdk.Sdk_define_person;

import java.util.List;

/**
 * @detail tecnology subjection to Rmsdk
 */
public interface IPersonService extends JTcpNotifier, IRequestCallback, INotifyHanlder ,Sdk_define_person{

    /**
     * Person service; ids take the form 0x32 << 16 = 0x320000.
     */
    int SERVICE_ID                          = 0X32;
    int FUNC_ID_BASE                        = (SERVICE_ID<<16);
    int FUNC_ID_PERSON_GET_LIST             = FUNC_ID_BASE + 5; /*!< refresh list */
    int FUNC_ID_PERSON_AUTO_REFRESH         = FUNC_ID_BASE + 4;
    int NOTIFY_ID_BASE                      = (SERVICE_ID<<16)+(1<<12);
    int NOTIFY_ID_PERSON_TOP                 = NOTIFY_ID_BASE + 3;

    /*!************** DB METHOD ****************!*/
    int FUNC_ID_PERSON_TOP_LIST_DB          = FUNC_ID_BASE +(1<<10)+1;

    /**
     * Reads the top list from the local store and reports through the callback under the DB id
     * above.
     */
    void loadTopListDB(JBusiCallback tcpCallback);

    /**
     * help as get refresh json
     * @param objectEntries
     * @param tcpCallback
     */
    void autoReqTopListJson(List<PersonOrganizeContent> objectEntries, JBusiCallback tcpCallback);
    /**
     * refresh callback to download entiry
     * @param objectEntries
     * @param tcpCallback
     */
    void refreshReqTopListJson(List<PersonOrganizeContent> objectEntries, JBusiCallback tcpCallback);

}
