// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): FirebaseRemoteConfig.
// There is no config server here: fetch always completes with a failure, so only the in-app
// defaults (an XML resource <defaultsMap><entry><key/><value/></entry>...</defaultsMap> given to
// setDefaults) are ever read. The XML is parsed on the first read, through the resources of the
// running application.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private int defaultsResId;
    private Map<String, String> defaults;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are ignored here, whereas the library applies them to how it fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized void setDefaults(int resourceId) {
        defaultsResId = resourceId;
        defaults = null;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new Exception("No remote config server available"));
    }

    public boolean activateFetched() {
        // Nothing is ever fetched here, so there is never anything to activate and the result is
        // always false.
        return false;
    }

    public long getLong(String key) {
        String value = getValue(key);
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        if (value == null) {
            return false;
        }
        value = value.trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    private synchronized String getValue(String key) {
        if (defaults == null) {
            // An empty map is cached too, for example when the application cannot be found.
            // Parsing is then not retried until setDefaults is called again.
            defaults = loadDefaults();
        }
        return defaults.get(key);
    }

    private Map<String, String> loadDefaults() {
        Map<String, String> map = new HashMap<>();
        if (defaultsResId == 0) {
            return map;
        }
        Context context = currentApplication();
        if (context == null) {
            return map;
        }
        XmlResourceParser parser = context.getResources().getXml(defaultsResId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            map.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            // A malformed defaults file leaves the entries read so far.
        } finally {
            parser.close();
        }
        return map;
    }

    // getInstance() takes no Context, so the running application is looked up.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
