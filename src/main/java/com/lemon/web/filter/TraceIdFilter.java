/*
 * Servlet filter that stores a per-request trace id in the SLF4J MDC before passing the request on
 * down the chain. The id comes from the request parameter "traceId"; if that is absent or blank, a
 * random UUID is used instead.
 */
package com.lemon.web.filter;

import cn.hutool.core.util.StrUtil;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;

import org.slf4j.MDC;
import org.springframework.web.filter.GenericFilterBean;

@WebFilter(urlPatterns = "/", filterName = "traceIdFilter")
public class TraceIdFilter extends GenericFilterBean {
    private final static String TRACE_ID = "traceId";

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        String tranceId = request.getParameter(TRACE_ID);
        if (StrUtil.isBlank(tranceId)) {
            tranceId = UUID.randomUUID().toString();
        }
        // MDC values are held per thread, so log lines written while the chain runs on this thread
        // include this id.
        MDC.put(TRACE_ID,tranceId);
        chain.doFilter(request, response);
    }
}
