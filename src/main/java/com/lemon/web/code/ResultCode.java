/*
 * Immutable code-and-message pair used as a response status; each shared constant copies the code
 * and reason of its CodeEnum entry through the private of factory, and toBuilder lets callers
 * derive a variant, such as one with another message, without changing the shared constant.
 */
package com.lemon.web.code;

import lombok.Builder;
import lombok.Value;

/**
 * 返回码
 */
@Value
@Builder(toBuilder = true)
public class ResultCode {
    public static final ResultCode SUCCESS = of(CodeEnum.SUCCESS);
    public static final ResultCode INFO = of(CodeEnum.INFO);
    public static final ResultCode LIMIT = of(CodeEnum.LIMIT);
    public static final ResultCode ARGUMENT_NOT_VALID = of(CodeEnum.ARGUMENT_NOT_VALID);
    public static final ResultCode PARAMETER_MISSING = of(CodeEnum.PARAMETER_MISSING);
    public static final ResultCode REDIS_LOCK_LOSER = of(CodeEnum.REDIS_LOCK_LOSER);
    public static final ResultCode ERROR = of(CodeEnum.ERROR);
    public static final ResultCode REQUEST_METHOS_NOT_SUPPORT = of(CodeEnum.REQUEST_METHOS_NOT_SUPPORT);
    public static final ResultCode SYSTEM_BUSY = of(CodeEnum.SYSTEM_BUSY);
    public static final ResultCode SIGN_FAILD = of(CodeEnum.SIGN_FAIL);

    private Integer code;

    private String message;

    /**
     * Runs once per constant during class initialisation, so each constant keeps plain values
     * rather than a reference to the enum.
     */
    private static ResultCode of(CodeEnum codeEnum) {
        return new ResultCode(codeEnum.getCode(), codeEnum.getResaon());
    }
}
