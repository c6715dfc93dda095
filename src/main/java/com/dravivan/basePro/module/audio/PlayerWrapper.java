/*
 * Plays one audio file through a Player and mirrors its progress on whatever widgets are bound.
 * startPlay builds a new Player with this object as its progress callback. onProgressCallback
 * wraps each report in message 100000, and handleMessage runs doUpdateProgress on the looper of
 * the thread that built this wrapper, where the views are changed. Callers set the file with
 * updateContent, bind views with an updateContentView overload and may set a position window with
 * updatePosition. When hideProgress is true, progress and volume updates reach the views only
 * while position lies inside that window.
 */
package com.dravivan.basePro.module.audio;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;

public class PlayerWrapper extends Handler implements PlayerCallback {
    /**
     * When true, the seek bar is hidden whenever playback is not running, and isInRange applies
     * the position window.
     */
    private boolean hideProgress = true;
    private String fileName;
    private Player player;
    private ImageButton ibtnPlayPause;
    private ProgressBar seek;
    /**
     * Set by startPlay and cleared by the first playing progress update, so the pause icon and its
     * animation are applied once per start.
     */
    private boolean isSet = false;
    private boolean isPlaying;
    /**
     * Position of the content this wrapper is bound to; isInRange compares it with beginPosition
     * and endPosition.
     */
    private int position;
    private long timestamp;
    private int beginPosition;
    private int endPosition;
    private int playIconRes;
    private int pauseIconRes;
    private TextView mTextView;
    private VolumeView mVolumeView;
    private boolean isOnlyShowFrame;
    /**
     * Passes volume reports to uiUpdatehandler: the level is truncated to int in arg1 and progress
     * is boxed as a Float in obj.
     */
    private PlayVolumeCallBack mPlayVolumeCallBack = new PlayVolumeCallBack() {
        @Override
        public void onVolumeChange(double v, float progress) {
            Message msg = uiUpdatehandler.obtainMessage();
            msg.arg1 = (int) v;
            msg.obj = progress;
            msg.sendToTarget();
        }
    };

    private Handler uiUpdatehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int v = msg.arg1;
            float progress = (Float) msg.obj;
            // A wrapper outside its window, or a negative level, blanks the VolumeView; otherwise
            // the level and progress are shown.
            if (!isInRange())
            {
                clearVolumeView();
            } else if (v < 0) {
                clearVolumeView();
            } else {
                updateVolumeView(v, progress);
            }
        }
    };

    public void setOnlyShowFrame(boolean flag)
    {
        this.isOnlyShowFrame = flag;
    }

    public void updateContent(String audioPath, int position, long timestamp) {
        // The previous seek bar and button are dropped, so updates for the new file cannot reach
        // them until updateContentView binds views again; mTextView and mVolumeView are kept.
        this.seek = null;
        this.ibtnPlayPause = null;
        this.fileName = audioPath;
        this.position = position;
        this.timestamp = timestamp;
    }

    public String getFileName() {
        return fileName;
    }

    public void updateContentView(ProgressBar seek, ImageButton ibtnPlayPause,
                                  boolean hideProgress, int playIconRes, int stopIconRes, TextView textView) {
        this.ibtnPlayPause = ibtnPlayPause;
        this.seek = seek;
        this.hideProgress = hideProgress;
        this.playIconRes = playIconRes;
        this.pauseIconRes = stopIconRes;
        this.mTextView = textView;
    }


    public void updateContentView(ProgressBar seek, ImageButton ibtnPlayPause,
                                  boolean hideProgress, int playIconRes, int stopIconRes) {
        this.ibtnPlayPause = ibtnPlayPause;
        this.seek = seek;
        this.hideProgress = hideProgress;
        this.playIconRes = playIconRes;
        this.pauseIconRes = stopIconRes;
    }

    public void updateContentView(ProgressBar seek,
                                  boolean hideProgress,VolumeView volumeView) {
        this.seek = seek;
        this.hideProgress = hideProgress;
        this.mVolumeView = volumeView;
    }

    public boolean sameFile(String audioPath) {
        // A null path never matches, and after release clears fileName no path matches.
        return audioPath != null && audioPath.equals(this.fileName);
    }
    public boolean sameTimestamp(long time) {
        return this.timestamp==time;
    }

    public boolean isPlaying(String audioPath) {
        // Reports playing only for the file this wrapper holds; callers asking about any other
        // path get false.
        return sameFile(audioPath) ? isPlaying : false;
    }

    public void startPlay() {
        // Stopping first ends any earlier Player and resets the seek bar and button before the new
        // Player starts.
        stopPlay();
        player = new Player(0);
        isSet = true;
        player.setProgressCallback(this);
        player.startPlay(FileUtil.getFileByName(fileName));
        isPlaying = true;
    }

    public void startPlay(PlayVolumeCallBack playVolumeCallBack) {
        stopPlay();
        player = new Player(0);
        // Same sequence as startPlay, except the Player also receives the given volume callback.
        player.setPlayVolumeCallBack(playVolumeCallBack);
        isSet = true;
        player.setProgressCallback(this);
        player.startPlay(FileUtil.getFileByName(fileName));
        isPlaying = true;
    }


    /**
     * Works with no Player: it still clears isPlaying, zeroes and possibly hides the seek bar, and
     * restores the play icon.
     */
    public void stopPlay() {
        if (player != null) {
            player.stopPlay();
            player = null;
        }
        isPlaying = false;
        if (seek != null) {
            seek.setProgress(0);
            if (hideProgress) {
                seek.setVisibility(View.GONE);
            }
        }

        if (ibtnPlayPause != null) {
            ibtnPlayPause.setImageResource(playIconRes);

        }
    }

    public void updateVolumeView(int v,float progress) {
        if (mVolumeView != null) {
            mVolumeView.setVolumeAndProgress(v,progress);
        }
    }

    public void clearVolumeView() {
        if (mVolumeView != null) {
            mVolumeView.setVolumeAndProgress(0, 0);
        }
    }

    public void updatePosition(int beginPosition, int endPosition) {
        this.beginPosition = beginPosition;
        this.endPosition = endPosition;
    }

    private boolean isInRange() {
        // With hideProgress false every position counts as in range; otherwise the window is
        // inclusive, e.g. with a window of 3..7, position 5 is in range and 8 is not.
        return !hideProgress ? true : position >= beginPosition
                && position <= endPosition ? true : false;
    }

    private void doUpdateProgress(int current, int total) {
        // A report where current equals total marks the end of playback. This runs before the
        // range check, so the state changes even when the views are out of range.
        if (current - total == 0) {
            isPlaying = false;
        }
        if (!isInRange())
        {
            return;
        }
        // Stopped: reset the seek bar, show the time text and restore the play icon.
        if (!isPlaying) {
            if (seek != null) {
                if (hideProgress) {
                    seek.setVisibility(View.GONE);
                }
                seek.setProgress(0);
            }
            if (mTextView != null) {
                // Formatting or parsing failures are printed and leave the text unchanged.
                try {
                    if (!isOnlyShowFrame)
                    {
                        mTextView.setText(DateUtil.format(current * 20, "mm:ss")
                                + "-" + DateUtil.format(total * 20, "mm:ss"));
                    }else
                    {
                        mTextView.setText(DateUtil.format(total * 20, "ss") + "s");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (ibtnPlayPause != null) {
                ibtnPlayPause.setImageResource(playIconRes);
            }
        } else {
            if (seek != null) {
                seek.setVisibility(View.VISIBLE);
                // Integer percent played, e.g. current 30 of total 120 gives 25.
                seek.setProgress(current * 100 / total);
            }

            try {
                if (ProductConfig.isKCB()) {
                    if (mTextView != null) {
                        if (!isOnlyShowFrame)
                        {
                            mTextView.setText(DateUtil.format(current * 20, "mm:ss")
                                    + "-" + DateUtil.format(total * 20, "mm:ss"));
                        }else
                        {
                            // Shows remaining seconds: the seconds field of the formatted total
                            // minus that of the formatted current, each parsed back to an int.
                            mTextView.setText(Integer.parseInt(DateUtil.format(total * 20, "ss")) - Integer.parseInt(DateUtil.format(current * 20, "ss")) + "s");
                        }
                    }
                } else {
                    if (mTextView != null) {
                        // Outside the KCB configuration the separator is a single backslash, since
                        // the Java literal is escaped.
                        mTextView.setText(DateUtil.format(current * 20, "mm:ss")
                                + "\\" + DateUtil.format(total * 20, "mm:ss"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isSet limits the switch to the pause icon to the first playing report after
            // startPlay. If that icon is an AnimationDrawable, it is started from a posted
            // Runnable rather than at once.
            if (ibtnPlayPause != null && isSet) {
                ibtnPlayPause.setImageResource(pauseIconRes);
                isSet = false;

                if (ibtnPlayPause.getDrawable() instanceof AnimationDrawable) {
                    final AnimationDrawable animationDrawable = (AnimationDrawable) ibtnPlayPause
                            .getDrawable();
                    ibtnPlayPause.post(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.start();
                        }
                    });
                }
            }

        }

    }

    @Override
    public void onProgressCallback(int current, int total) {
        // May be called off the handler's thread, so the values travel in arg1 and arg2 of a
        // message handled by this Handler.
        obtainMessage(100000, current, total).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes fall through to the default handling.
        if (msg.what == 100000) {
            doUpdateProgress(msg.arg1, msg.arg2);
        }
        super.handleMessage(msg);
    }

    public void release() {
        // After release the wrapper holds no Player, seek bar or file name, so sameFile and
        // isPlaying return false for every path.
        stopPlay();
        seek = null;
        fileName = null;
    }
}
