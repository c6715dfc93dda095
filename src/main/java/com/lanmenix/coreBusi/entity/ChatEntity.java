/*
 * Serializable holder for one int field, read and written through its getter and setter.
 */
package com.lanmenix.coreBusi.entity;

import java.io.Serializable;

public class ChatEntity implements Serializable{
	private int u;

	public int getU() {
		return u;
	}

	public void setU(int u) {
		this.u = u;
	}
	
}
