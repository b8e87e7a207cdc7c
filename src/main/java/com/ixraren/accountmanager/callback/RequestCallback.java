package com.ixraren.accountmanager.callback;

import org.json.JSONObject;

/**
 * Receives the answer of an account request: the server's JSON (null when the request failed) and the request's
 * type (or, on failure, the error message code).
 */
public interface RequestCallback {
    void dealWithRequestResult(JSONObject json, int errorCode);
}
