package com.welvavia.michi.exception;

/**
 * JSON body of an error answer of a michi service: the error code and its message.
 */
public class ErrorBody {

    private String code;

    private String message;

    public ErrorBody() {
    }

    public ErrorBody(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
