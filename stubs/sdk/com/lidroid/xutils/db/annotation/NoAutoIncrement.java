/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: an int or long primary
 * key marked with it is stored as given instead of being assigned by SQLite.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
