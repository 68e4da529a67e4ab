/*
 * A Jackson serializer that writes any value as a JSON string holding the Base64 encoding of its
 * toString text.
 */
package com.lemon.web.serializer;

import cn.hutool.core.codec.Base64;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class IdSerizalizer<T> extends JsonSerializer<T> {
    @Override
    public void serialize(T t, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // For example, the Long 42 becomes the JSON string "NDI=".
        jsonGenerator.writeString(Base64.encode(t.toString()));
    }
}
