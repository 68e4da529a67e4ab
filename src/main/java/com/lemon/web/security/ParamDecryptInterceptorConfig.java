/*
 * Registers a Spring MVC interceptor that decrypts query or form parameters for handlers whose
 * class or method carries DataDecrypt or DataSecurity. The channel secrets and the algorithm are
 * bound from lemon.security.data. The interceptor picks the secret by the x-channel header and
 * decrypts the single data parameter with SecureUtil. It then adds the decoded key-value pairs
 * back onto the request wrapper, so the handler sees them as ordinary parameters.
 */
package com.lemon.web.security;

import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.symmetric.SymmetricAlgorithm;

import com.lemon.web.annotation.DataDecrypt;
import com.lemon.web.annotation.DataSecurity;
import com.lemon.web.code.CodeEnum;
import com.lemon.web.exception.InfoException;
import com.lemon.web.request.LemonHttpServletRequestWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ConfigurationProperties(prefix = "lemon.security.data")
@Data
public class ParamDecryptInterceptorConfig implements WebMvcConfigurer {

    /**
     * Maps each x-channel value to its symmetric key; a channel not listed here is rejected.
     */
    private Map<String, String> secrets = new HashMap<>();
    private SymmetricAlgorithm algorithm;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
                // Only LemonHttpServletRequestWrapper instances can have parameters removed and
                // added. Other requests, and handlers that are not controller methods, pass
                // through untouched.
                if (request instanceof LemonHttpServletRequestWrapper && handler instanceof HandlerMethod) {
                    HandlerMethod handlerMethod = (HandlerMethod) handler;
                    Class<?> clazz = handlerMethod.getBeanType();
                    Method method = handlerMethod.getMethod();
                    //如果类或者方法上加了注解，则解密参数
                    if (clazz.isAnnotationPresent(DataDecrypt.class) || clazz.isAnnotationPresent(DataSecurity.class)
                            || method.isAnnotationPresent(DataDecrypt.class) || method.isAnnotationPresent(DataSecurity.class)) {
                        LemonHttpServletRequestWrapper servletRequestWrapper = (LemonHttpServletRequestWrapper) request;
                        String xchannel = servletRequestWrapper.getHeader("x-channel");
                        if (StrUtil.isBlank(xchannel)) {
                            throw InfoException.info(CodeEnum.XCHANNEL_MISS);
                        }
                        String secret = secrets.get(xchannel);
                        if (StrUtil.isBlank(secret)) {
                            throw InfoException.info(CodeEnum.NOT_SUPPORT_XCHANNEL);
                        }
                        String data = servletRequestWrapper.getParameter("data");
                        //移除data参数
                        servletRequestWrapper.removeParameter("data");
                        //有参数，但data不存在
                        if (request.getParameterMap().size() > 0 && StrUtil.isBlank(data)) {
                            throw InfoException.info(CodeEnum.PLEASE_ENCRYPT_DATA_REQUIRED);
                        }
                        //data存在，解密处理
                        if (StrUtil.isNotBlank(data)) {
                            String decryptStr = SecureUtil.decrypt(algorithm, secret, data);
                            // The plaintext is read as a query string, with each pair split only
                            // at its first equals sign, so a=1&b=x=y gives a=1 and b=x=y. Pairs
                            // without an equals sign are dropped.
                            List<String> split = StrUtil.split(decryptStr, "&");
                            for (String s : split) {
                                List<String> strings = StrUtil.split(s, '=', 2);
                                if (strings.size() >= 2) {
                                    servletRequestWrapper.addParameter(strings.get(0), strings.get(1));
                                }
                            }
                        }
                    }
                }
                // Always continues the chain; a request is rejected only through the thrown
                // InfoException.
                return true;
            }

        }).order(3);
    }

}
