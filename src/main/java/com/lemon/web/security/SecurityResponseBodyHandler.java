/*
 * Encrypts response bodies for controller methods whose class or method carries DataEncrypt or
 * DataSecurity. beforeBodyWrite leaves ResultCode values and null as they are. For any other body,
 * it picks the secret for the request's x-channel header from lemon.security.data and replaces the
 * body with the encrypted string that SecureUtil.encrypt returns.
 */
package com.lemon.web.security;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.symmetric.SymmetricAlgorithm;
import cn.hutool.json.JSONUtil;

import com.lemon.web.annotation.DataEncrypt;
import com.lemon.web.annotation.DataSecurity;
import com.lemon.web.code.CodeEnum;
import com.lemon.web.code.ResultCode;
import com.lemon.web.exception.InfoException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@Component
@ControllerAdvice
@Data
@ConfigurationProperties(prefix = "lemon.security.data")
public class SecurityResponseBodyHandler implements ResponseBodyAdvice {

    private Map<String, String> secrets = new HashMap<>();
    private SymmetricAlgorithm algorithm;

    @Override
    public boolean supports(MethodParameter methodParameter, Class aClass) {
        Class<?> clazz = methodParameter.getContainingClass();
        Method method = methodParameter.getMethod();
        //如果类或者方法上加了注解，则加密返回数据
        return clazz.isAnnotationPresent(DataEncrypt.class) || clazz.isAnnotationPresent(DataSecurity.class)
                || method.isAnnotationPresent(DataEncrypt.class) || method.isAnnotationPresent(DataSecurity.class);
    }

    @Override
    public Object beforeBodyWrite(Object object, MethodParameter methodParameter, MediaType mediaType, Class aClass, ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
        // The servlet request comes from RequestContextHolder so the x-channel header is read the
        // same way the request-side handlers read it.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = servletRequestAttributes.getRequest();
        //ResultCode类型和null不加密
        if (object instanceof ResultCode || ObjectUtil.isNull(object)) {
            return object;
        }
        String xchannel = request.getHeader("x-channel");
        if (StrUtil.isBlank(xchannel)) {
            throw InfoException.info(CodeEnum.XCHANNEL_MISS);
        }
        // An unknown channel is rejected with NOT_SUPPORT_XCHANNEL instead of the data being sent
        // unencrypted.
        String secret = secrets.get(xchannel);
        if (StrUtil.isBlank(secret)) {
            throw InfoException.info(CodeEnum.NOT_SUPPORT_XCHANNEL);
        }
        // The object is turned into a JSON string here and handed to encrypt, which serializes its
        // argument to JSON again before encrypting. The resulting hex text becomes the response
        // body.
        return SecureUtil.encrypt(algorithm, secret, JSONUtil.toJsonStr(object));
    }

}
