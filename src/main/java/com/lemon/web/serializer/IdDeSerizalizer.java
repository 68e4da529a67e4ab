/*
 * A Jackson deserializer that turns a Base64 JSON value back into its decoded text, reversing what
 * IdSerizalizer writes.
 */
package com.lemon.web.serializer;

import cn.hutool.core.codec.Base64;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class IdDeSerizalizer extends JsonDeserializer<String> {
    @Override
    public String deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // The text of the current token is decoded as Base64 into a string.
        return Base64.decodeStr(jsonParser.getText());
    }
}
