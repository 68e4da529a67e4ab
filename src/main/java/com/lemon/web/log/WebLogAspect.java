/*
 * Around-advice for methods annotated with WebLog: before the call it logs the request URL, HTTP
 * method, declaring class, method name and arguments, and afterwards it logs either the result or
 * the exception with the elapsed milliseconds. The request comes from the attributes Spring binds
 * to the current thread.
 */
package com.lemon.web.log;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 打印标记了@WebLog的web方法的调用日志
 */
@Aspect
public class WebLogAspect {
    private static final Logger log = LoggerFactory.getLogger(WebLogAspect.class);

    @Around("@annotation(com.lemon.web.annotation.WebLog)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, so a call made outside web request handling fails here before the method runs.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        // Timing starts before the argument log line, so the reported duration includes writing
        // that line.
        long start = System.currentTimeMillis();
        log.info("URL:{} HTTP Method:{} Class Method:{}.{} Args:{}", request.getRequestURL(), request.getMethod(),
                joinPoint.getSignature().getDeclaringTypeName(), joinPoint.getSignature().getName(), Arrays.toString(joinPoint.getArgs()));
        try {
            Object result = joinPoint.proceed();
            log.info("Response:{} 耗时:{}ms", result, System.currentTimeMillis() - start);
            return result;
        } catch (Throwable e) {
            log.info("Exception:{} 耗时:{}ms", e.toString(), System.currentTimeMillis() - start);
            // The same throwable is rethrown unchanged, so callers and exception handlers see what
            // they would without the aspect.
            throw e;
        }
    }
}
