/*
 * Receives the result of an RPC request on the main thread.
 */
package com.et.filmyfy.api;

public interface APIResponseListener {

    void onSuccess(Object response);

    void onError(String errMsg);
}
