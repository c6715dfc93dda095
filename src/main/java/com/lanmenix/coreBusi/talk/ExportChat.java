/*
 * Exports a chat as an HTML document through the shared ExportHtml generator. Callers first store
 * the rows, title and chat id on the single instance with setData. They then call exportChat on
 * the current thread, or asyncExportChat to run it on a background task. The background path calls
 * back on the main thread when it finishes.
 */
package com.lanmenix.coreBusi.talk;

import android.os.AsyncTask;

import com.dravivan.basePro.module.audioToWord.ExportHtml;
import com.lanmenix.util.LogUtil;

/**
 * 导出聊天记录为Html文件。文件名就是标题，写在应用根目录下，
 * 与 BaseChatFragment.openBrowser 打开的路径一致。
 */
public class ExportChat {

	/**
	 * Log tag, taken from the simple class name.
	 */
	private static final String TAG = ExportChat.class.getSimpleName();

	public interface ExportListener {
		/** 导出完成，在主线程回调 */
		void onComplete();
	}

	/**
	 * Created eagerly, so getInstance needs no null check; all callers share the fields below.
	 */
	private static ExportChat instance = new ExportChat();

	private ExportHtml.HtmlData[] datas;
	private String title;
	private String chatId;
	private ExportListener exportListener;

	public static ExportChat getInstance() {
		return instance;
	}

	private ExportChat() {
	}

	public void setData(ExportHtml.HtmlData[] datas, String title, String chatId) {
		this.datas = datas;
		this.title = title;
		this.chatId = chatId;
	}

	public void setExportListener(ExportListener listener) {
		this.exportListener = listener;
	}

	/**
	 * 同步导出，返回是否写出了文件
	 */
	public boolean exportChat() {
		// An empty or unset row array writes nothing and reports false.
		if (datas == null || datas.length == 0) {
			return false;
		}
		LogUtil.d(TAG, "export chat " + chatId + " rows " + datas.length);
		// ExportHtml is one shared instance, so data and generate are done together here.
		synchronized (ExportHtml.class) {
			ExportHtml html = ExportHtml.getInstatnce();
			html.setHtmlData(datas);
			// The title is passed as both arguments of generate.
			html.generate(title, title);
		}
		return true;
	}

	/**
	 * 在后台线程导出，完成后回调监听器
	 */
	public void asyncExportChat() {
		// The listener is read once, when the task is created, so a later setExportListener call
		// does not affect this run.
		final ExportListener listener = exportListener;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return exportChat();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// onComplete is called whether or not exportChat returned true.
				if (listener != null) {
					listener.onComplete();
				}
			}
		}.execute();
	}
}
