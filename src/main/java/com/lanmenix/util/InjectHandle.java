/*
 * Annotation kept at runtime so reflection can read it on methods; it carries one byte value, cid.
 */
package com.lanmenix.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @function 标记处理方法，cid 默认为 -1
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface InjectHandle {
	byte cid() default -1;
}
