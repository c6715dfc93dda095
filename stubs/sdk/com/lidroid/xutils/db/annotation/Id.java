/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: marks the primary key
 * field. Without it the DbUtils stand-in takes a field named "id" or "_id".
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
