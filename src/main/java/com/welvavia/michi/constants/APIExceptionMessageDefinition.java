package com.welvavia.michi.constants;

/**
 * An error of the API built on michi: its code and the key of its message in the API's message
 * bundle. The API implements it, usually as an enum.
 */
public interface APIExceptionMessageDefinition {

    String getCode();

    String getMessageKey();
}
