package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry): one result of a session, the
 * json text that the session produced ("sn", "ls" and the words under "ws"/"cw"/"w").
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
