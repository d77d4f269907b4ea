/*
 * Receives each channel answer as a status and its data object.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

public interface ActionListener {
    void callback(int errorCode, JSONObject results);
}
