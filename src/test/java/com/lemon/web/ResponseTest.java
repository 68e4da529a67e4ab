/*
 * Drives the example endpoints through MockMvc to pin down the response contract. It covers
 * wrapping into code/message/data, the code and message each exception maps to, validation errors,
 * the JSON serializers, the async pool and method logging. Each test asserts only on the response
 * body or on captured console output, so it relies on the example handlers staying as they are.
 */
package com.lemon.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("example")
@ExtendWith(OutputCaptureExtension.class)
class ResponseTest {
    @Autowired
    private MockMvc mockMvc;

    @Test
    void responseResultWrapsMarkedMethodsAndClasses() throws Exception {
        // A marked method's map is wrapped as data, with code 200 and message 成功!.
        mockMvc.perform(get("/example/result").param("name", "a"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.message").value("成功!"))
                .andExpect(jsonPath("$.data.name").value("a"));
        // A bare String return is wrapped too; without a name it falls back to the default lemon.
        mockMvc.perform(get("/example/text")).andExpect(jsonPath("$.data").value("lemon"));
        // An annotation on the class wraps every handler in it.
        mockMvc.perform(get("/example/wrapped")).andExpect(jsonPath("$.data.name").value("lemon"));
        // A missing required name gives 1204, with the parameter name put into the message:
        // "name参数丢失!".
        mockMvc.perform(get("/example/result"))
                .andExpect(jsonPath("$.code").value(1204))
                .andExpect(jsonPath("$.message").value("name参数丢失!"));
        // The strict compare proves that an unmarked handler's map comes back with no wrapper.
        mockMvc.perform(get("/example/hello").param("name", "a"))
                .andExpect(content().json("{\"name\":\"a\"}", true));
    }

    @Test
    void exceptionsAnswerWithTheirCodes() throws Exception {
        // Each row is {type param, expected code, expected message}. A row thrown without a
        // message expects a default text: limit gives 前方拥挤… while limitMessage keeps 限流中.
        String[][] cases = {
                {"code", "1303", "无权限!"},
                {"codeMessage", "1301", "请先登陆"},
                {"info", "1201", "提示信息"},
                {"sign", "1601", "验签失败!"},
                {"limit", "1202", "前方拥挤，请稍后再试!"},
                {"limitMessage", "1202", "限流中"},
                {"lock", "1205", "未获取到分布式锁，请稍后再试!"},
                {"lockMessage", "1205", "锁被占用"},
                {"deadlock", "1403", "系统繁忙，请稍后再试!"},
                {"other", "1401", "服务器开小差了~"},
        };
        for (String[] c : cases) {
            mockMvc.perform(get("/example/error").param("type", c[0]))
                    .andExpect(jsonPath("$.code").value(Integer.parseInt(c[1])))
                    .andExpect(jsonPath("$.message").value(c[2]));
        }
        // A missing type gets the same "<param>参数丢失!" message as in /result.
        mockMvc.perform(get("/example/error")).andExpect(jsonPath("$.message").value("type参数丢失!"));
        // /error maps GET only, so a POST is answered with 1402.
        mockMvc.perform(post("/example/error")).andExpect(jsonPath("$.code").value(1402));
        // size=0 breaks @Min(1), and the constraint's own message comes back under 1203.
        mockMvc.perform(get("/example/valid").param("size", "0"))
                .andExpect(jsonPath("$.code").value(1203))
                .andExpect(jsonPath("$.message").value("size最小为1"));
        // Body validation shares 1203: an empty name fails @NotBlank with its message.
        mockMvc.perform(post("/example/json").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"\"}"))
                .andExpect(jsonPath("$.code").value(1203))
                .andExpect(jsonPath("$.message").value("name不能为空"));
    }

    @Test
    void jsonSerializers() throws Exception {
        // bigNumber (16 digits) must come out as a string while smallNumber (15 digits) stays a
        // number. Date and LocalDateTime share one pattern, and the id serializer writes 10086 as
        // MTAwODY=.
        mockMvc.perform(get("/example/json"))
                .andExpect(jsonPath("$.bigNumber").value("1234567890123456"))
                .andExpect(jsonPath("$.smallNumber").value(123456789012345L))
                .andExpect(jsonPath("$.date").value("2020-01-02 03:04:05"))
                .andExpect(jsonPath("$.time").value("2020-01-02 03:04:05"))
                .andExpect(jsonPath("$.id").value("MTAwODY="));
        // Posting MTAwODY= back returns 10086, so the id serializer and deserializer round-trip.
        mockMvc.perform(post("/example/json").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"a\",\"id\":\"MTAwODY=\"}"))
                .andExpect(content().string("10086"));
    }

    @Test
    void asyncRunsOnTheLemonThreadPool() throws Exception {
        // The thread-name prefix shows the async method ran on the library's pool rather than the
        // request thread.
        mockMvc.perform(get("/example/async")).andExpect(content().string(startsWith("LEMON-THREAD-POOL")));
    }

    @Test
    void webLogLogsMarkedMethodsOnly(CapturedOutput output) throws Exception {
        // Only /text and /error carry @WebLog. /hello has none, so its URL must not appear in the
        // output.
        mockMvc.perform(get("/example/text").param("name", "weblog"));
        mockMvc.perform(get("/example/error").param("type", "info"));
        mockMvc.perform(get("/example/hello").param("name", "a"));
        assertThat(output.getOut())
                .contains("URL:http://localhost/example/text HTTP Method:GET Class Method:com.lemon.web.example.ExampleController.text Args:[weblog]")
                .contains("Response:weblog 耗时:")
                .contains("Exception:InfoException(message=提示信息")
                .doesNotContain("/example/hello");
    }

    @Test
    void requestBodyStringIsRead() throws Exception {
        // A String @RequestBody receives the raw body text unchanged.
        mockMvc.perform(post("/example/echo").contentType(MediaType.APPLICATION_JSON).content("{\"a\":1}"))
                .andExpect(content().string("{\"a\":1}"));
    }
}
