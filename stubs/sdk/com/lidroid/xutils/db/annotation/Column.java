/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the column annotation
 * read by the DbUtils stand-in. An empty name means the field name.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";
}
