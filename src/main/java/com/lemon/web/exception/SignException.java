/*
 * Unchecked exception for signature-verification failures; info wraps an error text whose
 * getMessage returns it.
 */
package com.lemon.web.exception;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 验签异常
 **/
@Data
@AllArgsConstructor
public class SignException extends RuntimeException {
    private String message;

    public static SignException info(final String error) {
        return new SignException(error);
    }
}
