/*
 * Method annotation kept at runtime, so reflection can read its function byte, which defaults to
 * -1 when omitted.
 */
package com.dravivan.basePro.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequsetService {
	byte function() default -1;

}
