/*
 * Extracts a key of type K from a value of type V.
 */
package com.lanmenix.bean;

public interface KeySort<K,V> {
    K getKey(V value);// 获取key值
}
