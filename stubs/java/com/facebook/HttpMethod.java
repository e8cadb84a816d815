/*
 * Stand-in for the Facebook SDK's HttpMethod (the Graph service is not rebuilt here).
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
