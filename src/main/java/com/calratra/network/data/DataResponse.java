package com.calratra.network.data;

/**
 * One reply of the app's server: code 0 is success, any other code carries the server's message.
 */
public class DataResponse<T> {

    private int code;
    private String message;
    private T data;

    public DataResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
