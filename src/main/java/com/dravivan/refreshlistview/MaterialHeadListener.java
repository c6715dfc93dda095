package com.dravivan.refreshlistview;

/**
 * MaterialHeader监听器
 */
public interface MaterialHeadListener {
    
    /**
     * 下拉开始
     * 
     * @param materialRefreshLayout
     */
    public void onBegin(MaterialRefreshLayout materialRefreshLayout);
    
    /**
     * 下拉中
     * 
     * @param materialRefreshLayout
     */
    public void onPull(MaterialRefreshLayout materialRefreshLayout,float washleftmaxinside);
    
    /**
     * 刷新中
     * 
     * @param materialRefreshLayout
     */
    public void onRefreshing(MaterialRefreshLayout materialRefreshLayout);
    
    /**
     * 下拉完成
     * 
     * @param materialRefreshLayout
     */
    public void onComlete(MaterialRefreshLayout materialRefreshLayout);
    
    /**
     * 释放刷新
     * 
     */
    public void onRelease(MaterialRefreshLayout materialRefreshLayout,float washleftmaxinside);
    
}
