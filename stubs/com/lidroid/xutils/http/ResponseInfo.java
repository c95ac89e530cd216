// Replacement for xUtils 2's ResponseInfo (not served by Maven Central): a finished request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
}
