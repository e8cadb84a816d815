/*
 * Stand-in for the Facebook SDK's FacebookRequestError (the Graph service is not rebuilt here).
 */
package com.facebook;

public class FacebookRequestError {
}
