/*
 * Registers the Swagger gate on the documentation page paths, so only requests for those pages
 * check the enable flag.
 */
package com.lemon.web.swagger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * swagger 拦截器配置类
 */
public class SwaggerInterceptorConfig implements WebMvcConfigurer {

    @Autowired
    private SwaggerInterceptor swaggerInterceptor;

    /**
     * 注册拦截器和拦截路径
     *
     * @param registry registry
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Only these two exact paths are matched, and any other request skips the interceptor.
        registry.addInterceptor(swaggerInterceptor).addPathPatterns("/doc.html", "/swagger-ui.html");
    }

}
