package com.dravivan.basePro.module.fhttp;

/*
 * 进度回调接口
 */
public interface FHttpProgressor {
	// 进度条完成
	int COMPLETE_PROGRESS = 100;

	/**
	 * @param fileId 文件Id
	 * @param num 当前进度
	 */
	public void publicProgress(String fileId, int num);

}
