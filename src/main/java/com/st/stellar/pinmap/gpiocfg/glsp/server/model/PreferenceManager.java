/*
 * Stores and reads string preferences in the Eclipse instance scope under this plugin's node.
 * savePreference flushes immediately, and a failed flush only prints a stack trace. getPreference
 * returns defValue when the key has no stored value.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.model;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class PreferenceManager {

    private static final String PLUGIN_ID = "com.st.stellar.pinmap.gpiocfg.glsp.server";

    public static void savePreference(String key, String value) {
        IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
        preferences.put(key, value);
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    public static String getPreference(String key, String defValue) {
    	return InstanceScope.INSTANCE.getNode(PLUGIN_ID).get(key, defValue);
    }
}
