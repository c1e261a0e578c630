package com.draratra.mvpbaselibrary.lib_http.retrofit;

/**
 * Hook an application hands to the http layer for its requests (BasicApplication.configDefaultHandler);
 * the app passes none.
 */
public interface RequestHandler {
}
