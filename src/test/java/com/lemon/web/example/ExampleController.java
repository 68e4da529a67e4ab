/*
 * Example REST endpoints under /example, each a small handler for one library feature. They cover
 * plain and wrapped results, exception-to-code mapping, parameter and body validation, JSON
 * serializers, async execution, encryption, decryption and signing. Handlers only echo their
 * inputs or throw, so each test's expected output follows straight from its request. A nested
 * controller shows the result wrapper applied at class level.
 */
package com.lemon.web.example;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lemon.web.annotation.DataDecrypt;
import com.lemon.web.annotation.DataEncrypt;
import com.lemon.web.annotation.DataSecurity;
import com.lemon.web.annotation.ResponseResult;
import com.lemon.web.annotation.WebLog;
import com.lemon.web.code.CodeEnum;
import com.lemon.web.exception.InfoException;
import com.lemon.web.exception.LimitException;
import com.lemon.web.exception.RedislockLoserException;
import com.lemon.web.exception.SignException;
import com.lemon.web.exception.UnknowException;
import com.lemon.web.serializer.IdDeSerizalizer;
import com.lemon.web.serializer.IdSerizalizer;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DeadlockLoserDataAccessException;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例接口，每个接口演示一项功能
 */
@RestController
@Validated
@RequestMapping("/example")
public class ExampleController {
    @Autowired
    private ExampleAsyncService exampleAsyncService;

    @GetMapping("/hello")
    public Map<String, String> hello(@RequestParam String name) {
        return Collections.singletonMap("name", name);
    }

    @ResponseResult
    @GetMapping("/result")
    public Map<String, String> result(@RequestParam String name) {
        return hello(name);
    }

    @WebLog
    @ResponseResult
    @GetMapping("/text")
    public String text(@RequestParam(defaultValue = "lemon") String name) {
        return name;
    }

    @WebLog
    @GetMapping("/error")
    public String error(@RequestParam String type) {
        switch (type) {
            case "code":
                throw InfoException.info(CodeEnum.NO_PERMISSION);
            case "codeMessage":
                throw InfoException.info("请先登陆", CodeEnum.NOT_LOGIN);
            case "info":
                throw InfoException.info("提示信息");
            case "sign":
                throw SignException.info("验签失败!");
            case "limit":
                // The no-arg constructor leaves message null, and the response then carries the
                // default text.
                throw new LimitException();
            case "limitMessage":
                throw new LimitException("限流中");
            case "lock":
                throw new RedislockLoserException();
            case "lockMessage":
                throw new RedislockLoserException("锁被占用");
            case "deadlock":
                // A Spring data-access exception, not one of the library's own, is mapped to code
                // 1403.
                throw new DeadlockLoserDataAccessException("死锁", null);
            default:
                // Any other type, such as "other", ends here with the type as message. The
                // response still shows the fixed default text instead.
                throw new UnknowException(type);
        }
    }

    @GetMapping("/valid")
    public Integer valid(@RequestParam @Min(value = 1, message = "size最小为1") Integer size) {
        return size;
    }

    @GetMapping("/json")
    public ExampleBean json() {
        // A fixed time keeps the formatted output stable: 2020-01-02 03:04:05.
        LocalDateTime time = LocalDateTime.of(2020, 1, 2, 3, 4, 5);
        ExampleBean bean = new ExampleBean();
        bean.setName("lemon");
        bean.setId("10086");
        // 16 digits against 15: the test expects the first written as a string and the second as a
        // number.
        bean.setBigNumber(1234567890123456L);
        bean.setSmallNumber(123456789012345L);
        bean.setTime(time);
        // The Date is built from the same wall-clock time in the system zone, so both fields are
        // expected to print 2020-01-02 03:04:05.
        bean.setDate(Date.from(time.atZone(ZoneId.systemDefault()).toInstant()));
        return bean;
    }

    /**
     * This returns id after the custom deserializer has run, so posting MTAwODY= yields 10086.
     */
    @PostMapping("/json")
    public String json(@Valid @RequestBody ExampleBean bean) {
        return bean.getId();
    }

    @PostMapping("/echo")
    public String echo(@RequestBody String body) {
        return body;
    }

    @GetMapping("/async")
    public String async() throws ExecutionException, InterruptedException {
        // get() blocks until the async method finishes, and the returned string is the worker
        // thread's name.
        return exampleAsyncService.threadName().get();
    }

    /**
     * a and b bind only after the encrypted data parameter is decrypted, as SecurityTest shows.
     */
    @DataSecurity
    @GetMapping("/secure")
    public Map<String, String> secure(@RequestParam String a, @RequestParam String b) {
        Map<String, String> params = new HashMap<>();
        params.put("a", a);
        params.put("b", b);
        return params;
    }

    /**
     * Echoes the decrypted body, letting the test compare it with the plain JSON.
     */
    @DataDecrypt
    @PostMapping("/decrypt")
    public Map<String, Object> decrypt(@RequestBody Map<String, Object> body) {
        return body;
    }

    /**
     * The result is encrypted, but a missing name gives an error result in plain.
     */
    @DataEncrypt
    @GetMapping("/encrypt")
    public Map<String, String> encrypt(@RequestParam String name) {
        return hello(name);
    }

    /**
     * Used by both sign tests: the header sign in the full context and the body sign in
     * BodySignTest.
     */
    @PostMapping("/sign")
    public Map<String, Object> sign(@RequestBody Map<String, Object> body) {
        return body;
    }

    /**
     * Serves as both the GET /json output and the validated POST /json input.
     */
    @Data
    public static class ExampleBean {
        @NotBlank(message = "name不能为空")
        private String name;
        /**
         * Both directions go through the id serializers: 10086 is written as MTAwODY= and read
         * back as 10086.
         */
        @JsonSerialize(using = IdSerizalizer.class)
        @JsonDeserialize(using = IdDeSerizalizer.class)
        private String id;
        private Long bigNumber;
        private Long smallNumber;
        private Date date;
        private LocalDateTime time;
    }

    /**
     * 类上标记 @ResponseResult
     */
    @RestController
    @ResponseResult
    @RequestMapping("/example/wrapped")
    public static class WrappedController {
        @GetMapping
        public Map<String, String> wrapped() {
            return Collections.singletonMap("name", "lemon");
        }
    }
}
