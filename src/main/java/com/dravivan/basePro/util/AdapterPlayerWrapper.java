/*
 * Plays one audio file at a time and mirrors its progress onto a row view found by tag inside a
 * root view. updateContent sets the file, position, timestamp and play id, and updateContentView
 * supplies the resource ids and root view that the view lookups need; without it those lookups
 * return null and only playback state changes. The Player reports progress through
 * onProgressCallback, which is forwarded as message 100000 so doUpdateProgress runs on this
 * handler's thread. isPlaying and playId are the shared state read and written by startPlay,
 * stopPlay and the progress handler.
 */
package com.dravivan.basePro.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.basePro.module.audio.Player;
import com.dravivan.basePro.module.audio.PlayerCallback;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;

public class AdapterPlayerWrapper extends Handler implements PlayerCallback {

	private String fileName;
	private Player player;
	private boolean isPlaying;
	private boolean hideProgress = true;
	private int position = 0;
	private int playIconRes;
	private int pauseIconRes;
	private int seekResId;
	private int playBtnResId;
	private int txtResId;
	private View rootView;
	private String playId;
	private String timestamp;
	
	
	private int beginPosition = 0;
	
	private int endPosition = 0;

	/**
	 * 更新播放相关的文件及控件信息
	 * @param fileName
	 * @param position
	 * @param timestamp
	 * @param playId
	 */
	public void updateContent(String fileName, int position, String timestamp, String playId) {
		this.fileName = fileName;
		this.position = position;
		this.timestamp = timestamp;
		this.playId = playId;
	}

	/**
	 * 若要支持stopPlay时进度重置为0 图标重置为播放图标, 则必须调用该函数进行初始化
	 * @param seekResId
	 * @param playStopResId
	 * @param hideProgress
	 * @param playIconRes
	 * @param pauseIconRes
	 * @param txtResId
	 * @param rootView
	 */
	public void updateContentView(int seekResId, int playStopResId, boolean hideProgress,
			int playIconRes, int pauseIconRes, int txtResId, View rootView) {
		this.hideProgress = hideProgress;
		this.playIconRes = playIconRes;
		this.pauseIconRes = pauseIconRes;
		this.seekResId = seekResId;
		this.playBtnResId = playStopResId;
		this.txtResId = txtResId;
		this.rootView = rootView;
	}

	/**
	 * 判断是否是同一个文件,从而确定是否需要重新设置播放内容
	 * @param fileName
	 */
	public boolean sameFile(String fileName) {
		return fileName == null ? false : fileName.equals(this.fileName);
	}

	/**
	 * 判断是否是同一个时间戳
	 */
	public boolean sameTimestamp(String timestamp) {
		return timestamp == null ? false : timestamp.equals(this.timestamp);
	}

	/**
	 * 判断是否在播放,从而使adapter进行播放与暂停间的判断
	 * @param playId
	 */
	public boolean isPlaying(String playId) {
		// True only for the playId last given to updateContent; any other id, or none set yet,
		// gives false even while audio plays.
		return this.playId == null || !this.playId.equals(playId) ? false : isPlaying;
	}

	/**
	 * 开始播放
	 */
	public void startPlay() {
		// Stopping first releases any previous Player and resets the bar and button, so a wrapper
		// holds at most one Player.
		stopPlay();
		player = new Player(0);
		player.setProgressCallback(this);
		player.startPlay(FileUtil.getFileByName(fileName));
		isPlaying = true;
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		if (player != null) {
			player.stopPlay();
			player = null;
		}
		isPlaying = false;

		ProgressBar seek = getSeekBar();
		if (seek != null) {
			seek.setProgress(0);
			if (hideProgress) {
				seek.setVisibility(View.GONE);
			}
		}
		
		ImageButton ibtnPlayPause = getPlayButton();
		if (ibtnPlayPause != null) {
			ibtnPlayPause.setImageResource(playIconRes);
		}
	}
	
	public void updatePosition(int beginPostion, int endPosition) {
		this.beginPosition = beginPostion;
		this.endPosition = endPosition;
	}

	private boolean isInRange() {
		// Inclusive check: position 5 with range 3..8 passes, 9 does not; both bounds start at 0,
		// so before updatePosition only position 0 passes, and when hideProgress is false the
		// range is ignored.
		if (!hideProgress || (position >= beginPosition && position <= endPosition)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 进度通知
	 * @param curFrame
	 * @param totalFrame
	 */
	private void doUpdateProgress(int curFrame, int totalFrame) {
		// Reaching the last frame ends the play state here, so the branch below resets the view
		// instead of showing progress.
		if (curFrame == totalFrame) {
			isPlaying = false;
		}
		if (!isInRange()) {
			return;
		}

		ProgressBar seek = getSeekBar();
		if (seek != null) {
			if (!isPlaying) {
				if (hideProgress) {
					seek.setVisibility(View.GONE);
				}
				seek.setProgress(0);
				TextView mTextView = getTextView();
				if (mTextView != null) {
					// Shows a zero start and the total joined by one backslash; the value
					// formatted is frames times 20, so 150 frames gives 3000.
					mTextView.setText("00:00\\" + DateUtil.format(totalFrame * 20, "mm:ss"));
				}
				ImageButton ibtnPlayPause = getPlayButton();
				if (ibtnPlayPause != null) {
					ibtnPlayPause.setImageResource(playIconRes);
				}
			} else {
				seek.setVisibility(View.VISIBLE);
				// Integer percent of frames done: frame 30 of 120 gives 3000 / 120 = 25.
				seek.setProgress(curFrame * 100 / totalFrame);
				TextView mTextView = getTextView();
				if (mTextView != null) {
					mTextView.setText(DateUtil.format(curFrame * 20, "mm:ss") + "\\" +
							DateUtil.format(totalFrame * 20, "mm:ss"));
				}
				ImageButton ibtnPlayPause = getPlayButton();
				if (ibtnPlayPause != null) {
					ibtnPlayPause.setImageResource(pauseIconRes);
				}
			}
		}
	}

	private ProgressBar getSeekBar() {
		if (rootView != null) {
			// Each lookup finds the row tagged with playId and then its child by resource id, so a
			// row carrying another tag is left untouched.
			View audioPan = rootView.findViewWithTag(playId);
			if (audioPan != null) {
				return (ProgressBar) audioPan.findViewById(seekResId);
			}
		}
		return null;
	}
	
	private ImageButton getPlayButton(){
		if (rootView != null) {
			View audioPan = rootView.findViewWithTag(playId);
			if (audioPan != null) {
				return (ImageButton) audioPan.findViewById(playBtnResId);
			}
		}
		return null;
	}
	
	private TextView getTextView(){
		if (rootView != null) {
			View audioPan = rootView.findViewWithTag(playId);
			if (audioPan != null) {
				return (TextView) audioPan.findViewById(txtResId);
			}
		}
		return null;
	}

	@Override
	public void onProgressCallback(final int curFrame, final int totalFrame) {
		// Runs on whatever thread the Player calls from; posting the frames as arg1 and arg2 moves
		// the view updates to the looper of the thread that created this wrapper.
		obtainMessage(100000, curFrame, totalFrame).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100000) {
			doUpdateProgress(msg.arg1, msg.arg2);
		}
		super.handleMessage(msg);
	}

	/**
	 * 界面销毁时调用
	 */
	public void release() {
		// Clearing fileName makes sameFile return false afterwards, so the next use needs
		// updateContent again.
		stopPlay();
		fileName = null;
	}

}
