/*
 * Holds the x-channel, data, sign, timestamp and noncestr key strings as constants.
 */
package com.lemon.web.constant;

public interface SecurityConstant {
    String REQUEST_CHANNEL = "x-channel";
    String DATA = "data";
    String SIGN = "sign";
    String TIMESTAMP = "timestamp";
    String NONCESTR = "noncestr";
}
