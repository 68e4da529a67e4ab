/*
 * Unchecked exception for a lock that was not obtained. The message is kept in a Lombok field, not
 * in Throwable's.
 */
package com.lemon.web.exception;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 未获取到分布式锁异常
 **/
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RedislockLoserException extends RuntimeException {
    private String message;
}
