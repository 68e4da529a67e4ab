/*
 * Registers a Spring MVC interceptor that limits request throughput with one Guava RateLimiter
 * shared by all matched paths. Settings come from @Value placeholders with defaults, and
 * @ConfigurationProperties can also set them through the Lombok setters. The interceptor rejects a
 * request by throwing InfoException with CodeEnum.RATE_LIMIT.
 */
package com.lemon.web.limit;

import com.google.common.util.concurrent.RateLimiter;
import com.lemon.web.code.CodeEnum;
import com.lemon.web.exception.InfoException;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ConfigurationProperties(prefix = "lemon.rate.limit")
@Data
public class RateLimiterInterceptorConfig implements WebMvcConfigurer {
    @Value("${enable:false}")
    private Boolean enable;

    @Value("${lemon.rate.limit.path:/**}")
    private String[] path;

    @Value("${permitsPerSecond:300}")
    private Double permitsPerSecond;

    @Value("${warmupPeriod:3}")
    private Long warmupPeriod;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // With the defaults, the permitted rate ramps up over 3 seconds until it reaches 300
        // permits per second.
        RateLimiter rateLimiter = RateLimiter.create(permitsPerSecond,warmupPeriod, TimeUnit.SECONDS);
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
                // The limiter is created even when limiting is off; the flag is read on every
                // request, so only preHandle skips it.
                if (!enable){
                    return true;
                }
                // tryAcquire() does not wait; it returns false at once when no permit is
                // available.
                if (!rateLimiter.tryAcquire()) {
                    throw InfoException.info(CodeEnum.RATE_LIMIT);
                }
                return true;
            }
        }).addPathPatterns(path).excludePathPatterns("/error/**", "/css/modules/**", "/webjars/bycdao-ui/**", "/swagger-resources/**", "/doc.html").order(2);
    }
}
