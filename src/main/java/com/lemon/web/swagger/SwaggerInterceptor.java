/*
 * Guards the Swagger documentation pages. When switched off, a matched request gets a redirect and
 * never reaches its handler. The enable flag and the redirect target are bean properties that
 * preHandle reads on every request.
 */
package com.lemon.web.swagger;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * swagger 拦截器
 */
@Data
@ConfigurationProperties(prefix = "lemon.swagger")
public class SwaggerInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(SwaggerInterceptor.class);

    /**
     * 开启 swagger
     */
    @Value("${enable:false}")
    private Boolean enable;

    /**
     * 重定向地址
     */
    @Value("${redirectUri:http://www.baidu.com}")
    private String redirectUri;

    /**
     * 前置拦截器
     *
     * @param request  request
     * @param response response
     * @param handler  handler
     * @return true - 通过； false - 拦截
     * @throws Exception 异常
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // When enabled, every request passes untouched and the redirect target is never read.
        if (enable) {
            return Boolean.TRUE;
        }
        if (redirectUri == null || redirectUri.trim().length() == 0) {
            // A blank target falls back to the site root, and the field itself is overwritten, so
            // later requests reuse that value.
            redirectUri = "/";
        }
        try {
            response.sendRedirect(redirectUri);
        } catch (IOException e) {
            log.error("redirect to {} for swagger throw an exception {}", redirectUri, e.getMessage());
        }
        // The request is blocked even if sending the redirect failed, so the documentation stays
        // unreachable.
        return Boolean.FALSE;
    }
}
