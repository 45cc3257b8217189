package resources;

import app.resources.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed XML tree as XmlTreeReader builds it: the root element is stored under the null key.
 */
public class XmlDocument extends HashMap<String, XmlElement> {

    /**
     * Finds the first element, level by level from the root (level 1) down to maxLevel, whose tag
     * is nodeName and, when name is not null, whose "name" attribute is name. Both are compared
     * without regard to case. Returns null when none is found.
     */
    public XmlElement findElement(String nodeName, String name, int maxLevel) {
        List<XmlElement> level = new ArrayList<XmlElement>();
        if (get(null) != null) {
            level.add(get(null));
        }
        for (int depth = 1; (depth <= maxLevel) && !level.isEmpty(); depth++) {
            List<XmlElement> next = new ArrayList<XmlElement>();
            for (XmlElement element : level) {
                if (element.getName().equalsIgnoreCase(nodeName)
                        && ((name == null) || name.equalsIgnoreCase(element.getAttribute("name")))) {
                    return element;
                }
                for (int i = 0; i < element.getChildCount(false); i++) {
                    next.add(element.getChild(i));
                }
            }
            level = next;
        }
        return null;
    }
}
