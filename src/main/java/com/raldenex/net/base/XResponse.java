/*
 * Generic envelope holding a result code, a message and a typed payload. The result is a String,
 * so compare it as text, for example "0".equals(getResult()).
 */
package com.raldenex.net.base;

/**
 * The server's envelope: result (0 = ok), msg and data.
 */
public class XResponse<T> {
    private String result;
    private String msg;
    private T data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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
