/*
 * Numeric file-type codes; FileParam switches on them, and the URLs send them as ft.
 */
package com.dravivan.basePro.module.file;

/** 文件上传下载服务器 文件类型 */
public interface FileType {
	int TYPE_PHOTO = 1;
	int TYPE_AUDIO = 2;
	int TYPE_AUDIO_MP3 = 33;
	int TYPE_VIDEO = 3;
	int TYPE_WORD = 7;
	int TYPE_ZOOM = 8;
	int TYPE_TITLE = 9;
	int TYPE_OTHER = 4;
}
