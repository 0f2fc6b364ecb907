/*
 * Generic envelope for a server answer: an int status code, a message and a typed result, filled
 * either through the code-and-message constructor or the no-argument constructor and setters.
 */
package com.zalrivo.aframework.yoni.bean;

/**
 * 接口返回结果
 */
public class ServiceResult<T> {
    /**
     * Tests compare getCode with these two: 0 for a handled call, -1 when the server cannot be
     * reached or its answer cannot be read; other codes also occur, such as 1 for a refused
     * registration.
     */
    public static final int STATUS_SUCCEED = 0;
    public static final int STATUS_FAILED = -1;

    private int code;
    private String message;
    private T result;

    public ServiceResult() {
    }

    public ServiceResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
