package com.qihoo.srouter.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Request interceptor that writes a description of each outgoing URI request to the owning
 * client's logger, when that logger exists and is enabled; other request types are skipped.
 */
class RequestLogInterceptor implements HttpRequestInterceptor {

    final RequestHandle httpClient;

    RequestLogInterceptor(RequestHandle httpClient) {
        this.httpClient = httpClient;
    }

    public void process(HttpRequest request, HttpContext context) {
        HttpLogger logger = httpClient.logger;
        // Checking isLoggable first means the description is built only when it will be written.
        if (logger != null && logger.isLoggable() && request instanceof HttpUriRequest) {
            logger.log(RequestHandle.describeRequest((HttpUriRequest) request, false));
        }
    }
};
