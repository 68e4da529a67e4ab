/*
 * Unchecked catch-all exception. Its message is kept in a Lombok field that overrides getMessage.
 */
package com.lemon.web.exception;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 未知异常
 **/
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UnknowException extends RuntimeException {
    private String message;
}
