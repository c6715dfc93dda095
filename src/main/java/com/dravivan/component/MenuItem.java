/*
 * Holds one menu entry's image resource id and description text, both fixed by the constructor and
 * read through the getters.
 */
package com.dravivan.component;

public class MenuItem {
	private int menuResId;
	private String menuDesc;

	public MenuItem(int menuResId, String menuDesc) {
		super();
		this.menuResId = menuResId;
		this.menuDesc = menuDesc;
	}

	/**
	 * 菜单图片的资源ID
	 * 
	 * @return
	 */
	public int getMenuResId() {
		return menuResId;
	}

	/**
	 * 菜单的说明文字
	 * 
	 * @return
	 */
	public String getMenuDesc() {
		return menuDesc;
	}
	
}
