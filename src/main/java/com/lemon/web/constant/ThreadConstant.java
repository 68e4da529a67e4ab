package com.lemon.web.constant;

/**
 * 线程池常量
 *
 */
public interface ThreadConstant {

    /**
     * 线程池名称
     */
    String THREAD_POOL_NAME = "LEMON-THREAD-POOL";
}
