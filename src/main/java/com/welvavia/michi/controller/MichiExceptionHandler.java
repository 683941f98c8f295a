package com.welvavia.michi.controller;

import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.exception.APIExceptionType;
import com.welvavia.michi.exception.ErrorBody;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Answers an APIException as its error body, 403 for SECURITY and 400 for APPLICATION errors, and
 * leaves it in the request for MichiInterceptor.afterCompletion to log.
 */
@ControllerAdvice
public class MichiExceptionHandler {

    @ExceptionHandler(APIException.class)
    public ResponseEntity<ErrorBody> handle(APIException ex, HttpServletRequest request) {
        request.setAttribute("com.welvavia.michi.ex", ex);
        HttpStatus status = ex.getType() == APIExceptionType.SECURITY ? HttpStatus.FORBIDDEN : HttpStatus.BAD_REQUEST;
        return new ResponseEntity<>(new ErrorBody(ex.getCode(), ex.getMessage()), status);
    }
}
