/*
 * Plays notification feedback through one shared instance: a SoundPool sample, a system
 * notification ringtone, or vibration, chosen from the ringer mode and stored preferences. The
 * pool and its resource-to-sample map are static and are built lazily on the first play request.
 * Because SoundPool loads samples asynchronously, the first request records the sample as pending,
 * and the load listener plays it once loading succeeds. Public methods synchronize on the
 * instance, and the listener takes the same lock. stopPlay halts the current stream or ringtone,
 * and releaseSoundPool frees the pool and the ringtone cursor so the next play rebuilds them.
 */
package com.dravivan.basePro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

import com.dravivan.basePro.ProductConfig;
import com.lanmenix.util.ConstantDefine;

public class SoundUtil {

    /**
     * The only instance; the private constructor leaves this field as the single entry point.
     */
    public static SoundUtil ins = new SoundUtil();
    /**
     * Static and shared with the map below; null means not built yet or released, which triggers a
     * rebuild on the next play.
     */
    private static SoundPool spool;
    /**
     * Maps a sound resource id to the sample id that SoundPool returned when loading it.
     */
    private static SparseIntArray soundSrc;

    private RingtoneManager rm;

    /**
     * Kept only so releaseSoundPool can close the ringtone cursor opened during play.
     */
    private Cursor cursor;

    /**
     * -1 means no SoundPool stream is known to be playing; stopPlay resets it to -1 after
     * stopping.
     */
    private int currentStream = -1;

    // Sample to play once SoundPool finishes loading it; 0 means none is waiting.
    private int pendingSound;

    private SoundUtil() {
    }

    /**
     * 初始化音频资源
     * 
     * @param context
     * @param resId 声音资源ID, 放入SoundPool用于播放
     */
    public synchronized void initSoundResource(Context context, int resId) {

        // Both arrays hold the same resource id, so the map key and the loaded resource are the
        // same value.
        final int[] numId = {
            resId
        };
        final int[] soundId = {
            resId
        };
        // Sized for one stream on the notification channel; every call replaces the previous pool
        // and map.
        spool = new SoundPool(numId.length, AudioManager.STREAM_NOTIFICATION, 0);
        pendingSound = 0;
        spool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Takes the same monitor as the callers, so it cannot check pendingSound until the
                // caller that started the load has set it and left.
                synchronized (SoundUtil.this) {
                    // A status of 0 means the load succeeded; only the sample that was requested
                    // gets played.
                    if (status == 0 && sampleId == pendingSound) {
                        currentStream = soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                    // Cleared whatever the outcome, so a later load completion cannot replay an
                    // old request.
                    pendingSound = 0;
                }
            }
        });

        soundSrc = new SparseIntArray();

        for (int i = 0; i < soundId.length; i++) {
            // load returns a sample id at once, but the sample is not playable until the listener
            // fires.
            soundSrc.put(numId[i], spool.load(context, soundId[i], 1));
        }

        initRingtoneManager(context);
    }

    /**
     * 初始化Ringtone音频资源
     * 
     * @param context
     */
    private void initRingtoneManager(Context context) {
        rm = new RingtoneManager(context);
        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
        // Starting a new ringtone stops the one this manager started before it.
        rm.setStopPreviousRingtone(true);
    }

    /**
     * 播放默认提示音，静音模式下震动
     */
    public synchronized void playDefault(Context context, int resId) {

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Vibration replaces sound only in silent mode; vibrate-only ringer mode still plays the
        // sound.
        boolean vibarate = AudioManager.RINGER_MODE_SILENT == mAudioManager.getRingerMode();

        if (vibarate) {
            // 静音模式
            vibrate(context);
        } else {
            // On first use the sound cannot play at once, so the request is parked in pendingSound
            // for the load listener and the method returns.
            if (spool == null) {
                initSoundResource(context, resId);
                pendingSound = soundSrc.get(resId);
                return;
            }
            Integer sid = soundSrc.get(resId);
            if (-1 != sid) {
                currentStream = spool.play(sid, 1, 1, 1, 0, 1);
            }
        }
    }

    /**
     * 按用户设置播放提示音、系统铃声或震动
     * 
     * @param context
     * @param resId
     */
    public synchronized void play(Context context, int resId) {

        // Both sound and vibration preferences default to enabled when they have never been saved.
        boolean voice = ConstantDefine.getSharedBooleanData(context,
                "user_setting_voice", true);

        if (voice) {
            // 开启了声音模式
            if (ProductConfig.isKCB()) {
                // 单一设置，使用SoundPool播放

                AudioManager mAudioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                // In every sound-enabled branch, silent ringer mode turns the alert into
                // vibration.
                boolean normal = AudioManager.RINGER_MODE_SILENT != mAudioManager.getRingerMode();

                if (!normal) {
                    // 静音模式
                    vibrate(context);
                } else {
                    if (spool == null) {
                        initSoundResource(context, resId);
                        pendingSound = soundSrc.get(resId);
                        return;
                    }
                    Integer sid = soundSrc.get(resId);
                    if (-1 != sid) {
                        currentStream = spool.play(sid, 1, 1, 1, 0, 1);
                    }
                }

            } else {

                // Preference 0 selects the bundled sample; a value n greater than 0 selects system
                // notification ringtone n - 1.
                SharedPreferences preferences = context.getSharedPreferences("EZJ_SOUND_RING",
                        Context.MODE_PRIVATE);

                // 类型
                int type = preferences.getInt("ring", 0);

                AudioManager mAudioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                boolean normal = AudioManager.RINGER_MODE_SILENT != mAudioManager.getRingerMode();
                if (type == 0) {
                    if (!normal) {
                        // 静音模式
                        vibrate(context);
                    } else {
                        if (spool == null) {
                            initSoundResource(context, resId);
                            pendingSound = soundSrc.get(resId);
                            return;
                        }

                        Integer sid = soundSrc.get(resId);

                        if (-1 != sid) {
                            currentStream = spool.play(sid, 1, 1, 1, 0, 1);
                        }
                    }
                } else {
                    if (!normal) {
                        vibrate(context);
                    } else {
                        // 系统铃声
                        if (rm == null) {
                            initRingtoneManager(context);
                        }
                        // Stops any ringtone already playing before the new one starts.
                        rm.stopPreviousRingtone();
                        // The cursor is stored so releaseSoundPool can close it later.
                        cursor = rm.getCursor();
                        // Positions count from 0, so a stored value of 1 plays the first
                        // notification ringtone in the cursor.
                        Ringtone r = rm.getRingtone(type - 1);
                        r.play();
                    }
                }
            }
        } else {
            // 允许震动
            boolean shock = ConstantDefine.getSharedBooleanData(context,
                    "user_setting_shake", true);
            // With sound disabled, vibration is the only feedback, and only if that setting is
            // also on.
            if (shock) {
                vibrate(context);
            }
        }
    }

    private void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Timing values in milliseconds: wait 100, vibrate 400, pause 100, vibrate 400.
        long[] pattern = {
                100, 400, 100, 400
        };
        vibrator.vibrate(pattern, -1); // -1 表示不重复
    }

    /**
     * 停止播放
     */
    public synchronized void stopPlay() {
        if (rm != null) {
            rm.stopPreviousRingtone();
        }
        // Only stops a stream the pool reported; the sentinel check avoids calling stop with -1.
        if (null != spool && -1 != currentStream) {
            spool.stop(currentStream);
            currentStream = -1;
        }
    }

    /**
     * Sound全部释放
     */
    public synchronized void releaseSoundPool() {
        if (spool != null) {
            spool.release();
        }
        // Set to null even if it was already null, so the next play call builds a fresh pool and
        // reloads its sample.
        spool = null;
        if (cursor != null) {
            // Closes the ringtone cursor; the field still points to it afterwards until the next
            // ringtone play replaces it.
            cursor.close();
        }

    }

}
