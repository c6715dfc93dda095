package com.dravivan.basePro.module.fhttp;

/** 文件上传下载回调接口 */
public interface FHttpCallback {

	/**
	 * 上传/下载回调接口
	 * 
	 * @param result true 表示成功，false 表示失败
	 * @param result_id 上传/下载文件的id
	 * @param resultCode 上传下载成功？返回长度：失败返回错误码
	 */
	void callback(boolean result, String result_id, int resultCode);
}
