package com.welvavia.michi.exception;

/**
 * Kind of error: SECURITY for failed access checks, APPLICATION for everything else.
 */
public enum APIExceptionType {
    SECURITY,
    APPLICATION
}
