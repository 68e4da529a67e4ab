/*
 * Writes Long values as JSON numbers while they are short, and as JSON strings once their decimal
 * text reaches 16 characters.
 */
package com.lemon.web.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class LongCastToStringSerializer extends JsonSerializer<Long> {

    @Override
    public void serialize(Long value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        String data = value.toString();
        // The length includes any minus sign: 999999999999999 (15 chars) stays a number, while
        // 1000000000000000 and -100000000000000 (16 chars each) become strings.
        if (data.length() >= 16) {
            jsonGenerator.writeString(data);
        } else {
            jsonGenerator.writeNumber(value);
        }
    }
}
