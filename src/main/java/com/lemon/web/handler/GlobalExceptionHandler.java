/*
 * Maps exceptions thrown from controllers to ResultCode bodies, which are returned as the response
 * content. Most handlers log the message and stack trace, then return a ResultCode constant. Where
 * a message needs to change, they go through toBuilder(), which builds a new object and leaves the
 * shared constant untouched. The catch-all Exception handler only applies when no more specific
 * handler matches.
 */
package com.lemon.web.handler;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.lemon.web.code.CodeEnum;
import com.lemon.web.code.ResultCode;
import com.lemon.web.exception.InfoException;
import com.lemon.web.exception.LimitException;
import com.lemon.web.exception.RedislockLoserException;
import com.lemon.web.exception.SignException;
import com.lemon.web.exception.UnknowException;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DeadlockLoserDataAccessException;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 全局异常处理
 *
 **/
@RestControllerAdvice
public class GlobalExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(InfoException.class)
    public ResultCode infoExceptionHandler(InfoException exception) {
        log.info("错误信息:{}", exception.getMessage());
        // Building starts from INFO, so every field not set below keeps INFO's value; with no
        // CodeEnum, the code therefore stays INFO's code.
        ResultCode.ResultCodeBuilder resultCodeBuilder = ResultCode.INFO.toBuilder();
        CodeEnum codeEnum = exception.getCodeEnum();
        if (ObjectUtil.isNull(codeEnum)) {
            resultCodeBuilder.message(exception.getMessage());
        } else {
            // Takes the code from the enum and keeps an explicit message when it is not blank. For
            // example, info(CodeEnum.RATE_LIMIT) has a null message, so the reply carries the
            // RATE_LIMIT code and that enum's reason text.
            resultCodeBuilder.code(codeEnum.getCode()).message(StrUtil.isNotBlank(exception.getMessage())?exception.getMessage():codeEnum.getResaon());
        }

        return resultCodeBuilder.build();
    }

    @ExceptionHandler(DeadlockLoserDataAccessException.class)
    public ResultCode deadlockLoserDataAccessException(DeadlockLoserDataAccessException exception) {
        log.info("错误信息:{}", exception.getMessage());
        exception.printStackTrace();
        return ResultCode.SYSTEM_BUSY;
    }

    @ExceptionHandler(RedislockLoserException.class)
    public ResultCode redislockLoserException(RedislockLoserException exception) {
        log.info("错误信息:{}", exception.getMessage());
        exception.printStackTrace();
        // Returns the constant unchanged unless the exception has a non-blank message, which then
        // replaces the constant's text.
        ResultCode redisLockLoser = ResultCode.REDIS_LOCK_LOSER;
        if (StrUtil.isNotBlank(exception.getMessage())) {
            redisLockLoser = redisLockLoser.toBuilder().message(exception.getMessage()).build();
        }
        return redisLockLoser;
    }

    @ExceptionHandler(MissingServletRequestParameterException.class)
    public ResultCode missingServletRequestParameterException(MissingServletRequestParameterException exception) {
        // The missing parameter's name is put in front of the constant's message, so a missing
        // "id" yields "id" followed by the PARAMETER_MISSING text.
        return ResultCode.PARAMETER_MISSING
                .toBuilder()
                .message(exception.getParameterName() + ResultCode.PARAMETER_MISSING.getMessage())
                .build();
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResultCode argumentNotValidExceptionHandler(MethodArgumentNotValidException exception) {
        log.info("错误信息:{}", exception.getMessage());
        exception.printStackTrace();
        // Only the first field error's default message is reported, even when several fields fail
        // validation.
        return ResultCode.ARGUMENT_NOT_VALID
                .toBuilder()
                .message(exception.getBindingResult().getFieldErrors().iterator().next().getDefaultMessage())
                .build();
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public ResultCode constraintViolationException(ConstraintViolationException exception) {
        log.info("错误信息:{}", exception.getMessage());
        exception.printStackTrace();
        // As with bean validation above, only the first violation's message is returned; the
        // iteration order comes from the violation set.
        return ResultCode.ARGUMENT_NOT_VALID.toBuilder().message(exception.getConstraintViolations().iterator().next().getMessage()).build();
    }

    @ExceptionHandler(SignException.class)
    public ResultCode signException(SignException exception) {
        log.info("错误信息:{}", exception.getMessage());
        exception.printStackTrace();
        return ResultCode.SIGN_FAILD;
    }

    @ExceptionHandler(LimitException.class)
    public ResultCode limitException(LimitException exception) {
        log.info("错误信息:{}", exception.getMessage());
        exception.printStackTrace();
        ResultCode limitResultCode = ResultCode.LIMIT;
        String message = exception.getMessage();
        // A blank message keeps the LIMIT constant's own text.
        if (StrUtil.isNotBlank(message)) {
            limitResultCode = limitResultCode.toBuilder().message(message).build();
        }
        return limitResultCode;
    }

    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public ResultCode requestMethodNotSupported(HttpRequestMethodNotSupportedException exception){
        log.info("错误信息{}",exception.getMessage());
        exception.printStackTrace();
        // The exception's message replaces the constant's text, with no check for a blank message.
        return ResultCode.REQUEST_METHOS_NOT_SUPPORT.toBuilder().message(exception.getMessage()).build();
    }

    /**
     * Because Spring picks the most specific matching handler, this one only receives exceptions
     * that none of the handlers above declare.
     */
    @ExceptionHandler(value = {UnknowException.class, Exception.class})
    public ResultCode generalExceptionHandler(Exception exception) {
        log.info("错误信息:{}", exception.getMessage());
        exception.printStackTrace();
        return ResultCode.ERROR;
    }

}
