/*
 * Request wrapper that keeps its own copy of the parameter map so parameters can be added or
 * removed, and caches the body bytes so getInputStream can be called more than once. Every
 * parameter getter reads the copied map, so changes made through addParameter and removeParameter
 * are what downstream code sees. The body is read fully into memory on the first getInputStream
 * call, and each later call returns a fresh stream over the same bytes.
 */
package com.lemon.web.request;

import cn.hutool.core.io.IoUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 可修改参数、可重复读取body的request
 */
public class LemonHttpServletRequestWrapper extends HttpServletRequestWrapper {
    private final Map<String, String[]> parameters;

    private byte[] body;

    public LemonHttpServletRequestWrapper(HttpServletRequest request) {
        super(request);
        // The container's map is not meant to be modified, so it is copied into a HashMap; only
        // the map is new, and the String[] values are the same array objects.
        this.parameters = new HashMap<>(request.getParameterMap());
    }

    public void addParameter(String name, String value) {
        // Replaces any earlier values for the name with a one-element array.
        parameters.put(name, new String[]{value});
    }

    public void removeParameter(String name) {
        parameters.remove(name);
    }

    @Override
    public String getParameter(String name) {
        String[] values = parameters.get(name);
        // Returns null for an absent name or an empty array, otherwise the first value: {"a","b"}
        // gives "a".
        return values == null || values.length == 0 ? null : values[0];
    }

    @Override
    public String[] getParameterValues(String name) {
        return parameters.get(name);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // The live map is returned, so a caller that modifies it changes what every other getter
        // reports.
        return parameters;
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        // The wrapped stream can be consumed only once, so its bytes are kept for every later
        // call.
        if (body == null) {
            body = IoUtil.readBytes(super.getInputStream());
        }
        // A new ByteArrayInputStream per call means each caller starts at the first byte,
        // independent of earlier readers.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // True once all cached bytes are consumed, and at once for an empty body.
                return inputStream.available() == 0;
            }

            @Override
            public boolean isReady() {
                // The data is already in memory, so a read never blocks.
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                // Returns -1 after the last cached byte, which ends the read loops of callers.
                return inputStream.read();
            }
        };
    }
}
