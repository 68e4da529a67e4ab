/*
 * Registers a customizer for Spring Boot's Jackson ObjectMapper builder. LocalDateTime and Date
 * values are written with one configurable pattern, and Long values go through
 * LongCastToStringSerializer.
 */
package com.lemon.web.serializer;

import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "jackson")
public class JsonSerizalizerConfig {
    /**
     * Read from the top-level dataFormat property, not from under the jackson prefix, and falls
     * back to yyyy-MM-dd HH:mm:ss when it is unset.
     */
    @Value("${dataFormat:yyyy-MM-dd HH:mm:ss}")
    private String pattern;

    @Bean
    public Jackson2ObjectMapperBuilderCustomizer jackson2ObjectMapperBuilderCustomizer() {
        // The map is built when the builder is customized, so the injected pattern is already set
        // when the formatters are created.
        return builder -> builder.serializersByType(new HashMap<Class<?>, JsonSerializer<?>>() {{
            put(LocalDateTime.class, new LocalDateTimeSerializer(DateTimeFormatter.ofPattern(pattern)));
            // Passing false turns timestamp output off, so the SimpleDateFormat decides the
            // written text.
            put(Date.class, new DateSerializer(false, new SimpleDateFormat(pattern)));
            put(Long.class, new LongCastToStringSerializer());
        }});
    }

}
