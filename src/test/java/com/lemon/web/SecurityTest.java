/*
 * Exercises the encryption and sign features end to end. Inputs are encrypted and outputs
 * decrypted with the same AES key the example profile gives the web channel. Parameters and bodies
 * travel as hex ciphertext under a data field, and encrypted responses come back as a quoted hex
 * string. The error cases pin the codes for a missing channel, the app channel, a missing data
 * field, an unreadable ciphertext, and header signs that are wrong, stale or absent.
 */
package com.lemon.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.crypto.digest.DigestUtil;
import cn.hutool.crypto.symmetric.SymmetricAlgorithm;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("example")
class SecurityTest {
    /**
     * This must equal the key configured for the web channel, or every decrypt here fails.
     */
    static final SymmetricCrypto WEB = new SymmetricCrypto(SymmetricAlgorithm.AES, "1234567890abcdef".getBytes());

    @Autowired
    private MockMvc mockMvc;

    @Test
    void paramsAreDecrypted() throws Exception {
        // The whole query string a=YQ==&b=2 is encrypted and sent as one data parameter. The
        // handler still binds a and b as if they had been sent in plain.
        String data = WEB.encryptHex("a=YQ==&b=2");
        String body = mockMvc.perform(get("/example/secure").header("x-channel", "web").param("data", data))
                .andReturn().getResponse().getContentAsString();
        // Quotes around the hex string are stripped before decrypting. YQ== comes back as it was
        // sent, not decoded.
        assertThat(WEB.decryptStr(body.replace("\"", ""))).isEqualTo("{\"a\":\"YQ==\",\"b\":\"2\"}");
        // No x-channel header: 1501.
        mockMvc.perform(get("/example/secure").param("data", data)).andExpect(jsonPath("$.code").value(1501));
        // Channel app: 1502.
        mockMvc.perform(get("/example/secure").header("x-channel", "app").param("data", data)).andExpect(jsonPath("$.code").value(1502));
        // A plain parameter with no data field gets 1505.
        mockMvc.perform(get("/example/secure").header("x-channel", "web").param("a", "1")).andExpect(jsonPath("$.code").value(1505));
        // "abcd" is not valid ciphertext, so it gets 1504.
        mockMvc.perform(get("/example/secure").header("x-channel", "web").param("data", "abcd")).andExpect(jsonPath("$.code").value(1504));
    }

    @Test
    void bodyIsDecrypted() throws Exception {
        String data = WEB.encryptHex("{\"name\":\"lemon\"}");
        // The body {data: hex} is decrypted and replaced by the plain JSON before the handler
        // binds it.
        mockMvc.perform(post("/example/decrypt").header("x-channel", "web").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"data\":\"" + data + "\"}"))
                .andExpect(content().json("{\"name\":\"lemon\"}", true));
        // A plain body without a data field is refused with 1505, just as for parameters.
        mockMvc.perform(post("/example/decrypt").header("x-channel", "web").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"lemon\"}"))
                .andExpect(jsonPath("$.code").value(1505));
    }

    @Test
    void responseIsEncryptedButResultCodeIsNot() throws Exception {
        String body = mockMvc.perform(get("/example/encrypt").header("x-channel", "web").param("name", "lemon"))
                .andReturn().getResponse().getContentAsString();
        // @DataEncrypt encrypts the handler's bare map, with no result wrapper.
        assertThat(WEB.decryptStr(body.replace("\"", ""))).isEqualTo("{\"name\":\"lemon\"}");
        // The error result for a missing name is sent in plain, so its code stays readable.
        mockMvc.perform(get("/example/encrypt").header("x-channel", "web")).andExpect(jsonPath("$.code").value(1204));
    }

    @Test
    void headerSignIsCheckedOnSignPaths() throws Exception {
        long now = System.currentTimeMillis();
        // Header sign = md5(timestamp + channel + noncestr + secret). This differs from the body
        // sign, which is built from the body's values.
        mockMvc.perform(signed(now, DigestUtil.md5Hex(now + "web" + "abc" + "lemon-sign-secret")))
                .andExpect(content().json("{\"a\":\"1\"}", true));
        // A digest that does not match gets 1601.
        mockMvc.perform(signed(now, "wrong")).andExpect(jsonPath("$.code").value(1601));
        mockMvc.perform(post("/example/sign").header("x-channel", "app").header("noncestr", "abc").header("timestamp", now)
                        .header("sign", DigestUtil.md5Hex(now + "app" + "abc" + "null"))).andExpect(jsonPath("$.code").value(1502));
        // A timestamp four minutes old is outside the accepted window, so even a correct digest
        // gets 1601.
        long old = now - 4 * 60 * 1000;
        mockMvc.perform(signed(old, DigestUtil.md5Hex(old + "web" + "abc" + "lemon-sign-secret")))
                .andExpect(jsonPath("$.code").value(1601));
        // A sign path with no sign headers at all gets 1602.
        mockMvc.perform(post("/example/sign").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(jsonPath("$.code").value(1602));
        // /example/hello is not a sign path, so it passes with no headers.
        mockMvc.perform(get("/example/hello").param("name", "a")).andExpect(jsonPath("$.name").value("a"));
    }

    /**
     * Builds the signed POST: body {"a":"1"}, channel web, nonce abc. Only the timestamp and sign
     * vary between calls.
     */
    static MockHttpServletRequestBuilder signed(long timestamp, String sign) {
        return post("/example/sign").contentType(MediaType.APPLICATION_JSON).content("{\"a\":\"1\"}")
                .header("x-channel", "web").header("noncestr", "abc")
                .header("timestamp", timestamp).header("sign", sign);
    }
}
