/*
 * Runtime-retained annotation for methods that carries one byte, thirdFunc, which is -1 when the
 * use site sets none.
 */
package com.dravivan.basePro.service.thirdservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 第三方service回调
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThirdFuncCallback {
    byte thirdFunc() default -1;
}
