package com.dravivan.component;

/**
 * Callback for a tap on a menu entry.
 */
public interface MenuClickListener {
    /**
     *
     * @param id 被点击菜单项的资源ID
     * @param txt 被点击菜单项的文字描述
     */
    public void menuClick(int id, String txt);
}
