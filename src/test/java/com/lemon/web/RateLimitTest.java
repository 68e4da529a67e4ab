/*
 * Turns rate limiting on at one permit per second for this context. It checks that a second
 * back-to-back call to an unannotated path is refused with code 1206.
 */
package com.lemon.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = {"lemon.rate.limit.enable=true", "lemon.rate.limit.permitsPerSecond=1"})
@AutoConfigureMockMvc
@ActiveProfiles("example")
class RateLimitTest {
    @Autowired
    private MockMvc mockMvc;

    @Test
    void requestsOverTheRateAreLimitedOnTheDefaultPath() throws Exception {
        // The first call uses up the single permit, and its result is not checked.
        mockMvc.perform(get("/example/hello").param("name", "a"));
        mockMvc.perform(get("/example/hello").param("name", "a")).andExpect(jsonPath("$.code").value(1206));
    }
}
