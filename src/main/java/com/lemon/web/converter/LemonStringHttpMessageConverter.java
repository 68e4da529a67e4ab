/*
 * Spring HTTP message converter that reads request bodies as UTF-8 text and writes any result as a
 * JSON string produced by Hutool's JSONUtil. Whether it takes part for a given type is decided
 * only by supports(), and read and write use the same test.
 */
package com.lemon.web.converter;

import cn.hutool.json.JSONUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.StreamUtils;

public class LemonStringHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

    public LemonStringHttpMessageConverter() {
        // The JSON UTF-8 type is listed first, so it is the default content type; ALL lets the
        // converter match any requested media type.
        super(MediaType.APPLICATION_JSON_UTF8, MediaType.ALL);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // True when clazz is String or one of its supertypes, such as Object or CharSequence, and
        // false for any other class.
        return clazz.isAssignableFrom(String.class);
    }

    @Override
    protected Object readInternal(Class<? extends Object> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        return StreamUtils.copyToString(inputMessage.getBody(), Charset.forName("UTF-8"));
    }

    @Override
    protected void writeInternal(Object result, HttpOutputMessage httpOutputMessage) throws IOException, HttpMessageNotWritableException {
        StreamUtils.copy(JSONUtil.toJsonStr(result), Charset.forName("UTF-8"), httpOutputMessage.getBody());
    }
}
