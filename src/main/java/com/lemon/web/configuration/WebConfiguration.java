/*
 * Assembles the web layer by declaring its interceptor configurations, body handlers, exception
 * handler, filters, message converter and logging aspect as beans, grouped into inner classes by
 * concern. Swagger 2 and its bootstrap UI are switched on here, and the JSON serializer, Swagger
 * and thread pool configurations are pulled in by import. The inner classes carry @Order values 1
 * to 9, in the sequence Swagger, security, exceptions, result wrapping, tracing, CORS, request
 * handling, converters and logging.
 */
package com.lemon.web.configuration;

import com.github.xiaoymin.swaggerbootstrapui.annotations.EnableSwaggerBootstrapUI;
import com.lemon.web.converter.LemonStringHttpMessageConverter;
import com.lemon.web.filter.CorsFilter;
import com.lemon.web.filter.HttpServletRequestFilter;
import com.lemon.web.filter.TraceIdFilter;
import com.lemon.web.handler.GlobalExceptionHandler;
import com.lemon.web.limit.RateLimiterInterceptorConfig;
import com.lemon.web.log.WebLogAspect;
import com.lemon.web.result.ResponseResultHandler;
import com.lemon.web.result.ResponseResultInterceptorConfig;
import com.lemon.web.security.ParamDecryptInterceptorConfig;
import com.lemon.web.security.SecurityRequestBodyHandler;
import com.lemon.web.security.SecurityResponseBodyHandler;
import com.lemon.web.serializer.JsonSerizalizerConfig;
import com.lemon.web.sign.SignInterceptorConfig;
import com.lemon.web.swagger.SwaggerConfiguration;
import com.lemon.web.swagger.SwaggerInterceptor;
import com.lemon.web.swagger.SwaggerInterceptorConfig;
import com.lemon.web.thread.ThreadPoolConfig;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.annotation.Order;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * web拦截请求自动装配
 */
@Configuration
@EnableSwagger2
@EnableSwaggerBootstrapUI
@Import({JsonSerizalizerConfig.class, SwaggerConfiguration.class, ThreadPoolConfig.class})
public class WebConfiguration {
    @Order(1)
    public class Swagger {
        @Bean
        public SwaggerInterceptor swaggerInterceptor() {
            return new SwaggerInterceptor();
        }

        /**
         * The condition checks the classpath for SwaggerInterceptor, the same class the bean
         * method above returns.
         */
        @Bean
        @ConditionalOnClass(SwaggerInterceptor.class)
        public SwaggerInterceptorConfig swaggerInterceptorConfig() {
            return new SwaggerInterceptorConfig();
        }
    }

    /**
     * 安全拦截
     */
    @Order(2)
    public class Security {
        /**
         * Security beans cover rate limiting, signature checks and parameter decryption
         * interceptor configs, followed by separate handlers for the request body and the response
         * body.
         */
        @Bean
        public RateLimiterInterceptorConfig rateLimiterInterceptorConfig() {
            return new RateLimiterInterceptorConfig();
        }

        @Bean
        public SignInterceptorConfig signInterceptorConfig() {
            return new SignInterceptorConfig();
        }

        @Bean
        public ParamDecryptInterceptorConfig paramInterceptorConfig() {
            return new ParamDecryptInterceptorConfig();
        }

        @Bean
        public SecurityRequestBodyHandler securityRequestBodyHandler() {
            return new SecurityRequestBodyHandler();
        }

        @Bean
        public SecurityResponseBodyHandler securityResponseBodyHandler() {
            return new SecurityResponseBodyHandler();
        }
    }

    /**
     * 异常拦截
     */
    @Order(3)
    public class Exception {
        @Bean
        public GlobalExceptionHandler globalExceptionHandler() {
            return new GlobalExceptionHandler();
        }
    }

    /**
     * 返回结果拦截
     */
    @Configuration
    @Order(4)
    public class Result {
        @Bean
        public ResponseResultHandler responseResultHandler() {
            return new ResponseResultHandler();
        }

        @Bean
        public ResponseResultInterceptorConfig responseResultInterceptorConfig() {
            return new ResponseResultInterceptorConfig();
        }
    }

    /**
     * 请求跟踪拦截
     */
    @Order(5)
    public class Trace {
        /**
         * Trace, CORS and request filters each sit in their own group, with orders 5, 6 and 7, and
         * each is built with a no-argument constructor.
         */
        @Bean
        public TraceIdFilter traceIdFilter() {
            return new TraceIdFilter();
        }
    }

    /**
     * 跨域处理拦截
     */
    @Order(6)
    public class Cors {
        @Bean
        public CorsFilter corsFilter() {
            return new CorsFilter();
        }
    }

    /**
     * Request处理拦截
     */
    @Order(7)
    public class Request {

        @Bean
        public HttpServletRequestFilter httpServletRequestFilter() {
            return new HttpServletRequestFilter();
        }
    }

    /**
     * Converter处理拦截
     */
    @Order(8)
    @Configuration
    public class MessageConverter implements WebMvcConfigurer {
        /**
         * Appending rather than replacing keeps the converters Spring already registered in place,
         * so LemonStringHttpMessageConverter is consulted only after them.
         */
        @Override
        public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
            // Going through the @Bean method instead of calling new lets the @Configuration proxy
            // return the container's single instance.
            converters.add(lemonStringHttpMessageConverter());
        }

        @Bean
        public LemonStringHttpMessageConverter lemonStringHttpMessageConverter() {
            return new LemonStringHttpMessageConverter();
        }
    }

    /**
     * web日志拦截
     */
    @Order(9)
    public class Log {
        /**
         * The logging aspect sits in the last group, order 9.
         */
        @Bean
        public WebLogAspect webLogAspect() {
            return new WebLogAspect();
        }
    }
}
