/*
 * Keeps string key-value settings in a java.util.Properties that each accessor creates on first
 * use. As a result, reads on an empty holder return null or an empty enumeration instead of
 * failing.
 */
package app.ui;

import android.util.Log;

import java.util.Enumeration;
import java.util.Properties;

public class PropertyHolder {

    protected Properties properties = null;

    protected Properties getProperties() {
        if (properties == null) {
            properties = new Properties();
            Log.d("CommonBaseAppState", "GetProperties: new Properties()");
        }

        return(properties);
    }

    /**
     * A key that was never set gives null.
     */
    public String getProperty(String key) {
        String value = null;

        if (properties == null) {
            properties = new Properties();
        }
        if (properties != null) {
            value = properties.getProperty(key);
        }

        return(value);
    }

    public Enumeration getPropertyNames() {
        Enumeration e = null;

        if (properties == null) {
            properties = new Properties();
        }
        if (properties != null) {
            e = properties.propertyNames();
        }

        return(e);

    }

    public void setProperty(String key, String value) {
        if (properties == null) {
            properties = new Properties();
        }
        if (properties != null) {
            // Properties rejects a null key or value with a NullPointerException.
            properties.setProperty(key, value);
        }
    }
}
