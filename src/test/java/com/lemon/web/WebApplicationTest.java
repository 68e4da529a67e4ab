/*
 * Checks cross-cutting behaviour of the full context under the example profile. It covers the API
 * docs listing the example controller, documentation pages redirecting while disabled, a trace id
 * on a request's log lines, and the CORS filter's headers and preflight answer.
 */
package com.lemon.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasKey;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("example")
@ExtendWith(OutputCaptureExtension.class)
class WebApplicationTest {
    @Autowired
    private MockMvc mockMvc;

    @Test
    void apiDocsListTheExampleController() throws Exception {
        // The JSON docs are still served, and list /example/hello, while the pages themselves are
        // disabled.
        mockMvc.perform(get("/v2/api-docs"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.paths", hasKey("/example/hello")));
    }

    @Test
    void swaggerPagesRedirectWhileDisabled() throws Exception {
        mockMvc.perform(get("/doc.html")).andExpect(redirectedUrl("/"));
        mockMvc.perform(get("/swagger-ui.html")).andExpect(redirectedUrl("/"));
    }

    @Test
    void logLinesOfARequestShowItsTraceId(CapturedOutput output) throws Exception {
        // A traceId request parameter becomes the trace id shown in the log line.
        mockMvc.perform(get("/example/error").param("type", "info").param("traceId", "trace-42"));
        // Without that parameter, a 36-character id of hex digits and dashes is generated, which
        // the second pattern matches.
        mockMvc.perform(get("/example/error").param("type", "info"));
        assertThat(output.getOut())
                .containsPattern("\\[trace-42].*错误信息:提示信息")
                .containsPattern("\\[[0-9a-f-]{36}].*错误信息:提示信息");
    }

    @Test
    void corsHeadersAndPreflight() throws Exception {
        // The Origin is echoed back unchanged.
        mockMvc.perform(get("/example/hello").param("name", "a").header("Origin", "http://a.test"))
                .andExpect(header().string("Access-Control-Allow-Origin", "http://a.test"))
                .andExpect(header().doesNotExist("Access-Control-Allow-Credentials"));
        // A preflight is an OPTIONS request with Origin and Access-Control-Request-Method. The
        // filter answers it 200 and lists the channel header among those allowed.
        mockMvc.perform(options("/example/sign").header("Origin", "http://a.test").header("Access-Control-Request-Method", "POST"))
                .andExpect(status().isOk())
                .andExpect(header().string("Access-Control-Allow-Headers", containsString("x-channel")));
    }
}
