/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the column gets a UNIQUE
 * constraint when the DbUtils stand-in creates the table.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
}
