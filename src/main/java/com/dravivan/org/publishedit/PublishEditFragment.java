/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dravivan.org.publishedit;

public class PublishEditFragment {
}
