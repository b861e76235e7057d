package com.valdanix.dto;

import java.io.Serializable;

/**
 * Replaces the platform library's Result: the answer of a service call, code 0 on success.
 * A plain bean, so that it is written and read as JSON both ways.
 */
public class Result<T> implements Serializable {

    public static final int SUCCESS = 0;

    public static final int FAILED = 1;

    private int code;

    private String msg;

    private T data;

    public static <T> Result<T> newSuccess() {
        return newSuccess(null);
    }

    public static <T> Result<T> newSuccess(T data) {
        Result<T> result = new Result<>();
        result.setData(data);
        return result;
    }

    public static <T> Result<T> newFaild() {
        return newFaild(null);
    }

    public static <T> Result<T> newFaild(String msg) {
        return newFaild(FAILED, msg);
    }

    public static <T> Result<T> newFaild(int code, String msg) {
        Result<T> result = new Result<>();
        result.setCode(code);
        result.setMsg(msg);
        return result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
