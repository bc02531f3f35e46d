/*
 * Stores the callback context of each Cordova call in a field and then delegates to handleAction.
 * Subclasses and their later asynchronous callbacks reply through this field, and each new call
 * replaces the stored context.
 */
package com.eldero.android.jssdklib;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseCordovaPlugin extends CordovaPlugin {

	protected CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		return handleAction(action, args);
	}

	protected abstract boolean handleAction(String action, JSONArray args) throws JSONException;
}
