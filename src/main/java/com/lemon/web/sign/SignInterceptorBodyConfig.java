/*
 * Registers a Spring MVC interceptor that checks a signature over the request's parameters before
 * the handler runs. validateSign requires the sign, timestamp, x-channel and noncestr headers. It
 * takes parameters from the query string for GET and DELETE and from a JSON body otherwise, joins
 * their values in sorted key order, appends the timestamp and the channel's secret, and compares
 * the MD5 hex digest with the sign header. The secrets map supplies one secret per channel.
 */
package com.lemon.web.sign;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.lang.TypeReference;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.DigestUtil;
import cn.hutool.json.JSONUtil;

import com.lemon.web.code.CodeEnum;
import com.lemon.web.exception.InfoException;
import com.lemon.web.exception.SignException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ConfigurationProperties(prefix = "lemon.security")
@Data
public class SignInterceptorBodyConfig implements WebMvcConfigurer {

    private static final Logger log = LoggerFactory.getLogger(SignInterceptorBodyConfig.class);

    /**
     * Comma-separated patterns. With the empty default the array is empty, and addInterceptors
     * registers nothing.
     */
    @Value("${lemon.security.route.sign.paths:}")
    private String[] paths;

    @Value("${lemon.security.route.sign.excludePaths:}")
    private String[] excludePaths;

    /**
     * Bound from lemon.security.secrets through the Lombok setter. Keys are x-channel header
     * values and values are the secrets used in the digest.
     */
    private Map<String, String> secrets = new HashMap<>();


    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        if (paths.length > 0) {
            // Order 3 places this after interceptors with a lower order, such as
            // SignInterceptorConfig at 2 when both are active.
            registry.addInterceptor(new HandlerInterceptor() {
                @Override
                public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
                    // Missing headers or an unknown channel make validateSign throw InfoException.
                    // A stale or mismatched signature returns false and is turned into a
                    // SignException here, so preHandle never returns false.
                    Boolean signPass = validateSign(request);
                    if (!signPass) {
                        throw SignException.info("验签失败!");
                    }
                    return true;
                }
            }).addPathPatterns(paths).excludePathPatterns(excludePaths).order(3);
        }
    }

    private Boolean validateSign(HttpServletRequest request) throws IOException {
        Map<String, Object> sourceParam = null;

        //获取body参数
        String paramSign = request.getHeader("sign");
        if (StrUtil.isBlank(paramSign)) {
            throw InfoException.info(CodeEnum.SIGN_PARAM_MISS);
        }
        String timestamp = request.getHeader("timestamp");
        if (StrUtil.isBlank(timestamp)) {
            throw InfoException.info(CodeEnum.SIGN_PARAM_MISS);
        }
        // Rejects only timestamps more than 180000 ms (3 minutes) in the past. A future timestamp
        // passes, and a non-numeric one makes parseLong throw NumberFormatException.
        if (DateUtil.date().getTime() - Long.parseLong(timestamp) > 3 * 60 * 1000) {
            return false;
        }
        String xchannel = request.getHeader("x-channel");
        if (StrUtil.isBlank(xchannel)) {
            throw InfoException.info(CodeEnum.XCHANNEL_MISS);
        }
        String noncestr = request.getHeader("noncestr");
        if (StrUtil.isBlank(noncestr)) {
            throw InfoException.info(CodeEnum.SIGN_PARAM_MISS);
        }
        // Each query parameter keeps only its first value, so ?a=1&a=2 contributes 1.
        if (RequestMethod.GET.name().equals(request.getMethod())
                || RequestMethod.DELETE.name().equals(request.getMethod())) {
            Map<String, String[]> parameterMap = request.getParameterMap();
            sourceParam = new HashMap<>();
            for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
                sourceParam.put(entry.getKey(), entry.getValue()[0]);
            }
        } else {
            // Reads the whole input stream and decodes the bytes with the platform default
            // charset.
            String paramBody = new String(IoUtil.read(request.getInputStream()).toByteArray());
            if (JSONUtil.isJson(paramBody)) {
                sourceParam = JSONUtil.toBean(paramBody,
                        new TypeReference<Map<String, Object>>() {
                        },
                        false
                );
            } else {
                // A blank or non-JSON body yields no parameters, so the digest then covers only
                // the timestamp and the secret.
                sourceParam = new HashMap<>();
            }
        }

        // Sorting the keys makes the joined text independent of map order. Nested JSON values are
        // appended through their toString form.
        List<String> keys = new ArrayList<>(sourceParam.keySet());
        Collections.sort(keys);

        StringBuilder paramBuilder = new StringBuilder();
        for (String key : keys) {
            paramBuilder.append(sourceParam.get(key));
        }
        String secret = secrets.get(xchannel);
        if (StrUtil.isBlank(secret)) {
            throw InfoException.info(CodeEnum.NOT_SUPPORT_XCHANNEL);
        }
        // For the body {"b":2,"a":1}, the keys sort to a,b, so the hashed text is "12" followed by
        // the timestamp and then the secret, with no separators.
        String sign = DigestUtil.md5Hex(paramBuilder.toString() + timestamp + secret);

        // The comparison is case-sensitive, so the client must send the lowercase hex that md5Hex
        // produces.
        return StrUtil.equals(sign, paramSign);

    }
}
