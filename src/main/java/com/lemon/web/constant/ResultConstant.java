/*
 * Holds the marker key naming the outermost wrapper of returned results.
 */
package com.lemon.web.constant;

public interface ResultConstant {
    // 返回结果最外层shell标识
    String RESPONSE_RESULT_MARK = "RESPONSE-RESULT-MARK";
}
