/*
 * Runtime exception that carries a display message, a CodeEnum, or both; the global handler turns
 * it into a ResultCode. The static factories only choose which of the two fields are filled.
 */
package com.lemon.web.exception;

import com.lemon.web.code.CodeEnum;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 返回信息类异常
 **/
@Data
@AllArgsConstructor
public class InfoException extends RuntimeException {
    private String message;

    private CodeEnum codeEnum;


    public static InfoException info(final String error) {
        return new InfoException(error, null);
    }

    public static InfoException info(final CodeEnum codeEnum) {
        return new InfoException(null, codeEnum);
    }

    public static InfoException info(final String error, final CodeEnum codeEnum) {
        return new InfoException(error, codeEnum);
    }

    /**
     * Both error factories fix the code to CodeEnum.ERROR.
     */
    public static InfoException error(final String error) {
        return new InfoException(error, CodeEnum.ERROR);
    }

    public static InfoException error() {
        return new InfoException(null, CodeEnum.ERROR);
    }

}
