/*
 * Receives the outcome of a NetLinker call. On failure, obj is the request's tag and msg comes
 * from NetResponse.getResString.
 */
package com.kepler.jx.sdk.net1;

public interface OnRequestListener {
    void onRequestSuccess(NetResponse response);

    void onRequestFailed(int code, String msg, Object obj);
}
