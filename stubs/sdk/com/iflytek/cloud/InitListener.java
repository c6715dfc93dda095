package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry): the listener told when a
 * recognizer has been created; code 0 means ready.
 */
public interface InitListener {
    void onInit(int code);
}
