/*
 * Defines the search and discovery module id and the byte command ids that belong to it.
 */
package com.rm.sdk;

/**
 * 搜索
 * 属性前面常量的定义
 */
public interface Sdk_define_search {

    /**
     * Interface fields are implicitly public static final, so the two ids below without modifiers
     * are just as visible as the others.
     */
    public final static byte MID_ERHOME = 0x40;            // 搜索/发现消息

    /**
     * 首页搜索
     */
    public final static byte CID_ERHOME_HOME_SEARCH = 0X04;

    /**
     * 文章查询
     */
    public final static byte CID_ERHOME_ARTICLE_SEARCH = 0X01;

    /**
     * 话题查询
     */
    public final static byte CID_ERHOME_TOPIC_SEARCH = 0X02;

    /**
     * 期刊查询
     */
    public final static byte CID_ERHOME_ISSUE_SEARCH = 0X03;
    /**
     * 热门关键词
     */
    public final static byte CID_ERHOME_HOT_KEYWORDS = 0X05;
    /**
     * 用户点击默认词语统计（推进 search header）
     */
    final static byte CID_ERHOME_SEARCH_DEFAULT_PUSH = 0x07;
    /**
     * 默认词语获取（main doingjob ）
     */
    final static byte CID_ERHOME_SEARCH_DEFAULT = 0x06;
}
