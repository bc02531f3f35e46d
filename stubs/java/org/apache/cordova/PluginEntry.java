// Stand-in for Apache Cordova's PluginEntry (the maker's patched Cordova), written for this app.
package org.apache.cordova;

/** One <feature> of res/xml/config.xml: a service name and the plugin class behind it. */
public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
