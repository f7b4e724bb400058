/*
 * Maps numeric result codes to their messages.
 */
package com.fennelin.appsearch.util;

public enum ResultCode {

    OK(0, "ok"),
    Error(-1, "未知错误"),
    ParamError(1010, "参数错误"),
    ResourceNotFound(1020, "资源不存在"),
    UserNotFound(1030, "用户不存在");

    public int code;
    public String message;

    private ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans the five constants in order; an unmatched code such as 9999 returns the Error message
     * "未知错误".
     */
    public static String getMessageByCode(int code) {
        for (ResultCode e : ResultCode.values()) {
            if (code == e.code) {
                return e.message;
            }
        }
        return ResultCode.Error.message;
    }

    /**
     * Only code 0 counts as success.
     */
    public static boolean isOk(int code) {
        return ResultCode.OK.code == code;
    }
}
