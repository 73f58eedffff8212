/*
 * Receives the outcome of an asynchronous request: a typed result on success, or a bare failure
 * signal.
 */
package com.quaratra.dond.http;

public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailure();
}
