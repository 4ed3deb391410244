/*
 * Holds a parsed server reply; status 0 means success, and a null or empty message falls back to a
 * generic error text.
 */
package org.galvovel.core.api;

import org.galvovel.core.model.ApiData;

public final class ApiResult {

    public int status;
    public String message;
    public ApiData data;

    public final boolean isSuccess() {
        return status == 0;
    }

    public final String getErrorMessage() {
        if (message == null || message.length() == 0) return "Error happens";
        return message;
    }

}
