/*
 * Registers a Spring MVC interceptor, at order 2, that accepts a request only when its sign header
 * equals the MD5 hex of the timestamp, x-channel and noncestr headers followed by the channel's
 * secret. It binds the same lemon.security paths and secrets as SignInterceptorBodyConfig but
 * signs headers only and never reads the request body.
 */
package com.lemon.web.sign;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.DigestUtil;

import com.lemon.web.code.CodeEnum;
import com.lemon.web.exception.InfoException;
import com.lemon.web.exception.SignException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 拦截器
 * <p>
 * 返回false则校验失败
 */
@ConfigurationProperties(prefix = "lemon.security")
@Data
public class SignInterceptorConfig implements WebMvcConfigurer {

    private static final Logger log = LoggerFactory.getLogger(SignInterceptorConfig.class);

    @Value("${lemon.security.route.sign.paths:}")
    private String[] paths;

    @Value("${lemon.security.route.sign.excludePaths:}")
    private String[] excludePaths;

    private Map<String, String> secrets = new HashMap<>();


    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // An empty paths property, which is the default, leaves this interceptor unregistered.
        if (paths.length > 0) {
            registry.addInterceptor(new HandlerInterceptor() {
                @Override
                public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
                    // Missing headers or an unknown channel throw InfoException from validateSign.
                    // A stale timestamp or a wrong digest returns false and becomes a
                    // SignException.
                    Boolean signPass = validateSign(request);
                    if (!signPass) {
                        throw SignException.info("验签失败!");
                    }
                    return true;
                }
            }).addPathPatterns(paths).excludePathPatterns(excludePaths).order(2);
        }
    }

    private Boolean validateSign(HttpServletRequest request) throws IOException {
        String signValue = request.getHeader("sign");
        String timestamp = request.getHeader("timestamp");
        String xchannel = request.getHeader("x-channel");
        String noncestr = request.getHeader("noncestr");
        // All four headers are checked together, so any blank one produces the same
        // SIGN_PARAM_MISS code.
        if (StrUtil.isBlank(signValue)
                || StrUtil.isBlank(timestamp)
                || StrUtil.isBlank(xchannel)
                || StrUtil.isBlank(noncestr)) {
            throw InfoException.info(CodeEnum.SIGN_PARAM_MISS);
        }
        // Requests stamped more than 3 minutes ago fail. Future timestamps are not limited, and
        // non-numeric ones throw from parseLong.
        if (DateUtil.date().getTime() - Long.parseLong(timestamp) > 3 * 60 * 1000) {
            return false;
        }
        String secret = secrets.get(xchannel);
        if (StrUtil.isBlank(secret)) {
            throw InfoException.info(CodeEnum.NOT_SUPPORT_XCHANNEL);
        }
        // For example, timestamp T, channel app, nonce abc and secret s give md5Hex of T + "app" +
        // "abc" + s joined without separators.
        String sign = DigestUtil.md5Hex(timestamp + xchannel + noncestr + secret);
        // A case-sensitive match, so the sign header must be the lowercase hex digest.
        return StrUtil.equals(sign, signValue);
    }
}
