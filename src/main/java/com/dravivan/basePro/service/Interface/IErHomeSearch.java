/*
 * Declares the search contract for module 0x40: article detail, home search, hot keywords and
 * default words, with ids FUNC_ID_BASE (0x400000) plus 1 to 5 and 7, and notifications from
 * 0x401000.
 */
package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.lanmenix.network.IRequestCallback;

public interface IErHomeSearch extends JTcpNotifier, IRequestCallback, INotifyHanlder {
    /** 模块号 */
    public static final int SERVICE_ID = 0x40;
    /** 命令码起始值 */
    public final static int FUNC_ID_BASE = (SERVICE_ID << 16);
    public final static int CID_ERHOME_ARTICLE_SEARCH = FUNC_ID_BASE + 1;
    public final static int CID_ERHOME_TOPIC_SEARCH = FUNC_ID_BASE + 2;
    public final static int CID_ERHOME_ISSUE_SEARCH = FUNC_ID_BASE + 3;
    public final static int CID_ERHOME_HOME_SEARCH = FUNC_ID_BASE + 4;
    public final static int CID_ERHOME_HOT_KEYWORDS= FUNC_ID_BASE + 5;
    public final static int CID_ERHOME_SEARCH_DEFAULT_PUSH = FUNC_ID_BASE + 7;

    public final static int NOTIFY_ID_BASE = (SERVICE_ID << 16) | 0x1000;


    /**
     * TYPE_COMMON (0) and TYPE_KEY_WORDS (1) are the two type values declared here; reqHomeSearch
     * takes its type as an int.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_KEY_WORDS = 1;

    void reqArticleDetail(String id, JBusiCallback jBusiCallback);

    void reqHomeSearch(String keyWords, int type, JBusiCallback jBusiCallback);

    /**
     * reqDefaultWords is the one request without a callback.
     */
    void reqDefaultWords();

    void reqHotKeywords(JBusiCallback jBusiCallback);
}
