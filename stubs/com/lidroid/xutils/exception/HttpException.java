// Replacement for xUtils 2's HttpException (not served by Maven Central).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
