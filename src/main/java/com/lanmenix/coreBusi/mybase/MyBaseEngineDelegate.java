package com.lanmenix.coreBusi.mybase;

/**
 * Empty marker interface that declares no callbacks.
 */
public interface MyBaseEngineDelegate {
}
