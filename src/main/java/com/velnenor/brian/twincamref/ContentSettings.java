/*
 * Holds content settings as string properties of the DefaultSettingsHolder base and copies them to
 * and from the private "TwinCamRef" shared preferences. Most getters write their default back into
 * the properties when a key is missing, so the next saveToPreferences stores it.
 * getContentLocation feeds getContentDirectory, which maps "Internal" or "External" to a folder.
 * ContentManager reads the directory and the content source from here. contentName and
 * contentFileName are held in fields, not in the properties.
 */
package com.velnenor.brian.twincamref;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;

import app.ui.DefaultSettingsHolder;

import java.io.File;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

public class ContentSettings extends DefaultSettingsHolder {
    protected final String prefsName = "TwinCamRef";
    protected String contentName = null;
    protected String contentFileName = null;


    public ContentSettings() {
    }

    /**
     * Offers "External" only when external storage is both removable and mounted.
     */
    public static String[] getStorageLocations() {
        String state = Environment.getExternalStorageState();
        if (Environment.isExternalStorageRemovable() && Environment.MEDIA_MOUNTED.equals(state) ) {
            return new String[]{"Internal", "External"};
        } else {
            return new String[]{"Internal"};
        }

    }

    public String getContentFileName() {
        return contentFileName;
    }


    public String getContentName() {
        return contentName;
    }

    /**
     * Passes each stored entry to setProperty as text, converting values with toString. An entry
     * that throws is skipped without stopping the rest.
     */
    protected void restoreFromPreferences(Application application) {
        if (application != null) {
            SharedPreferences sharedPref = application.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
            if (sharedPref != null) {
                Map<String,?> keys = sharedPref.getAll();
                if (keys != null) {
                    for (Map.Entry<String,?> entry : keys.entrySet()) {
                        try {
                            String key = entry.getKey();
                            String value = entry.getValue().toString();
                            if (value != null) {
                                setProperty(key, value);
                            }
                        } catch (Exception ex) {
                            //ignore
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes every property whose name and value are both Strings, then commits synchronously.
     * Only puts are made, so a key missing from the properties keeps its earlier value in the
     * preferences.
     */
    protected void saveToPreferences(Application application) {
        if (application != null) {
            SharedPreferences sharedPref = application.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = null;
            if (sharedPref != null) {
              editor = sharedPref.edit();
            }
            if (editor != null) {
                Enumeration<?> properties = getPropertyNames();
                if (properties != null) {
                    while (properties.hasMoreElements()) {
                        Object propertyName = properties.nextElement();
                        if (propertyName != null) {
                            String key = null;
                            String value = null;
                            if (propertyName.getClass().getName().equalsIgnoreCase("java.lang.String")) {
                                key = (String) propertyName;
                            }
                            if (key != null) {
                                Object propertyValue = getProperty(key);
                                if (propertyValue != null) {
                                    if (propertyValue.getClass().getName().equalsIgnoreCase("java.lang.String")) {
                                        value = (String) propertyValue;
                                    }
                                }
                                if (value != null) {
                                    editor.putString(key, value);
                                }
                            }
                        }
                    }
                }
                editor.commit();
            }
        }
    }

    public void setContentFileName(String value) {
        contentFileName = value;
    }

    public void setContentName(String value) {
        contentName = value;
    }

    //Sets a new value for the last content check time and availability of the latest
    //content.
    public void setLastContentCheck(long value, Boolean isAvailable) {
        // The time is stored as decimal text, so getLastContentCheckTime reads back the same
        // value.
        Properties settings = getProperties();
        if (settings != null) {
            settings.setProperty("LastContentCheckTime", String.valueOf(value));
            settings.setProperty("LastContentCheckAvailable", isAvailable ? "true" : "false");
        }
    }

    /**
     * Defaults to 0, which is written back when the key is missing. Parsing uses Long.decode, so
     * "0x10" reads as 16 and "010" as octal 8; unparseable text returns 0 without replacing the
     * stored value.
     */
    public long getContentCheckCycleTime() {
        long result = 0;
        Properties settings = getProperties();
        if (settings != null) {
            String valStr = settings.getProperty("ContentCheckCycleTime");
            if (valStr == null) {
                settings.setProperty("ContentCheckCycleTime",String.valueOf(result));
            } else {
                try {
                    result = Long.decode(valStr);
                } catch (Exception ex) {
                    //ignore
                }
            }
        }
        return result;
    }

    /**
     * Defaults to "Internal" and stores it when missing. Returns null only when there are no
     * properties, which in turn makes getContentDirectory return null.
     */
    public String getContentLocation() {
        String result = "Internal";
        Properties settings = getProperties();
        if (settings != null) {
            String valStr = settings.getProperty("ContentLocation");
            if (valStr == null) {
                settings.setProperty("ContentLocation", result);
            } else {
                result = valStr;
            }
        } else {
            result = null;
        }
        return result;

    }

    /**
     * Maps the location, ignoring case, either to the app's internal files directory or to a
     * "TCRef" folder inside the first external files directory, which is created when missing.
     * Unknown locations and unmounted external storage give null.
     */
    public String getContentDirectory(Context context) {
        String result = null;
        String location = getContentLocation();
        if (location != null) {
            if (location.equalsIgnoreCase("internal")) {
                ContextWrapper contextWrapper = new ContextWrapper(context);
                result = contextWrapper.getFilesDir().getPath();
            } else if (location.equalsIgnoreCase("external")) {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    // We can read and write the app's external files directory
                    File extRes = new File(context.getExternalFilesDirs(null)[0].toString() + File.separatorChar + "TCRef");
                    if (!extRes.exists()) {
                        extRes.mkdir();
                    }
                    result = extRes.getAbsolutePath();
                }
            }
        }
        return result;
    }

    /**
     * No default is written here; a null result makes ContentManager pick the newest zip and store
     * it back.
     */
    public String getContentSource() {
        String result = null;
        Properties settings = getProperties();
        if (settings != null) {
            result = settings.getProperty("ContentSource");
        }
        return result;
    }

    /**
     * Defaults to 300000 milliseconds, written back when missing; decoding follows the same
     * Long.decode rules as getContentCheckCycleTime.
     */
    public long getUICheckCycleTime() {
        long result = 5 * 60 * 1000; //5 minutes
        Properties settings = getProperties();
        if (settings != null) {
            String valStr = settings.getProperty("UICheckCycleTime");
            if (valStr == null) {
                settings.setProperty("UICheckCycleTime",String.valueOf(result));
            } else {
                try {
                    result = Long.decode(valStr);
                } catch (Exception ex) {
                    //ignore
                }
            }
        }
        return result;
    }

    /**
     * Only "true", in any case, counts as available; a missing key is stored as "false".
     */
    public Boolean getLastContentCheckAvailable() {
        Boolean result = false;
        Properties settings = getProperties();
        if (settings != null) {
            String valStr = settings.getProperty("LastContentCheckAvailable");
            if (valStr == null) {
                settings.setProperty("LastContentCheckAvailable", "false");
            } else {
                result = valStr.equalsIgnoreCase("true");
            }
        }
        return result;
    }

    /**
     * A missing key is stored as "0", and bad text returns 0.
     */
    public long getLastContentCheckTime() {
        long result = 0;
        Properties settings = getProperties();
        if (settings != null) {
            String valStr = settings.getProperty("LastContentCheckTime");
            if (valStr == null) {
                settings.setProperty("LastContentCheckTime","0");
            } else {
                try {
                    result = Long.decode(valStr);
                } catch (Exception ex) {
                    //ignore
                }
            }
        }
        return result;
    }

    /**
     * Defaults to 1 and stores it when missing, and returns 0 without properties. Non-numeric text
     * throws NumberFormatException to the caller, since nothing here catches it.
     */
    public int getNumberOfVersionsToKeepLocal() {
        int result = 0;
        Properties settings = getProperties();
        if (settings != null) {
            String valStr = settings.getProperty("NumberOfVersionsToKeepLocal");
            if (valStr == null) {
                result = 1;
                settings.setProperty("NumberOfVersionsToKeepLocal",String.valueOf(result));
            } else {
                result = Integer.valueOf(valStr);
            }
        }
        return result;
    }

    public void setContentCheckCycleTime(long value) {
        Properties settings = getProperties();
        if (settings != null) {
            settings.setProperty("ContentCheckCycleTime",String.valueOf(value));
        }

    }

    public void setContentLocation(String value) {
        Properties settings = getProperties();
        if (settings != null) {
            settings.setProperty("ContentLocation",value);
        }
    }

    /*
     Stores the content file name; a null value removes the setting.
     */
    public void setContentSource(String value) {
        Properties settings = getProperties();
        if (settings != null) {
            if (value != null) {
                settings.setProperty("ContentSource", value);
            } else {
                settings.remove("ContentSource");
            }
        }
    }

    /**
     * Writes no default; null means no tab has been stored.
     */
    public String getSelectedTabTag() {
        return getProperties().getProperty("SelectedTabTag");
    }

    /*
     Stores the selected tab's tag; a null value removes the setting.
     */
    public void setSelectedTabTag(String value) {
        if (value != null) {
            getProperties().setProperty("SelectedTabTag", value);
        } else {
            getProperties().remove("SelectedTabTag");
        }
    }

    public void setNumberOfVersionsToKeepLocal(int value) {
        Properties settings = getProperties();
        if (settings != null) {
            settings.setProperty("NumberOfVersionsToKeepLocal",String.valueOf(value));
        }
    }

}
