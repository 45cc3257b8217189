/*
 * Parses a signed integer string in a given radix and returns null instead of throwing. This
 * covers empty text, a lone or unknown sign, a bad digit, or a value outside the long range.
 */
package kotlin.text;

import kotlin.jvm.internal.Intrinsics;

class Longs
{
    public static Long toLongOrNull(String text)
    {
        Intrinsics.checkNotNullParameter(text, "<this>");
        // Defaults to radix 10.
        return toLongOrNull(text, 10);
    }

    public static final Long toLongOrNull(String text, int radix)
    {
        Intrinsics.checkNotNullParameter(text, "<this>");
        CharsKt.checkRadix(radix);

        int len = text.length();
        if (0 == len)
        {
            return null;
        }

        char firstChar = text.charAt(0);
        long limit = -Long.MAX_VALUE;
        boolean negativeLong = false;
        int start = 0;

        // Characters below '0' are allowed only as a leading + or -, and a lone sign returns null.
        if (Intrinsics.compare(firstChar, '0') < 0)
        {
            if (len != 1)
            {
                if (firstChar == '-')
                {
                    negativeLong = true;
                    // Negative input may reach Long.MIN_VALUE, while positive input may reach only
                    // -Long.MAX_VALUE before it is negated.
                    limit = Long.MIN_VALUE;
                }
                else if (firstChar != '+')
                {
                    return null;
                }
                start = 1;
            }
            else
            {
                return null;
            }
        }

        // Digits are accumulated as a negative number to cover Long.MIN_VALUE
        long multiplyLimit = -256204778801521550L;
        long result = 0;

        for (int i = start; i < len; i++)
        {
            int digit = CharsKt.digitOf(text.charAt(i), radix);
            if (digit < 0)
            {
                return null;
            }
            if (result < multiplyLimit)
            {
                // multiplyLimit is recomputed only once, as limit / radix. A second time below
                // it means the next multiplication would overflow.
                if (multiplyLimit != -256204778801521550L)
                {
                    return null;
                }
                multiplyLimit = limit / radix;
                if (result < multiplyLimit)
                {
                    return null;
                }
            }

            result *= radix;
            // Subtracting this digit would take the result below limit.
            if (result < limit + digit)
            {
                return null;
            }
            result -= digit;
        }

        // For "+12" the digits accumulate as 0*10-1 = -1, then -10-2 = -12, and negation returns
        // 12. For "-9223372036854775808" the result reaches Long.MIN_VALUE and is returned as it
        // is.
        return negativeLong ? Long.valueOf(result) : Long.valueOf(-result);
    }

}
