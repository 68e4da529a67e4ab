/*
 * Registers an MVC interceptor that runs before each handler; when the handler is a controller
 * method carrying ResponseResult on itself or its class, the annotation is stored as a request
 * attribute under ResultConstant.RESPONSE_RESULT_MARK so that later response handling can detect
 * it.
 */
package com.lemon.web.result;

import com.lemon.web.annotation.ResponseResult;
import com.lemon.web.constant.ResultConstant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 标记需要统一返回结果的请求
 */
public class ResponseResultInterceptorConfig implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
                // Only controller methods are inspected; handlers of other types, such as those
                // serving static resources, pass through without the mark.
                if (handler instanceof HandlerMethod) {
                    HandlerMethod handlerMethod = (HandlerMethod) handler;
                    ResponseResult responseResult = handlerMethod.getMethodAnnotation(ResponseResult.class);
                    if (responseResult == null) {
                        // The method-level annotation wins, and the class-level one is used only
                        // when the method has none.
                        responseResult = handlerMethod.getBeanType().getAnnotation(ResponseResult.class);
                    }
                    if (responseResult != null) {
                        request.setAttribute(ResultConstant.RESPONSE_RESULT_MARK, responseResult);
                    }
                }
                // Always true, so no request is stopped here whether or not the mark was set.
                return true;
            }
        });
    }
}
