/*
 * Each method turns its defaultsMask bits into concrete arguments, then makes one call to
 * StringsKt or Longs and returns that result unchanged.
 */
package kotlin.text;

/**
 * Static entry points that delegate to the string helpers of Kotlin's standard library.
 */
final public class Strings
{
    /**
     * defaultsMask follows Kotlin's default-argument mask: bit (1 << i) set gives the i-th
     * parameter after the text its default. marker is unused.
     */
    public static String substringBefore(String text, String delimiter, String fallback, int defaultsMask, Object marker)
    {
        // Bit 2 marks fallback as defaulted, so a missing delimiter returns the text itself:
        // substringBefore("abc", "/", x, 2, null) gives "abc".
        return StringsKt.substringBefore(text, delimiter, ((defaultsMask & 2) != 0) ? text : fallback);
    }

    public static CharSequence trim(CharSequence text)
    {
        return StringsKt.trim(text);
    }

    public static Long toLongOrNull(String text)
    {
        // Parses in radix 10 and gives null on any invalid or out-of-range input.
        return Longs.toLongOrNull(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int defaultsMask, Object marker)
    {
        // Bit 2 defaults ignoreCase to false, overriding a passed true.
        return StringsKt.startsWith(text, prefix, ((defaultsMask & 2) == 0) && ignoreCase);
    }

    public static int indexOfChar(CharSequence text, char ch, int startIndex, boolean ignoreCase, int defaultsMask, Object marker)
    {
        // Bit 2 resets startIndex to 0 and bit 4 turns ignoreCase off. With mask 6, startIndex 5
        // and ignoreCase true become 0 and false.
        return StringsKt.indexOf(text, ch, ((defaultsMask & 2) != 0) ? 0 : startIndex, ((defaultsMask & 4) == 0) && ignoreCase);
    }

    public static int indexOfString(CharSequence text, String search, int startIndex, boolean ignoreCase, int defaultsMask, Object marker)
    {
        return StringsKt.indexOf(text, search, ((defaultsMask & 2) != 0) ? 0 : startIndex, ((defaultsMask & 4) == 0) && ignoreCase);
    }

    public static String substringAfter(String text, String delimiter, String fallback, int defaultsMask, Object marker)
    {
        // As in substringBefore, bit 2 makes the text itself the fallback. With "k=v" and "=", the
        // result is "v".
        return StringsKt.substringAfter(text, delimiter, ((defaultsMask & 2) != 0) ? text : fallback);
    }

    public static String substringAfterChar(String text, char delimiter, String fallback, int defaultsMask, Object marker)
    {
        return StringsKt.substringAfter(text, delimiter, ((defaultsMask & 2) != 0) ? text : fallback);
    }

    public static String substringBeforeChar(String text, char delimiter, String fallback, int defaultsMask, Object marker)
    {
        return StringsKt.substringBefore(text, delimiter, ((defaultsMask & 2) != 0) ? text : fallback);

    }
}
