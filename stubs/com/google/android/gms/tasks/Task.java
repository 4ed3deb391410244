// Stand-in for Play services' Task: an already finished task holding its result or its failure.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;

public final class Task<TResult> {
    private final TResult result;
    private final ApiException exception;

    public Task(TResult result, ApiException exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * The listener is called on the main thread after this call returns.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public TResult getResult(Class<?> exceptionType) throws ApiException {
        if (exception != null) throw exception;
        return result;
    }
}
