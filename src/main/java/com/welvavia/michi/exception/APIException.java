package com.welvavia.michi.exception;

/**
 * Error of this API, answered to its caller as an ErrorBody with an HTTP status by its type.
 */
public class APIException extends Exception {
    private static final long serialVersionUID = 1L;

    private final APIExceptionType type;

    private final String code;

    public APIException(APIExceptionType type, String code) {
        this(type, code, null);
    }

    public APIException(APIExceptionType type, String code, String message) {
        super(message);
        this.type = type;
        this.code = code;
    }

    /**
     * Used by ApiExceptionHelper for messages taken from the API's message bundle; the flag
     * changes nothing else.
     */
    public APIException(APIExceptionType type, String code, String message, boolean fromMessageBundle) {
        this(type, code, message);
    }

    /**
     * Wraps the error answered by another michi service, keeping its type and code.
     */
    public APIException(APIClientException e) {
        super(e.getMessage(), e);
        this.type = e.getType();
        this.code = e.getErrorBody().getCode();
    }

    public APIExceptionType getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
