/*
 * Stand-in for the Facebook SDK's GraphObject (the Graph service is not rebuilt here): the JSON
 * that a Graph request answered.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}
