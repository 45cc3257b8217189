package kotlin.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringsTest {

    @Test
    public void substringsUseTheFallbackOrTheTextByTheMask() {
        assertEquals("key", Strings.substringBefore("key=value", "=", "none", 0, null));
        assertEquals("value", Strings.substringAfter("key=value", "=", "none", 0, null));
        assertEquals("none", Strings.substringBefore("plain", "=", "none", 0, null));
        assertEquals("plain", Strings.substringBefore("plain", "=", null, 2, null));
        assertEquals("plain", Strings.substringAfter("plain", "=", null, 2, null));
        assertEquals("a", Strings.substringBeforeChar("a.b.c", '.', "none", 0, null));
        assertEquals("b.c", Strings.substringAfterChar("a.b.c", '.', "none", 0, null));
        assertEquals("none", Strings.substringAfterChar("abc", '.', "none", 0, null));
        assertEquals("abc", Strings.substringBeforeChar("abc", '.', null, 2, null));
    }

    @Test
    public void searchesHonourStartIndexAndIgnoreCaseUnlessMasked() {
        assertEquals(5, Strings.indexOfChar("abcabc", 'c', 3, false, 0, null));
        assertEquals(2, Strings.indexOfChar("abcabc", 'c', 3, false, 2, null));
        assertEquals(3, Strings.indexOfString("abcABC", "ab", 1, true, 0, null));
        assertEquals(-1, Strings.indexOfString("abcABC", "AB", 4, true, 4, null));
        assertTrue(Strings.startsWith("Hello", "he", true, 0, null));
        assertFalse(Strings.startsWith("Hello", "he", true, 2, null));
        assertEquals("a b", Strings.trim(" \ta b\n").toString());
    }

    @Test
    public void toLongOrNullKeepsToTheLongRangeAndSigns() {
        assertEquals(Long.valueOf(Long.MAX_VALUE), Strings.toLongOrNull("9223372036854775807"));
        assertNull(Strings.toLongOrNull("9223372036854775808"));
        assertEquals(Long.valueOf(Long.MIN_VALUE), Strings.toLongOrNull("-9223372036854775808"));
        assertNull(Strings.toLongOrNull("-9223372036854775809"));
        assertEquals(Long.valueOf(12), Strings.toLongOrNull("+12"));
        assertEquals(Long.valueOf(-12), Strings.toLongOrNull("-12"));
        assertNull(Strings.toLongOrNull("-"));
        assertNull(Strings.toLongOrNull(""));
        assertNull(Strings.toLongOrNull("12a"));
        assertEquals(Long.valueOf(255), Longs.toLongOrNull("ff", 16));
    }
}
