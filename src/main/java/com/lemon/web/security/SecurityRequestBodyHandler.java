/*
 * Decrypts JSON request bodies for controller methods whose class or method carries DataDecrypt or
 * DataSecurity. supports selects those methods. beforeBodyRead checks the x-channel header and its
 * secret from lemon.security.data, then returns a message whose body is the decrypted plaintext,
 * which the converter binds as if the client had sent it in the clear. afterBodyRead and
 * handleEmptyBody pass values through unchanged.
 */
package com.lemon.web.security;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.symmetric.SymmetricAlgorithm;
import cn.hutool.json.JSONUtil;

import com.lemon.web.annotation.DataDecrypt;
import com.lemon.web.annotation.DataSecurity;
import com.lemon.web.code.CodeEnum;
import com.lemon.web.exception.InfoException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdvice;

@Component
@ControllerAdvice
@Data
@ConfigurationProperties(prefix = "lemon.security.data")
public class SecurityRequestBodyHandler implements RequestBodyAdvice {

    /**
     * Keyed by x-channel value; the same property prefix also feeds the parameter interceptor and
     * the response handler, so all three bind the same keys.
     */
    private Map<String, String> secrets = new HashMap<>();
    private SymmetricAlgorithm algorithm;

    @Override
    public boolean supports(MethodParameter methodParameter, Type type, Class<? extends HttpMessageConverter<?>> aClass) {
        Class<?> clazz = methodParameter.getContainingClass();
        Method method = methodParameter.getMethod();
        //如果类或者方法上加了注解，则解密参数
        return clazz.isAnnotationPresent(DataDecrypt.class) || clazz.isAnnotationPresent(DataSecurity.class)
                || method.isAnnotationPresent(DataDecrypt.class) || method.isAnnotationPresent(DataSecurity.class);
    }

    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage httpInputMessage, MethodParameter methodParameter, Type type, Class<? extends HttpMessageConverter<?>> aClass) throws IOException {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = servletRequestAttributes.getRequest();
        // The header and the secret are checked eagerly here, while the body itself is only read
        // when the converter calls getBody.
        String xchannel = request.getHeader("x-channel");
        if (StrUtil.isBlank(xchannel)) {
            throw InfoException.info(CodeEnum.XCHANNEL_MISS);
        }
        String secret = secrets.get(xchannel);
        if (StrUtil.isBlank(secret)) {
            throw InfoException.info(CodeEnum.NOT_SUPPORT_XCHANNEL);
        }
        return new HttpInputMessage() {
            @Override
            public InputStream getBody() throws IOException {
                // The whole body is read into memory as UTF-8 and parsed as a JSON object, with
                // the ciphertext expected in its data field, for example a body of the form data
                // set to the hex text.
                String body = IoUtil.read(httpInputMessage.getBody(), Charset.forName("utf-8"));
                String encryptStr = JSONUtil.parseObj(body).getStr("data");
                //有body，但data不存在
                if (StrUtil.isNotBlank(body) && StrUtil.isBlank(encryptStr)) {
                    throw InfoException.info(CodeEnum.PLEASE_ENCRYPT_DATA_REQUIRED);
                }
                //data存在，解密处理
                if (StrUtil.isNotBlank(encryptStr)) {
                    // The decrypted text replaces the whole body, so the plaintext must itself be
                    // the JSON that the handler parameter expects; any other fields of the outer
                    // object are discarded.
                    body = SecureUtil.decrypt(algorithm, secret, encryptStr);
                }
                // Re-encoded as UTF-8 to match the charset used when reading.
                return IoUtil.toUtf8Stream(body);
            }

            @Override
            public HttpHeaders getHeaders() {
                return httpInputMessage.getHeaders();
            }
        };
    }

    @Override
    public Object afterBodyRead(Object o, HttpInputMessage httpInputMessage, MethodParameter methodParameter, Type type, Class<? extends HttpMessageConverter<?>> aClass) {
        // No post-processing is done; the converted object is returned as it is.
        return o;
    }

    @Override
    public Object handleEmptyBody(Object o, HttpInputMessage httpInputMessage, MethodParameter methodParameter, Type type, Class<? extends HttpMessageConverter<?>> aClass) {
        return o;
    }

}
