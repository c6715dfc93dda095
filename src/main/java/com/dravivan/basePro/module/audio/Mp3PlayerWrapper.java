/*
 * Plays one named MP3 at a time through MediaPlayer and mirrors playback in an optional progress
 * bar, play/pause button and time label. The class is itself a Handler: startPlay schedules a
 * progress message 500 ms out, and handleMessage keeps rescheduling it while isPlaying holds.
 * updateContent binds a new file, position and timestamp and drops the old views, so
 * updateContentView must follow before any views show progress. Completion, a new startPlay and
 * release all pass through stopPlay, which frees the player and resets the views.
 */
package com.dravivan.basePro.module.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.IOException;

public class Mp3PlayerWrapper extends Handler {

	/**
	 * 是否播放中
	 */
	private boolean isPlaying;

	/**
	 * 播放声音文件名
	 */
	private String fileName;

	/**
	 * 进度
	 */
	private ProgressBar seek;

	/**
	 * When the progress bar is hidden, isInRange checks this value against beginPosition and
	 * endPosition.
	 */
	private int position;

	private long timestamp;

	private boolean hideProgress = true;

	private ImageButton ibtnPlayPause;
	private MediaPlayer player;

	private int beginPosition;
	private int endPosition;

	private int playIconRes;
	private int pauseIconRes;

	/**
	 * Message code for the periodic progress refresh; stopPlay removes any pending ones.
	 */
	private static final int PROGRESS_UPDATE = 100000;

	private TextView mTextView;

	private boolean isOnlyShowFrame;

	public void setOnlyShowFrame(boolean isOnlyShowFrame) {
		this.isOnlyShowFrame = isOnlyShowFrame;
	}

	public void updateContent(String ref, int position, long timestamp) {
		// Views from a previous binding are cleared so this file's progress is not drawn into
		// them.
		seek = null;
		this.ibtnPlayPause = null;
		this.fileName = ref;
		this.position = position;
		this.timestamp = timestamp;
	}

	public void updateContentView(ProgressBar seek,
			ImageButton ibtnPlayPause, boolean gone,
			int playIconRes, int pauseIconRes, TextView textView) {
		this.ibtnPlayPause = ibtnPlayPause;
		this.seek = seek;
		this.hideProgress = gone;
		this.playIconRes = playIconRes;
		this.pauseIconRes = pauseIconRes;
		this.mTextView = textView;
	}

	public void updateContentView(ProgressBar seek,
			ImageButton ibtnPlayPause, boolean gone,
			int playIconRes, int pauseIconRes) {
		this.ibtnPlayPause = ibtnPlayPause;
		this.seek = seek;
		this.hideProgress = gone;
		this.playIconRes = playIconRes;
		this.pauseIconRes = pauseIconRes;
	}
    public  boolean sameFile(String ref){
        return ref!=null&&ref.equals(fileName);
    }
	public boolean sameTimestamp(long timestamp) {
		return this.timestamp == timestamp;
	}

	public boolean isPlaying(String uri) {
		// A different or null uri always reports false, whatever this wrapper is playing.
		return sameFile(uri) ? isPlaying : false;
	}

	MediaPlayer.OnPreparedListener mOnpreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
	};

	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			stopPlay();
		}
	};

	public void startPlay() {
		// Releases any current player first, so each wrapper plays only one file at a time.
		stopPlay();
		try {
			player = new MediaPlayer();
			player.setDataSource(FileUtil.getFileByName(fileName).getAbsolutePath());
			// Scheduled before prepare(). If prepare() throws, isPlaying stays false and the first
			// refresh does not reschedule itself.
			sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
			player.setOnPreparedListener(mOnpreparedListener);
			player.setOnCompletionListener(mOnCompletionListener);
			player.prepare();
			isPlaying = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopPlay() {
		removeMessages(PROGRESS_UPDATE);
		if (player != null) {
			// Runs while isPlaying is still true, so the label gets the 0-of-total text. The bar
			// and button are reset just below.
			doUpdateProgress(0, player.getDuration());
			player.stop();
			player.release();
			player = null;
		}
		isPlaying = false;
		if (seek != null) {
			seek.setProgress(0);
			if (hideProgress)
				seek.setVisibility(View.GONE);
		}
		if (ibtnPlayPause != null) {
			ibtnPlayPause.setImageResource(playIconRes);
		}
	}
	
/**
 * 更新显示开始位置 显示结束位置
 */
	public void updatePosition(int beginPosition, int endPosition) {
		this.beginPosition = beginPosition;
		this.endPosition = endPosition;
	}

	private boolean isInRange() {
		// With a visible bar, updates always apply. With a hidden one, they apply only when
		// position lies in the updatePosition range, for example position 5 with range 3 to 8.
		return !hideProgress || (position >= beginPosition && position <= endPosition);
	}

	private void doUpdateProgress(int curFrame, int totalFrame) {
		LogUtil.d("curFrame=" + curFrame + "totalFrame ="+totalFrame);
		// Reaching the total duration counts as finished, which switches to the idle display
		// below.
		if(curFrame==totalFrame){
			isPlaying = false;
		}
		if (isInRange()) {
			if (isPlaying) {
				if (seek != null) {
					seek.setVisibility(View.VISIBLE);
					// Percent of duration: for example, 1500 of 3000 ms gives 50.
					seek.setProgress(curFrame * 100 / totalFrame);
				}
				if (mTextView != null) {
					if (!isOnlyShowFrame) {
						mTextView.setText(DateUtil.format(curFrame,"mm:ss") + "-"
								+ DateUtil.format(totalFrame,"mm:ss"));
					} else {
						// In this mode the label shows the remaining time instead of elapsed and
						// total.
						int i = totalFrame - curFrame;
						LogUtil.d("i" + i);
						mTextView.setText(DateUtil.format(i,"ss") + "s");
					}
				}
				if (ibtnPlayPause != null)
					ibtnPlayPause.setImageResource(pauseIconRes);
			} else {
				if (seek != null) {
					if (hideProgress)
						seek.setVisibility(View.GONE);
					seek.setProgress(0);
				}
				if (mTextView != null) {
					if (!isOnlyShowFrame) {
						mTextView.setText(DateUtil.format(curFrame,"mm:ss") + "-"
								+ DateUtil.format(totalFrame,"mm:ss"));
					}
					else {
						mTextView.setText(DateUtil.format(totalFrame,"ss") + "s");
					}
				}
				if (ibtnPlayPause != null)
					ibtnPlayPause.setImageResource(playIconRes);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PROGRESS_UPDATE) {
			// Reads position and duration from the current player; stopPlay removes pending
			// refreshes before releasing it.
			doUpdateProgress(player.getCurrentPosition(), player.getDuration());
			if (isPlaying)
				sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
		}
		super.handleMessage(msg);
	}


	public void release() {
		// Clearing fileName makes sameFile and isPlaying(uri) return false for any uri afterwards.
		stopPlay();
		seek = null;
		fileName = null;
	}
}
