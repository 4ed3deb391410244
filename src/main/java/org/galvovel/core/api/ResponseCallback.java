/*
 * Receives an async request's outcome: onResponse with a parsed result, otherwise onError.
 */
package org.galvovel.core.api;

public interface ResponseCallback {
    void onError();

    void onResponse(ApiResult response);
}
