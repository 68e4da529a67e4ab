package com.lemon.web.example;

import java.util.Collections;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例接口，每个接口演示一项功能
 */
@RestController
@RequestMapping("/example")
public class ExampleController {

    @GetMapping("/hello")
    public Map<String, String> hello(@RequestParam String name) {
        return Collections.singletonMap("name", name);
    }
}
