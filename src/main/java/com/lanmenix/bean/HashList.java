/*
 * Groups values by the key KeySort computes for them. The map holds each key's list, and keyArr
 * holds the keys in first-seen order so groups can be reached by index. add keeps both in step,
 * while sortKeyComparator reorders only keyArr.
 */
package com.lanmenix.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 key 分组的列表: 每个值由 KeySort 得到它的 key, 相同 key 的值放在同一组,
 * 组按第一次出现的顺序排列, 可以再按 key 排序。
 */
public class HashList<K, V> {
    private KeySort<K, V> keySort;
    private List<K> keyArr = new ArrayList<K>();
    private Map<K, List<V>> map = new HashMap<K, List<V>>();

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    /** 放入一个值; 总是返回 true */
    public boolean add(V value) {
        K key = keySort.getKey(value);
        List<V> list = map.get(key);
        // A new key is recorded once, so keyArr never holds duplicates; equal values are all kept
        // in the group.
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
            keyArr.add(key);
        }
        list.add(value);
        return true;
    }

    public void addAll(List<V> values) {
        for (V v : values) {
            add(v);
        }
    }

    /** 组数 */
    public int size() {
        return keyArr.size();
    }

    public K getKey(int key) {
        return keyArr.get(key);
    }

    public int indexOfKey(K key) {
        // Returns -1 when the key has no group.
        return keyArr.indexOf(key);
    }

    public List<V> getValueListIndex(int key) {
        // Indexes run over groups, so an index at or past size() throws.
        return map.get(getKey(key));
    }

    public V getValueIndex(int key, int value) {
        return getValueListIndex(key).get(value);
    }

    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(keyArr, comparator);
    }

    public void clear() {
        keyArr.clear();
        map.clear();
    }
}
