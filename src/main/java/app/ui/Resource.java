/*
 * Pairs a name and a type string with a map of named attributes of any object type. Callers cast
 * each value back to what they stored, such as an Integer "dpi", a String "size" or "color", or an
 * XmlElement "node".
 */
package app.ui;

import java.util.HashMap;

/**
 * Resource objects store runtime information for different types of resources.
 *
 */
public class Resource {

    protected String type = null;
    protected String name = null;
    protected HashMap<String, Object> attributes = null;

    public Resource(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public Boolean setAttribute(String key, Object value) {
        Boolean retVal = false;

        // Null or empty keys and null values are refused with false. The map is created on the
        // first accepted entry, and a repeated key replaces its old value.
        if (key != null && key.length() > 0 && value != null) {
            if (attributes == null) {
                attributes = new HashMap<String, Object>();
            }
            if (attributes != null) {
                attributes.put(key, value);
                retVal = true;
            }
        }

        return(retVal);
    }

    public Object getAttribute(String key) {
        return(attributes != null ? attributes.get(key) : null);
    }

    public String getType() {
        return(type);
    }

    public Boolean isType(String typeName) {
        Boolean retVal = false;
        if (typeName != null && type != null) {
            // Matching ignores case, so a type of "Image" matches "image"; a null on either side
            // gives false.
            if (typeName.equalsIgnoreCase(type)) {
                retVal = true;
            }
        }
        return(retVal);
    }
}
