package app.resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One element of a parsed XML tree: its tag name, its attributes in document order and its child
 * elements. Element text is kept as the "text" attribute by XmlTreeReader.
 */
public class XmlElement {

    private final String name;
    private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<XmlElement> children = new ArrayList<XmlElement>();

    public XmlElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTagName() {
        return getName();
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * Returns null for an absent attribute.
     */
    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public Boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    public Enumeration<String> getAttributeNames() {
        return Collections.enumeration(attributes.keySet());
    }

    public void addChild(XmlElement child) {
        children.add(child);
    }

    /**
     * Returns null for an index outside the children.
     */
    public XmlElement getChild(int index) {
        return ((index >= 0) && (index < children.size())) ? children.get(index) : null;
    }

    /**
     * With recursive false only the direct children are counted, otherwise every descendant.
     */
    public int getChildCount(boolean recursive) {
        int count = children.size();
        if (recursive) {
            for (XmlElement child : children) {
                count += child.getChildCount(true);
            }
        }
        return count;
    }
}
