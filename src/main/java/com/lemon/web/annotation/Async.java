package com.lemon.web.annotation;

import static com.lemon.web.constant.ThreadConstant.THREAD_POOL_NAME;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解用于mark所有需要异步执行的方法
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@org.springframework.scheduling.annotation.Async(THREAD_POOL_NAME)
public @interface Async {
}
