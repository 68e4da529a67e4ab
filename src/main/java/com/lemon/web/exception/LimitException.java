/*
 * Unchecked exception for a rejected, rate-limited call. Lombok getter overrides getMessage, so
 * the text lives only in its own field.
 */
package com.lemon.web.exception;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 限流异常
 **/
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LimitException extends RuntimeException {
    private String message;
}
