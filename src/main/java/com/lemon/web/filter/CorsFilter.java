/*
 * Servlet filter for cross-origin calls. It echoes the request's Origin back as the allowed origin
 * and lists the allowed methods plus the content-type, channel, sign, timestamp and nonce headers.
 * CORS preflight requests are answered with 200 and are not passed further down the chain.
 */
package com.lemon.web.filter;

import cn.hutool.core.util.StrUtil;

import com.lemon.web.constant.SecurityConstant;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.web.cors.CorsUtils;
import org.springframework.web.filter.GenericFilterBean;

/**
 * 跨域处理
 */
public class CorsFilter extends GenericFilterBean {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;
        String origin = httpServletRequest.getHeader(HttpHeaders.ORIGIN);
        // A blank or absent Origin adds no CORS headers, but the preflight check below still runs.
        if (StrUtil.isNotBlank(origin)) {
            // Any non-blank origin is reflected as it is, and Allow-Credentials is not set here.
            httpServletResponse.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_ORIGIN, origin);
            httpServletResponse.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_METHODS, "GET, POST, PUT, DELETE, OPTIONS");
            httpServletResponse.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_HEADERS, StrUtil.join(", ", HttpHeaders.CONTENT_TYPE,
                    SecurityConstant.REQUEST_CHANNEL, SecurityConstant.SIGN, SecurityConstant.TIMESTAMP, SecurityConstant.NONCESTR));
        }
        //预检请求直接返回
        if (CorsUtils.isPreFlightRequest(httpServletRequest)) {
            // The preflight ends here, so no handler ever sees this OPTIONS request.
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            return;
        }
        // Only requests that are not preflight reach the rest of the chain and the controller.
        chain.doFilter(request, response);
    }
}
