/*
 * Static string helpers: null-checked prefix, suffix and region matching with optional
 * case-insensitivity, replacing every occurrence of a substring, and parsing a base-10 int that
 * returns null instead of throwing on bad input or overflow.
 */
package unnamed;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class StringChecks extends StringsBase {
    public static boolean endsWith(String str, String string) {
        Objects.requireNonNull(str);
        return str.endsWith(string);
    }

    /**
     * Two nulls count as equal; a single null never matches.
     */
    public static boolean equalsIgnoreCaseNullable(String str, String string) {
        if (str == null) {
            return string == null;
        }
        return str.equalsIgnoreCase(string);
    }

    /**
     * ignoreCase selects case-insensitive matching. Without it the comparison is exact.
     */
    public static boolean regionMatches(int thisOffset, int otherOffset, int length, String str, String string, boolean ignoreCase) {
        Objects.requireNonNull(str);
        Objects.requireNonNull(string);
        if (!ignoreCase) {
            return str.regionMatches(thisOffset, string, otherOffset, length);
        }
        return str.regionMatches(ignoreCase, thisOffset, string, otherOffset, length);
    }

    /**
     * Returns str itself when there is no match. Capacity is str's length minus one match plus the
     * replacement, and a negative sum is treated as overflow. Each search resumes at least one
     * character past the last match, so an empty target ends: replace("ab", "", "-") gives
     * "-a-b-", and replace("a-b-c", "-", "+") gives "a+b+c".
     */
    public static String replace(String str, String string, String str2) {
        Objects.requireNonNull(str);
        int iE0 = StringsKt.indexOf(str, string, 0, false);
        if (iE0 < 0) {
            return str;
        }
        int length = string.length();
        int iJ = 1;
        if (length >= 1) {
            iJ = length;
        }
        int length2 = str.length() - length;
        int length3 = str2.length() + length2;
        if (length3 < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder sb = new StringBuilder(length3);
        int i = 0;
        while (true) {
            sb = sb.append(str, i, iE0).append(str2);
            i = iE0 + length;
            // Stops when the last match sits at the end of str or no further match exists; the
            // rest of str is then appended once.
            if (iE0 >= str.length() || (iE0 = StringsKt.indexOf(str, string, iE0 + iJ, false)) <= 0) {
                break;
            }
        }
        return sb.append(str, i, str.length()).toString();
    }

    public static boolean startsWithAt(String str, String string, int startIndex, boolean ignoreCase) {
        Objects.requireNonNull(str);
        if (!ignoreCase) {
            return str.startsWith(string, startIndex);
        }
        // The case-insensitive path compares the whole of string against str starting at
        // startIndex.
        return StringChecks.regionMatches(startIndex, 0, string.length(), str, string, ignoreCase);
    }

    public static boolean startsWith(String str, String string, boolean ignoreCase) {
        Objects.requireNonNull(str);
        if (!ignoreCase) {
            return str.startsWith(string);
        }
        return StringChecks.regionMatches(0, 0, string.length(), str, string, ignoreCase);
    }

    /**
     * Digits are accumulated as a negative number so that Integer.MIN_VALUE can be reached; limit
     * is -2147483647 for unsigned or '+' input and MIN_VALUE after '-'. "-12" gives -1, then -12,
     * returned as is. "+" alone or an empty string gives null.
     */
    public static Integer toIntOrNull(String string) {
        Objects.requireNonNull(string);
        EmojiFontProvider.checkRadix(10);
        int length = string.length();
        if (length != 0) {
            int result = 0;
            char cCharAt = string.charAt(0);
            int iK = Intrinsics.compare(cCharAt, 48);
            int limit = -2147483647;
            int index;
            boolean negative;
            // A first character ordered below '0' must be a sign; anything else there, such as a
            // space, gives null.
            if (iK < 0) {
                index = 1;
                if (length == 1) {
                    return null;
                }
                if (cCharAt != '+') {
                    if (cCharAt != '-') {
                        return null;
                    }
                    limit = Integer.MIN_VALUE;
                    negative = true;
                } else {
                    negative = false;
                }
            } else {
                negative = false;
                index = 0;
            }
            // Integer.MIN_VALUE / 36: the multiplication limit for the largest radix
            int limitBeforeMul = -59652323;
            for (; index < length; index++) {
                int iDigit = Character.digit((int) string.charAt(index), 10);
                if (iDigit < 0) {
                    return null;
                }
                // The first time result passes this coarse bound, it is narrowed once to limit /
                // 10; a second crossing means overflow. For "2147483648", result -214748364 passes
                // the narrowed bound, but the digit check below then fails.
                if (result < limitBeforeMul) {
                    if (limitBeforeMul != -59652323) {
                        return null;
                    }
                    limitBeforeMul = limit / 10;
                    if (result < limitBeforeMul) {
                        return null;
                    }
                }
                int multiplied = result * 10;
                // Checks multiplied - digit >= limit without overflowing: for "2147483648" the
                // last step compares -2147483640 with -2147483639 and returns null.
                if (multiplied < limit + iDigit) {
                    return null;
                }
                result = multiplied - iDigit;
            }
            if (negative) {
                return result;
            }
            // Negation is safe because result is at least -2147483647 when no '-' was given.
            return -result;
        }
        return null;
    }
}
