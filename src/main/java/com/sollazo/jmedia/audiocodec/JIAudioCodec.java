package com.sollazo.jmedia.audiocodec;

/**
 * Common interface over native codecs: open, then encode or decode, then close. The fourth int of
 * AudioCodec_Encode is passed straight to native code, and each codec uses it differently.
 */
public interface JIAudioCodec {
	/**
	 * 打开编码器
	 * 
	 * @param samplerate
	 *            初始化采样率
	 * @param framesize
	 *            输入待编码语音信号每帧中的采样点数
	 * @param rate
	 *            待压缩的目标码率 单位bps
	 * 
	 * @return 返回 0 表示成功 非0: 失败
	 */
	int AudioCodec_EncOpen(int samplerate, int framesize, int rate);

	/**
	 * 对语音信号进行编码
	 * 
	 * @param inFrame
	 *            输入待编码信号，其长度应大于等于samplesize
	 * @param outFrame
	 *            返回的输出比特流数据
	 * @param samplesize
	 *            编码器的framesize
	 * 
	 * @return 返回值为编码后的比特流长度,错误值为负数
	 */
	int AudioCodec_Encode(byte inFrame[], byte outFrame[], int samplesize,
			int unUseInt);

	/**
	 * 关闭编码器
	 * 
	 * @return 0表示成功; 非0:失败
	 */
	int AudioCodec_EncClose();

	/**
	 * 打开解码器
	 * 
	 * @param samplerate
	 *            待解码采样率
	 * 
	 * @return 返回 非0表示失败, 0表示成功
	 */
	int AudioCodec_DecOpen(int samplerate);

	/**
	 * 对语音信号进行解码
	 * 
	 * @param inFrame
	 *            输入待解码信号，其长度应大于等于nFrameLen
	 * @param nFrameLen
	 *            输入待解码信号长度
	 * @param outFrame
	 *            返回的输出PCM数据
	 * @param lostFlag
	 *            丢包标志，为零表示未丢包，其他表示为丢包
	 */
	int AudioCodec_Decode(byte inFrame[], int nFrameLen, byte outFrame[], int lostFlag);

	/**
	 * 关闭解码器
	 * 
	 * @return 非0:表示失败, 0表示成功
	 */
	int AudioCodec_DecClose();

}
