/*
 * An ArrayList that refuses any element already present, checked with indexOf and so with equals;
 * duplicates are dropped silently.
 */
package com.lanmenix.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class OnlyList<E> extends ArrayList {
    public boolean add(Object object) {
        // Returns false, adding nothing, when an equal element is already in the list.
        return -1 == this.indexOf(object) ? super.add((E)object) : false;
    }

    public void add(int index, Object object) {
        if(-1 == this.indexOf(object)) {
            super.add(index, (E)object);
        }

    }

    /**
     * Each element goes through add, so duplicates inside the given collection are also kept only
     * once.
     */
    public boolean addAll(Collection collection) {
        Iterator iter = collection.iterator();

        while(iter.hasNext()) {
            this.add(iter.next());
        }

        return true;
    }

    public boolean addAll(int index, Collection collection) {
        Object[] objs = collection.toArray();

        // inserted back to front at the same index so the original order is kept
        for(int i = objs.length - 1; 0 <= i; --i) {
            this.add(index, objs[i]);
        }

        return true;
    }
}
