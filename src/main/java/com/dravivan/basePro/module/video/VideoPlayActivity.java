/*
 * Plays the video file named by the "path" extra full-screen on a SurfaceView, and forces portrait
 * only when the "pt" extra is true. A MediaPlayer is built once the surface exists, either from
 * surfaceCreated or from onResume when the surface is still valid. Playback starts only after
 * onPrepared and a non-zero onVideoSizeChanged have both fired, in either order; the two flags
 * record which have arrived. onPause saves the position if the video is playing and releases the
 * player, so a later start seeks back to lastPos. When the video reaches its end, the activity
 * finishes.
 */
package com.dravivan.basePro.module.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.baseui.R;
import com.lanmenix.util.LogUtil;

public class VideoPlayActivity extends SecondaryActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private static final String TAG = VideoPlayActivity.class.getSimpleName();
    private MediaPlayer mMediaPlayer = null;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private boolean isPaused = false;
    private int lastPos = 0;
    private SurfaceView surface;
    private SurfaceHolder holder;

    /**
     * Both launchers store the path under "path" and the portrait flag under "pt"; onCreate,
     * onResume and surfaceCreated read them back.
     */
    public static void actionLuanch(Activity ac, String path, boolean portrait) {
        ac.startActivity(new Intent(ac.getBaseContext(), VideoPlayActivity.class).putExtra("path", path).putExtra("pt", portrait));
    }

    public static void actionLuanch(Context c, String path, boolean portrait) {
        c.startActivity(new Intent(c, VideoPlayActivity.class).putExtra("path", path).putExtra("pt", portrait));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        if (getIntent().getBooleanExtra("pt", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        // initTitle must run after setRequestedOrientation, because it reads the requested
        // orientation to decide which back button stays visible.
        initTitle();
        surface = (SurfaceView) findViewById(R.id.surface);
        holder = surface.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void initTitle() {
        View backView;
        // Any requested orientation other than portrait, including unspecified, shows the
        // landscape back button.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            findViewById(R.id.title_back_land).setVisibility(View.GONE);
            backView = findViewById(R.id.title_back_port);
        } else {
            findViewById(R.id.title_back_port).setVisibility(View.GONE);
            backView = findViewById(R.id.title_back_land);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call builds a new player bound to the holder. The listeners set below feed onPrepared
     * and onVideoSizeChanged, which together decide when playback starts.
     */
    private void play(String path) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(holder);

        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            Toast.makeText(getBaseContext(), R.string.video_play_error, Toast.LENGTH_SHORT).show();
            finish();
        }

        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private int mVideoWidth;
    private int mVideoHeight;

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        // A zero width or height leaves mIsVideoSizeKnown false, so playback waits for a later
        // non-zero size report.
        if (width == 0 || height == 0) {

            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    /**
     * Scales the surface up, keeping the aspect ratio, only when the video is smaller than the
     * screen in both directions; otherwise it stays at its native size. For example, with a
     * 1080x1920 screen and a 320x240 video, wScale is 3.375 and hScale is 8.0. The smaller factor,
     * 3.375, gives a 1080x810 surface.
     */
    private void startVideoPlayback() {
        int swidth = screenWidth();
        int sHeight = screenHeight();
        float wScale = swidth * 1.0f / mVideoWidth;
        float hScale = sHeight * 1.0f / mVideoHeight;
        float scale = 1.0f;
        if (wScale > 1.0f && hScale > 1.0f) {
            if (wScale > hScale) {
                scale = hScale;
            } else {
                scale = wScale;
            }
        }
        surface.getHolder().setFixedSize((int) (mVideoWidth * scale), (int) (mVideoHeight * scale));
        mMediaPlayer.start();
        LogUtil.printInfo(TAG, "startVideoPlayback " + " is Last paused:" + isPaused + "  lastPos:" + lastPos);
        // After a pause, the new player jumps to the saved position lastPos rather than starting
        // from the beginning.
        if (isPaused) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(lastPos);
            mMediaPlayer.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPaused = false;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is rebuilt here only when the surface survived the pause and is still valid;
        // otherwise surfaceCreated builds it.
        if (mMediaPlayer == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            play(getIntent().getStringExtra("path"));
        }
    }

    @Override
    protected void onPause() {

        // The position is saved only if the video is playing at that moment. The player is always
        // released, so the next resume creates a fresh one.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            isPaused = true;
            lastPos = mMediaPlayer.getCurrentPosition();
        }
        releaseMediaPlayer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        play(getIntent().getStringExtra("path"));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
