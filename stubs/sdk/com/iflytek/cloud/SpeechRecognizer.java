package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry): a recognizer that takes the
 * written audio, and when listening stops reports the text fed through StandInSpeech as the one
 * final result (an empty result when nothing was fed). Callbacks run on the caller's thread.
 */
public class SpeechRecognizer {

    /** Error of a call in the wrong state, as the SDK's "not in the right state". */
    public static final int ERROR_INVALID_STATE = 21003;

    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private int sessionCount;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        // A new recognizer on every call; the iFlytek SDK keeps a single recognizer instance.
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    /**
     * A "params" key with a null value clears every parameter.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Starts a session; 0 on success. */
    public int startListening(RecognizerListener l) {
        if (l == null || listener != null) {
            return ERROR_INVALID_STATE;
        }
        listener = l;
        listener.onBeginOfSpeech();
        return 0;
    }

    /** Takes audio of the running session; 0 on success. */
    public int writeAudio(byte[] data, int offset, int length) {
        if (listener == null) {
            return ERROR_INVALID_STATE;
        }
        // The audio is dropped and the volume is always 0, while the iFlytek SDK recognises the
        // audio and reports its real volume.
        listener.onVolumeChanged(0, new byte[0]);
        return 0;
    }

    /** Ends the session and reports its one result. */
    public void stopListening() {
        RecognizerListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        l.onEndOfSpeech();
        String text = StandInSpeech.next();
        sessionCount++;
        l.onResult(new RecognizerResult(resultJson(sessionCount, text == null ? "" : text)), true);
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        params.clear();
        return true;
    }

    private static String resultJson(int sn, String text) {
        try {
            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("ls", true);
            JSONArray ws = new JSONArray();
            if (text.length() > 0) {
                JSONObject w = new JSONObject();
                w.put("w", text);
                JSONArray cw = new JSONArray();
                cw.put(w);
                JSONObject word = new JSONObject();
                word.put("cw", cw);
                ws.put(word);
            }
            result.put("ws", ws);
            return result.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
