/*
 * Declares a single method that returns a String, for implementing types to supply.
 */
package com.lanmenix.util;

public interface HavePinEntry {
    String getPinyin();
}
