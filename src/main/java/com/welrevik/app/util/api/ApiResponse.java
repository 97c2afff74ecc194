/*
 * Callback through which each Invoke*Api task delivers its result on the main thread.
 */
package com.welrevik.app.util.api;

public  interface ApiResponse {
    void processFinish(Object response);
}
