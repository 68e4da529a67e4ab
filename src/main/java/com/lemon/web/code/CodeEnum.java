/*
 * Defines the response codes with their Chinese messages, grouped by range: 200 for success, 12xx
 * for prompts, limits and parameters, 13xx for login and tokens, 14xx for server errors, 15xx for
 * channel and encryption checks, and 16xx for signatures.
 */
package com.lemon.web.code;

public enum CodeEnum {
    // 成功
    SUCCESS(200, "成功!"),
    // info提示
    INFO(1201, "错误提示!"),
    LIMIT(1202, "前方拥挤，请稍后再试!"),
    // 参数
    ARGUMENT_NOT_VALID(1203, "参数无效!"),
    PARAMETER_MISSING(1204, "参数丢失!"),
    REDIS_LOCK_LOSER(1205, "未获取到分布式锁，请稍后再试!"),
    /**
     * RATE_LIMIT and SYSTEM_BUSY carry the same message text, so only the code tells a caller
     * which one was raised.
     */
    RATE_LIMIT(1206, "系统繁忙，请稍后再试!"),
    // 未登录
    NOT_LOGIN(1301, "未登陆!"),
    LOGIN_EXPIRED(1302, "登陆过期!"),
    NO_PERMISSION(1303, "无权限!"),
    ACCOUNT_OR_PASSWORD_WRONG(1304, "账号或密码错误!"),
    LOGIN_ON_ANOTHER_DEVICE(1305, "您的账号已在其它设备登陆!"),
    ACCOUNT_EXCEPTION(1306, "账号异常,限制登陆!"),
    UNPASSED_TOKEN(1307, "未传token!"),
    TOKEN_INVALID(1308, "无效token!"),
    // error提示
    ERROR(1401, "服务器开小差了~"),
    REQUEST_METHOS_NOT_SUPPORT(1402, "请求方式错误!"),
    SYSTEM_BUSY(1403, "系统繁忙，请稍后再试!"),
    // 全局拦截相关
    XCHANNEL_MISS(1501, "x-channel信息缺失!"),
    NOT_SUPPORT_XCHANNEL(1502, "不支持访问的通道!"),
    DATA_ENCRYPT_FAIL(1503, "数据加密失败!"),
    DATA_DECRYPT_FAIL(1504, "数据解密失败!"),
    PLEASE_ENCRYPT_DATA_REQUIRED(1505, "请按要求传递加密数据!"),
    // 验签相关
    SIGN_FAIL(1601, "验签失败!"),
    SIGN_PARAM_MISS(1602, "验签参数缺失!");

    private Integer code;
    private String resaon;

    public Integer getCode() {
        return code;
    }

    public String getResaon() {
        return resaon;
    }

    CodeEnum(final Integer code, final String resaon) {
        this.code = code;
        this.resaon = resaon;
    }

    /**
     * No constant uses this constructor; a constant built with it would return null from both
     * getters.
     */
    CodeEnum() {
    }
}
