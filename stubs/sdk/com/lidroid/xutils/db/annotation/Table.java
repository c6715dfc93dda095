/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the table name of an
 * entity class. Without it the DbUtils stand-in uses the class name with '.' as '_'.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
