package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry): an error of a session.
 */
public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @param withCode adds the error code to the text
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + errorCode + ")" : description;
    }
}
