package y1;

/**
 * Static entry points that delegate to the string helpers of this package.
 */
final public class Strings extends o_2
{
    /**
     * Each method passes its arguments on unchanged, including defaultsMask and marker, and
     * returns the helper's result as is.
     */
    public static String substringBefore(String text, String delimiter, String fallback, int defaultsMask, Object marker)
    {
        return m_2.A(text, delimiter, fallback, defaultsMask, marker);
    }

    public static CharSequence trim(CharSequence text)
    {
        return m_2.B(text);
    }

    public static Long toLongOrNull(String text)
    {
        // Parses in radix 10. Returns null instead of throwing when the text is not a number or is
        // out of range.
        return Longs.toLongOrNull(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int defaultsMask, Object marker)
    {
        return l_2.e(text, prefix, ignoreCase, defaultsMask, marker);
    }

    public static int indexOfChar(CharSequence text, char ch, int startIndex, boolean ignoreCase, int defaultsMask, Object marker)
    {
        return m_2.k(text, ch, startIndex, ignoreCase, defaultsMask, marker);
    }

    public static int indexOfString(CharSequence text, String search, int startIndex, boolean ignoreCase, int defaultsMask, Object marker)
    {
        return m_2.q(text, search, startIndex, ignoreCase, defaultsMask, marker);
    }

    public static String substringAfter(String text, String delimiter, String fallback, int defaultsMask, Object marker)
    {
        return m_2.u(text, delimiter, fallback, defaultsMask, marker);
    }

    public static String substringAfterChar(String text, char delimiter, String fallback, int defaultsMask, Object marker)
    {
        return m_2.w(text, delimiter, fallback, defaultsMask, marker);
    }

    public static String substringBeforeChar(String text, char delimiter, String fallback, int defaultsMask, Object marker)
    {
        return m_2.z(text, delimiter, fallback, defaultsMask, marker);

    }
}
