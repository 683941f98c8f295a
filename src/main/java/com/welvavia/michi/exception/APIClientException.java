package com.welvavia.michi.exception;

/**
 * Error of a call to a michi service: the error body it answered, or one made by the client.
 */
public class APIClientException extends Exception {
    private static final long serialVersionUID = 1L;

    private final APIExceptionType type;

    private final ErrorBody errorBody;

    public APIClientException(String code, String message, APIExceptionType type) {
        this(type, code, message);
    }

    public APIClientException(APIExceptionType type, String code, String message) {
        super(message);
        this.type = type;
        this.errorBody = new ErrorBody(code, message);
    }

    public APIExceptionType getType() {
        return type;
    }

    public ErrorBody getErrorBody() {
        return errorBody;
    }
}
