/*
 * Servlet filter that replaces each incoming request with a LemonHttpServletRequestWrapper before
 * passing it down the chain, so later filters, interceptors and controllers can edit parameters
 * and reread the body.
 */
package com.lemon.web.filter;

import com.lemon.web.request.LemonHttpServletRequestWrapper;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.filter.GenericFilterBean;

/**
 * 将请求包装为LemonHttpServletRequestWrapper
 */
public class HttpServletRequestFilter extends GenericFilterBean {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The cast expects an HTTP request; any other ServletRequest raises ClassCastException
        // here.
        chain.doFilter(new LemonHttpServletRequestWrapper((HttpServletRequest) request), response);
    }
}
