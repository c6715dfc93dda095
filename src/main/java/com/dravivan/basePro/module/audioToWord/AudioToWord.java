/*
 * Turns a meeting's message list into an HTML export, filling text and picture entries directly
 * and transcribing each voice message through a cloud speech recognizer. prepareHtmlData makes one
 * slot per message, counts the audio messages and queues one task per audio message; each task
 * takes the lock, waits on lastConvertComplete until the previous clip has finished, then decodes
 * the file with Player, whose callback hands the bytes to convert. convert feeds those bytes to
 * the recognizer on a new thread, and the results collect in totleBuffer. The completion listener
 * set in the constructor writes the text into the message's slot, advances audioIndex and signals
 * either the next clip or, after the last one, allConvertComplete. export waits for that signal
 * before generating the file and releasing the recognizer, so the expected call order is
 * constructor, prepareHtmlData, then export.
 */
package com.dravivan.basePro.module.audioToWord;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.dravivan.basePro.module.audio.Player;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.dravivan.basePro.service.entity.Interface.MessageType;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ThreadPoolManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioToWord {

    /**
     * Used only to name the generated file, as "meeting_" followed by this id.
     */
    private final String meetingId;

    public interface OnExportCompleteListener{
        void onExportComplete();
    }

    public interface OnConvertCompleteListener{
        void onConvertComplete(String result);
    }

    public interface OnErrorListener{
        void onError(String msg);
    }

    /**
     * Set in the constructor to the bookkeeping listener; replacing it would skip the slot filling
     * and signalling that the queue and export wait for.
     */
    private OnConvertCompleteListener onConvertCompleteListener;
    private OnExportCompleteListener onExportCompleteListener;
    private OnErrorListener onErrorListener;

    public void setOnConvertCompleteListener(OnConvertCompleteListener l){
        onConvertCompleteListener = l;
    }

    public void setOnExportCompleteListener(OnExportCompleteListener l) {
        onExportCompleteListener = l;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    private Context mContext;
    private static final String TAG = "YKB";
    private SpeechRecognizer speechRecognizer;
    private String mEngineType = "cloud";
    /**
     * Insertion-ordered pieces of the current clip's result keyed by their sn field, filled in
     * parseResult and cleared in convert; the reported text comes from totleBuffer instead.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    int ret = 0;
    /**
     * Accumulates the recognized text of the clip being converted and is cleared at the start of
     * each convert, so clips must not overlap.
     */
    StringBuffer totleBuffer = new StringBuffer();

    // 转化音频列表
    private List<IMessageInterface> messages;
    // 实际音频转化个数（音频转文字转文件的个数 = 实际音频转化个数）
    private int audioCount;
    // 已转化完成的音频个数
    private int audioIndex;
    // html对象集
    private ExportHtml.HtmlData[] htmlDataArray;
    // html对象
    ExportHtml.HtmlData htmlData;
    // 转化音频得到的二进制流
    private byte[] audioData;
    // 导出html文件
    private ExportHtml exportHtml;
    // 标志是否为第一条音频
    private boolean isFirstConvert = true;
    // 已开始转化的音频个数
    private int audioStarted;

    /*
     * 用于同步音频转化的锁及条件
     */
    Lock lock = new ReentrantLock();
    /**
     * Signalled once audioIndex reaches audioCount; the export thread waits on it.
     */
    Condition allConvertComplete = lock.newCondition();//全部转化完成
    /**
     * Signalled each time a clip finishes before the last one; the next audio task waits on it
     * while audioIndex < audioStarted.
     */
    Condition lastConvertComplete = lock.newCondition();//上一条语音转化完成

    public AudioToWord(Context context, String meetingId) {
        mContext = context;
        this.meetingId = meetingId;
        // 1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
        speechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // Recognizer parameters are set once here and reused for every clip; convert only adds
        // audio_source.
        setParam();

        // 设置每条音频转化完成的监听
        setOnConvertCompleteListener(new OnConvertCompleteListener() {
            @Override
            public void onConvertComplete(String result) {
                // Clips complete one at a time in queue order, so the number already completed
                // identifies which audio message this text belongs to.
                int realIndex = getRealIndex(audioIndex);

                // 设置html对象
                htmlData = new ExportHtml.HtmlData();
                // A fresh entry is built because prepareHtmlData leaves the audio slots empty.
                htmlData.setMsgType(messages.get(realIndex).getMsgtype());
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                htmlData.setDateTime(sf.format(new Date(messages.get(realIndex).getTimestamp())));
                htmlData.setSenderName(ServiceManager.getInstance().getIFriendService().queryUserNameFromDb(messages.get(realIndex).getSenderId()));
                htmlData.setContent("[语音]" + result);
                LogUtil.d(TAG, "add onConvertComplete : [语音]" + result);

                // 更新htmlData集
                htmlDataArray[realIndex] = htmlData;
                // 已完成的音频转化数加1
                audioIndex++;

                // The lock must be held to signal; this runs from the recognizer listener or
                // convert's thread while the next audio task is parked in await.
                lock.lock();
                try {
                    LogUtil.d(TAG, "audioIndex=" + audioIndex + " audioCount=" + audioCount);
                    if(audioIndex == audioCount) {
                        LogUtil.d(TAG, "allConvertComplete.signal()");
                        allConvertComplete.signal();
                    } else {
                        LogUtil.d(TAG, "lastConvertComplete.signal()");
                        // 唤醒等待该条语音转化完成的线程
                        lastConvertComplete.signal();
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    // 根据audioIndex更新htmlDataArray[]中的存置该条音频转化得到的文字消息的位置
    private int getRealIndex(int audioIndex) {
        // index counts the audio messages seen so far, starting at -1 so the first one becomes 0.
        // For [text, audio, picture, audio] and audioIndex 1, index becomes 0 at i = 1 and 1 at i
        // = 3, so 3 is returned; -1 means the list holds fewer than audioIndex + 1 audio messages.
        int i, index = -1;
        for(i = 0; i < messages.size(); i ++) {
            if(messages.get(i).getMsgtype() == MessageType.TYPE_AUDIO) {
                index++;
            }
            if(index == audioIndex) {
                return i;
            }
        }
        return -1;
    }

    // 导出html文件
    public void export(final String title) {
        // 开子线程生成文件
        exportHtml = ExportHtml.getInstatnce();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // audioCount comes from prepareHtmlData, which must run before export; with no
                // voice messages the array is already complete.
                if (audioCount == 0) {
                    // 没有音频（直接生成）
                    LogUtil.d(TAG, "audioCount == 0 --> generate()");
                    exportHtml.setHtmlData(htmlDataArray);
                    exportHtml.generate(title, "meeting_" + meetingId);
                    if(onExportCompleteListener != null) {
                        onExportCompleteListener.onExportComplete();
                    }
                } else {
                    // 有音频
                    lock.lock();
                    try {
                        LogUtil.d(TAG, "allConvertComplete.await() --> not generate");
                        // Checked under the lock so that a signal which already happened is not
                        // waited for; if every clip finished before export, generation goes ahead
                        // at once.
                        if(audioIndex < audioCount) {
                            // 子线程等待语音转化完（即全部语音转文字的线程都执行完的信号）
                            allConvertComplete.await();
                        }
                        LogUtil.d(TAG, "all Convert Complete --> generate()");
                        exportHtml.setHtmlData(htmlDataArray);
                        exportHtml.generate(title, "meeting_" + meetingId);
                        if(onExportCompleteListener != null) {
                            onExportCompleteListener.onExportComplete();
                        }

                        // Destroys the recognizer, so this instance cannot convert again after an
                        // export that included audio.
                        release();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        LogUtil.d(TAG, "allConvertComplete.await() unlock");
                        lock.unlock();
                    }
                }
            }
        }).start();
    }

    public void convert(){
        // 开子线程写入音频数据进行识别
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "in convert() 1");
                LogUtil.d(TAG, "in convert() 2");
                // Cleared so that text from the previous clip does not carry into this one.
                totleBuffer.delete(0, totleBuffer.length());
                mIatResults.clear();
                // 音频源设为-1，通过writeAudio写入音频数据
                speechRecognizer.setParameter("audio_source", "-1");
                // A non-zero return is an error code from the recognizer.
                ret = speechRecognizer.startListening(mRecognizerListener);
                LogUtil.d(TAG, "in convert() 3");
                if (ret != 0) {
                    showTip("识别失败,错误码：" + ret);
                    if (null != onConvertCompleteListener) {
                        // Reporting empty text still fills the slot and advances audioIndex, so
                        // the queue and export do not keep waiting on this clip.
                        onConvertCompleteListener.onConvertComplete("");
                    }
                } else {
                    LogUtil.d(TAG, "in convert() 4");
                    if (audioData != null) {
                        // audioData is the shared field set by the decode callback just before it
                        // called convert.
                        speechRecognizer.writeAudio(audioData, 0, audioData.length);
                        LogUtil.d(TAG, "in convert() 5");
                        // Marks the end of input; the transcript then arrives through
                        // mRecognizerListener, ending with an onResult call whose isLast is true.
                        speechRecognizer.stopListening();
                        LogUtil.d(TAG, "in convert() 6");
                    } else {
                        showTip("读取音频流失败");
                        speechRecognizer.cancel();
                        if (null != onConvertCompleteListener) {
                            onConvertCompleteListener.onConvertComplete("");
                        }
                    }
                }
            }
        }).start();
    }

    public void setParam() {
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("engine_type", mEngineType);

        speechRecognizer.setParameter("result_type", "json");
        // Fixed to mandarin, so the else branch always runs and sets Chinese with the mandarin
        // accent.
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            speechRecognizer.setParameter("language", "en_us");
        } else {
            // 设置语言
            speechRecognizer.setParameter("language", "zh_cn");
            // 设置语言区域
            speechRecognizer.setParameter("accent", lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "2000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "1");
        // 设置音频格式及采样率
        speechRecognizer.setParameter("audio_format","pcm");
        // Declares the written bytes as PCM at 8000 Hz; the decoded clip is passed to writeAudio
        // unchanged.
        speechRecognizer.setParameter("sample_rate","8000");
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {


        @Override
        public void onBeginOfSpeech() {
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
            onErrorListener.onError(error.getPlainDescription(true));
            // Completing with empty text lets the next clip start and the export finish despite
            // the error.
            if (null!=onConvertCompleteListener)
            {
                onConvertCompleteListener.onConvertComplete("");
            }


        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, "onResult"+ results.getResultString() + " thread:" + Thread.currentThread().getId());
            parseResult(results);
            // Partial results have already been appended by parseResult; only the last one hands
            // the whole clip's text to the completion listener.
            if (isLast) {
                LogUtil.d(TAG, "=========" + totleBuffer.toString());
                if (null != onConvertCompleteListener ) {
                    onConvertCompleteListener.onConvertComplete(totleBuffer.toString());
                }
            }

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            showTip("当前正在说话，音量大小：" + volume);
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    private void showTip(String str) {
        LogUtil.d(TAG, "tip: " + str);
    }

    /**
     * 解析听写json
     *
     * @param results
     */
    private void parseResult(RecognizerResult results) {
        // JsonParser extracts the recognized words, and sn is read separately from the same result
        // string.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty string when sn is absent; if parsing throws, sn stays null
            // and becomes the map key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        totleBuffer.append(text);
    }

    protected void release() {
        // Cancels any session in progress before destroying the recognizer.
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    /*
     * 准备html数据：文字和图片消息直接填入，语音消息依次解码并转为文字
     */
    public void prepareHtmlData(List<IMessageInterface> messages){
        // A null list leaves all state untouched.
        if (messages != null) {
            this.messages = messages;
            htmlDataArray = new ExportHtml.HtmlData[messages.size()];
            // 统计将要导出为html文件的音频个数（即该次会议中的语音消息统计结果）
            for(IMessageInterface message : messages) {
                if(message.getMsgtype() == MessageType.TYPE_AUDIO) {
                    // Counted before any task is queued, so the completion checks compare against
                    // the full total.
                    audioCount++;
                    LogUtil.d(TAG, "audioCount = " + audioCount);
                }
            }
            for (int i = 0; i < messages.size(); i++) {
                IMessageInterface message = messages.get(i);
                // 设置html对象
                htmlData = new ExportHtml.HtmlData();
                htmlData.setMsgType(message.getMsgtype());
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                htmlData.setDateTime(sf.format(new Date(message.getTimestamp())));
                // Looked up synchronously for every message, including audio messages whose entry
                // the completion listener later builds again.
                htmlData.setSenderName(ServiceManager.getInstance().getIFriendService().queryUserNameFromDb(message.getSenderId()));

                // 若该条信息是文字信息
                if (message.getMsgtype() == MessageType.TYPE_WORD) {
                    htmlData.setContent(message.getMsgContent());
                    htmlDataArray[i] = htmlData;
                }

                // 若该条信息是图片
                if(message.getMsgtype() == MessageType.TYPE_PICTURE) {
                    // Picture entries hold a local file path derived from the message's content id
                    // instead of the raw content.
                    htmlData.setContent(FileUtil.getFilePathById(message.getMsgContent()));
                    htmlDataArray[i] = htmlData;
                }

                // 若该条信息是语音
                else if (message.getMsgtype() == MessageType.TYPE_AUDIO) {
                    // Each audio message becomes a queued task; decoding and recognition continue
                    // on other threads after the task returns, so the lock and the
                    // audioIndex/audioStarted check are what keep a clip from starting before the
                    // previous one completes.
                    ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
                        @Override
                        public void run() {
                            lock.lock();
                            try {
                                if (!isFirstConvert) { // 仅在第一条音频开始转化时不执行，其他情况下执行等待转化完成
                                    LogUtil.d(TAG, "lastConvertComplete.await()");
                                    // await releases the lock while waiting, and the loop rechecks
                                    // after each wakeup. With audioStarted 2 and audioIndex 1, the
                                    // third task waits until the second clip's completion raises
                                    // audioIndex to 2.
                                    while (audioIndex < audioStarted) {
                                        lastConvertComplete.await(); // 当前线程等待上一条音频转化完成
                                    }
                                } else {
                                    isFirstConvert = false; // 后续音频线程需等待
                                }
                                // Counted as started before decoding, so the next task waits for
                                // this clip.
                                audioStarted++;

                                Player player = new Player(0);
                                player.setDecodeCompleteListener(new Player.OnDecodeCompleteListener() {
                                    @Override
                                    public void onDecodeComplete(byte[] data) {
                                        // 获取到该条音频数据
                                        LogUtil.d(TAG, "onDecodeComplete : " + data.length);
                                        // Kept in a field because convert reads it from its own
                                        // thread.
                                        audioData = data;
                                        // 开始转化
                                        convert();
                                    }
                                });

                                File file = FileUtil.getFileById(message.getMsgContent());
                                if (FileUtil.exist(file)) {
                                    player.startDecode(file);
                                } else {
                                    // 音频文件不存在情况
                                    LogUtil.d(TAG, "audio file not exist!");
                                    // onErrorListener is called here without a null check, so it
                                    // must be set before prepareHtmlData.
                                    onErrorListener.onError("语音文件不存在");
                                    LogUtil.d(TAG, "audioIndex = " + audioIndex + ", audioCount = " + audioCount);
                                    // A missing file counts as a finished clip with an empty slot,
                                    // so the next task and the export are released.
                                    audioIndex++;
                                    if(audioIndex == audioCount) {
                                        LogUtil.d(TAG, "allConvertComplete.signal()");
                                        allConvertComplete.signal();
                                    } else {
                                        LogUtil.d(TAG, "lastConvertComplete.signal()");
                                        // 唤醒等待该条语音转化完成的线程
                                        lastConvertComplete.signal();
                                    }
                                }

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                LogUtil.d(TAG, "lastConvertComplete unlock");
                                lock.unlock();
                            }
                        }
                    });
                }

            }

        }
    }


}
