package com.dravivan.refreshlistview;

/**
 * 刷新回调接口
 */
public abstract class MaterialRefreshListener {
    
    /**
     * 刷新完成
     */
    public void onfinish() {
        
    }
    
    /**
     * 刷新
     * 
     * @param materialRefreshLayout
     */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
    
    /**
     * 加载更多
     * 
     * @param materialRefreshLayout
     */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        
    }
    
}
