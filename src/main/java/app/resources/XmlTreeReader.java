/*
 * Reads an XML stream with Android's pull parser into a tree of XmlElement nodes and wraps the
 * root element in an XmlDocument. parseElement recurses once per start tag, copying attributes and
 * collecting non-blank text as a text attribute. The stream is closed whether parsing succeeds or
 * throws. Backslash-n sequences in text and in attributes named text become real newlines.
 */
package app.resources;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import resources.XmlDocument;

public class XmlTreeReader {

    /**
     * Blank means made only of line separators, spaces and tabs: a tab followed by two spaces
     * gives false, while " a " gives true.
     */
    private static Boolean hasContent(String s) {
        if (s == null) {
            return false;
        }
        s = s.replace(System.getProperty("line.separator"), "");
        s = s.replace(" ", "");
        s = s.replace("\t", "");
        return s.length() > 0;
    }

    public static XmlDocument parse(InputStream stream) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding itself. nextTag then moves to
            // the root start tag, which parseElement expects as the current event.
            parser.setInput(stream, null);
            parser.nextTag();
            return parseRoot(parser);
        } finally {
            stream.close();
        }
    }

    private static XmlDocument parseRoot(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        XmlDocument result = null;
        XmlElement e = parseElement(parser);
        if (e != null) {
            result = new XmlDocument();
            // The root element is stored under a null key.
            result.put(null, e);
        }
        return result;
    }

    private static XmlElement parseElement(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // Called with the parser on a start tag. It returns after consuming the matching end tag,
        // so the caller's loop resumes at the next sibling event.
        XmlElement result = new XmlElement(parser.getName());

        // Populate attributes
        int count = parser.getAttributeCount();
        for (int i=0; i < count; i++) {
            String key = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (key.equalsIgnoreCase("text")) {
                value = XmlTreeReader.unescapeNewlines(value);
            }
            result.addAttribute(key, value);
        }

        // Populate child objects and text.
        while(parser.next() != XmlPullParser.END_TAG) {
            // Nested start tags recurse and consume their own end tags, so this loop ends only at
            // this element's own end tag.
            if (parser.getEventType() == XmlPullParser.TEXT) {
                String text = null;
                try {
                    text = parser.getText();
                }
                catch (Exception e) {
                    text = e.getMessage();
                }
                if (text != null) {
                    // Whitespace-only text between tags is dropped; other text is trimmed and
                    // unescaped first.
                    if (hasContent(text)) {
                        result.addAttribute("text", XmlTreeReader.unescapeNewlines(text.trim()));
                    }
                }
            }
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            XmlElement child = parseElement(parser);
            if (child != null) {
                result.addChild(child);
            }
        }

        return result;
    }

    private static String unescapeNewlines(String value) {
        if (value != null) {
            char[] chars = value.toCharArray();
            int len = chars.length;
            // escaped newlines are converted to real newlines.
            for (int i=0; i < len; i++) {
                // The i < len-1 check leaves a trailing backslash unchanged. For example, a\nb
                // becomes a, newline, space, b, and the replace below drops that space to give the
                // two lines a and b. Any real newline followed by a space in the input loses that
                // space too.
                if (chars[i] == '\\' && i < len-1 &&
                    (chars[i+1] == 'n' || chars[i+1] == 'N'))
                {
                    chars[i] = '\n';
                    chars[i + 1] = ' ';
                }
            }
            value = new String(chars);
            value = value.replace("\n ", "\n");
        }
        return value;
    }
}
