/*
 * One-shot reply to a request: payload, mid, cmd, errCode (0 is success).
 */
package com.dravivan.basePro.service;

public interface JBusiCallback {
	public void callback(Object object,int mid,int cmd,int errCode);
}
