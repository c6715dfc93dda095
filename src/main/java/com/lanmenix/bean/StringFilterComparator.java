/*
 * Compares an object of any type against a string, returning an int.
 */
package com.lanmenix.bean;

public interface StringFilterComparator {

    <T> int compare(T object, String string);

}
