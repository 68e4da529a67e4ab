/*
 * Returns the name of the thread that ran it, so a test can see which pool the @Async annotation
 * sent it to.
 */
package com.lemon.web.example;

import com.lemon.web.annotation.Async;

import java.util.concurrent.CompletableFuture;

import org.springframework.stereotype.Service;

@Service
public class ExampleAsyncService {

    @Async
    public CompletableFuture<String> threadName() {
        return CompletableFuture.completedFuture(Thread.currentThread().getName());
    }
}
