/*
 * Wraps controller return values in a Result envelope before Spring writes the response body.
 * supports decides per request by looking for a ResponseResult stored as a request attribute under
 * ResultConstant.RESPONSE_RESULT_MARK. beforeBodyWrite then turns ResultCode values into success
 * or failure results and wraps any other body as a success result.
 */
package com.lemon.web.result;

import com.lemon.web.annotation.ResponseResult;
import com.lemon.web.code.ResultCode;
import com.lemon.web.constant.ResultConstant;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@Slf4j
@Component
@RestControllerAdvice
public class ResponseResultHandler implements ResponseBodyAdvice<Object> {

    @Override
    public boolean supports(MethodParameter methodParameter, Class<? extends HttpMessageConverter<?>> aClass) {
        // The request comes from the thread-bound RequestContextHolder because supports only
        // receives the method and the converter type, not the request.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = servletRequestAttributes.getRequest();
        ResponseResult responseResult = (ResponseResult) request.getAttribute(ResultConstant.RESPONSE_RESULT_MARK);
        return responseResult != null;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType mediaType, Class<? extends HttpMessageConverter<?>> aClass, ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
        if (body instanceof ResultCode) {
            ResultCode resultCode = (ResultCode) body;
            // Only the SUCCESS code counts as success, and it is passed to Result.success as the
            // data itself; every other ResultCode goes to Result.failure.
            if (ResultCode.SUCCESS.equals(body)) {
                return Result.success(body);
            }
            return Result.failure(resultCode);
        }
        return Result.success(body);
    }

}
