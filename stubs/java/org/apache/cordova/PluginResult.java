// Stand-in for Apache Cordova's PluginResult (the maker's patched Cordova), written for this app.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/** A plugin's answer to one call: a status and a message, already encoded as JSON text. */
public class PluginResult {
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    public static final String[] StatusMessages = {
        "No result", "OK", "Class not found", "Illegal access", "Instantiation error",
        "Malformed url", "IO error", "Invalid action", "JSON error", "Error"
    };

    private final int status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, StatusMessages[status.ordinal()]);
    }

    public PluginResult(Status status, String message) {
        this(status.ordinal(), message == null ? "null" : JSONObject.quote(message));
    }

    public PluginResult(Status status, JSONObject message) {
        this(status.ordinal(), String.valueOf(message));
    }

    public PluginResult(Status status, JSONArray message) {
        this(status.ordinal(), String.valueOf(message));
    }

    public PluginResult(Status status, int i) {
        this(status.ordinal(), String.valueOf(i));
    }

    public PluginResult(Status status, boolean b) {
        this(status.ordinal(), String.valueOf(b));
    }

    private PluginResult(int status, String encodedMessage) {
        this.status = status;
        this.encodedMessage = encodedMessage;
    }

    public void setKeepCallback(boolean b) {
        keepCallback = b;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    /** The Status ordinal, as cordova.js expects it. */
    public int getStatus() {
        return status;
    }

    /** The message as JSON text (a String message comes back quoted). */
    public String getMessage() {
        return encodedMessage;
    }
}
