/*
 * Boots the application with the header sign check excluded and registers only the request filter
 * and the body-sign interceptor. It then checks the body sign three ways: a valid sign, a sign
 * over the values in the wrong order, and a request on the app channel. The first request also
 * checks that the controller still receives the whole body after signing.
 */
package com.lemon.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.crypto.digest.DigestUtil;

import com.lemon.web.filter.HttpServletRequestFilter;
import com.lemon.web.sign.SignInterceptorBodyConfig;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 只注册 SignInterceptorBodyConfig 验签（不装配 WebConfiguration 的请求头验签）
 */
@SpringBootTest(properties = "spring.autoconfigure.exclude=com.lemon.web.configuration.WebConfiguration")
@AutoConfigureMockMvc
@ActiveProfiles("example")
class BodySignTest {
    @Autowired
    private MockMvc mockMvc;

    /**
     * Adds these two beans on top of the context, since the excluded configuration no longer
     * provides a sign check.
     */
    @TestConfiguration
    static class BodySign {
        @Bean
        public HttpServletRequestFilter httpServletRequestFilter() {
            return new HttpServletRequestFilter();
        }

        @Bean
        public SignInterceptorBodyConfig signInterceptorBodyConfig() {
            return new SignInterceptorBodyConfig();
        }
    }

    @Test
    void bodySignIsCheckedAndTheBodyStillReachesTheController() throws Exception {
        long now = System.currentTimeMillis();
        // The keys are out of alphabetical order (b before a), which is why the valid sign below
        // starts with "12". The values are joined in sorted-key order, a=1 then b=2.
        String body = "{\"b\":\"2\",\"a\":\"1\"}";
        // Sign = md5("12" + timestamp + the web secret). The strict JSON compare requires the
        // echoed body to equal what was sent.
        mockMvc.perform(post("/example/sign").contentType(MediaType.APPLICATION_JSON).content(body)
                        .header("x-channel", "web").header("noncestr", "abc").header("timestamp", now)
                        .header("sign", DigestUtil.md5Hex("12" + now + "lemon-sign-secret")))
                .andExpect(content().json(body, true));
        // The same values in body order, 2 then 1, give another digest and are refused with 1601.
        mockMvc.perform(post("/example/sign").contentType(MediaType.APPLICATION_JSON).content(body)
                        .header("x-channel", "web").header("noncestr", "abc").header("timestamp", now)
                        .header("sign", DigestUtil.md5Hex("21" + now + "lemon-sign-secret")))
                .andExpect(jsonPath("$.code").value(1601));
        // A request on the app channel, signed with the literal text "null" as secret, gets 1502
        // rather than the sign-failure code.
        mockMvc.perform(post("/example/sign").contentType(MediaType.APPLICATION_JSON).content(body)
                        .header("x-channel", "app").header("noncestr", "abc").header("timestamp", now)
                        .header("sign", DigestUtil.md5Hex("12" + now + "null")))
                .andExpect(jsonPath("$.code").value(1502));
    }
}
