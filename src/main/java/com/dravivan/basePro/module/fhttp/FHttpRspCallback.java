package com.dravivan.basePro.module.fhttp;

/** 文件上传下载回调接口 */
public abstract class FHttpRspCallback implements FHttpCallback {

	// 取消服务器请求
	public void onCancel(String id) {
	}

}
