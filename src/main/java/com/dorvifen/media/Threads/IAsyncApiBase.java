/*
 * The contract each API task fills in: method, headers, parameters, URL and response handling.
 */
package com.dorvifen.media.Threads;

import android.os.Bundle;

import java.net.URL;

public interface IAsyncApiBase {
    public String getHttpMethod();
    public Bundle getHeaders();
    public Bundle getParams();
    public URL getUrl();
    public void handleResponse();
}
