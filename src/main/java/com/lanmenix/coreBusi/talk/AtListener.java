package com.lanmenix.coreBusi.talk;

/**
 * Callback with a single atAction hook that takes no arguments.
 */
public interface AtListener {
    void atAction();
}
