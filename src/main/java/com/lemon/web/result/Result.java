/*
 * Mutable response envelope: success pairs the SUCCESS code and message with data, while failure
 * copies any ResultCode and leaves data null.
 */
package com.lemon.web.result;

import com.lemon.web.code.ResultCode;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 统一返回结果
 */
@Data
@AllArgsConstructor
public class Result {
    private Integer code;

    private String message;

    private Object data;

    public static Result success(Object data) {
        return new Result(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMessage(), data);
    }

    public static Result failure(ResultCode resultCode) {
        return new Result(resultCode.getCode(), resultCode.getMessage(), null);
    }
}
