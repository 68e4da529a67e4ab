/*
 * With lemon.swagger.enable set to true, both documentation pages must answer 200. In
 * WebApplicationTest the default setting redirects them to the root instead.
 */
package com.lemon.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The property applies to this test context only, so the other test classes keep the disabled
 * default.
 */
@SpringBootTest(properties = "lemon.swagger.enable=true")
@AutoConfigureMockMvc
@ActiveProfiles("example")
class SwaggerEnabledTest {
    @Autowired
    private MockMvc mockMvc;

    @Test
    void swaggerPagesAreServedWhenEnabled() throws Exception {
        mockMvc.perform(get("/doc.html")).andExpect(status().isOk());
        mockMvc.perform(get("/swagger-ui.html")).andExpect(status().isOk());
    }
}
