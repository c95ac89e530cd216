// Replacement for xUtils 2's ResponseInfo (not served by Maven Central): the downloaded result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
