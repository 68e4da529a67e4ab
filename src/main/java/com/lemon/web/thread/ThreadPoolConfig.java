/*
 * Turns on Spring's async support and defines the executor bean named THREAD_POOL_NAME, which
 * async methods can name as their executor.
 */
package com.lemon.web.thread;

import static com.lemon.web.constant.ThreadConstant.THREAD_POOL_NAME;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 异步线程池
 */
@Configuration
@EnableAsync
public class ThreadPoolConfig {

    @Bean(THREAD_POOL_NAME)
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // The core size follows the CPU count, for example 8 threads on an eight-core machine;
        // other settings keep the ThreadPoolTaskExecutor defaults.
        executor.setCorePoolSize(Runtime.getRuntime().availableProcessors());
        // Worker threads are named with this prefix followed by a counter, which identifies them
        // in logs.
        executor.setThreadNamePrefix(THREAD_POOL_NAME + "-");
        return executor;
    }
}
