package app.support;

import java.util.Random;

public class RandomUtils {

    public final static String UPPER_CASE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public final static String LOWER_CASE_CHARS = "abcdefghijklmnopqrstuvwxyz";

    public final static String LETTER_CHARS = LOWER_CASE_CHARS + UPPER_CASE_CHARS;

    public final static String DIGIT_CHARS = "0123456789";

    public final static String ALPHANUMERIC_CHARS = DIGIT_CHARS + LETTER_CHARS;

    /**
     * Util class can not be instantiated.
     */
    public RandomUtils() {
        throw new AssertionError();
    }

    // ======================== random chars ========================//

    /**
     * Get random string.
     *
     * @param chars to choose one character
     * @param length length of return string
     * @return random string
     */
    public static String randomString(String chars, int length) {
        return chars == null ? null : randomChars(chars.toCharArray(), length);
    }

    /**
     * Get random string which only has upper case character and length of
     * {@code length}.
     *
     * @param length length of return string
     * @return random string
     */
    public static String randomUpperCase(int length) {
        return randomString(UPPER_CASE_CHARS, length);
    }

    /**
     * Get random string which only has letter and length of {@code length}.
     *
     * @param length length of return string
     * @return random string
     */
    public static String randomLetters(int length) {
        return randomString(LETTER_CHARS, length);
    }

    /**
     * Get random string which only has lower case character and length of
     * {@code length}.
     *
     * @param length length of return string
     * @return random string
     */
    public static String randomLowerCase(int length) {
        return randomString(LOWER_CASE_CHARS, length);
    }

    /**
     * Get random string which only has digit character and length of
     * {@code length}.
     *
     * @param length length of return string
     * @return random string
     */
    public static String randomDigits(int length) {
        return randomString(DIGIT_CHARS, length);
    }

    /**
     * Get random string which consists of letter and digit characters and length
     * of {@code length}.
     *
     * @param length length of return string
     * @return random string
     */
    public static String randomAlphanumeric(int length) {
        return randomString(ALPHANUMERIC_CHARS, length);
    }

    /**
     * Get random string.
     *
     * @param chars char array to choose one character
     * @param length length of return string
     * @return random string
     */
    public static String randomChars(char[] chars, int length) {
        if (chars == null || chars.length == 0 || length < 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder(length);
        Random rand = new Random();
        for (int i = 0; i < length; i++) {
            builder.append(chars[rand.nextInt(chars.length)]);
        }

        return builder.toString();
    }

    // ======================== random int ========================//

    /**
     * Random int in range[0, r)
     *
     * @param range Range [0, range)
     * @return A random int between [0, range)
     */
    public static int randomIntBelow(int range) {
        return randomIntRange(0, range);
    }

    /**
     * Random int in range[l, r)
     *
     * @param l lower bound (included)
     * @param r higher bound (excluded)
     * @return a random int between [l, r)
     */
    public static int randomIntRange(int l, int r) {
        if (l > r) {
            return 0;
        } else if (l == r) {
            return l;
        }

        Random rand = new Random();
        return l + rand.nextInt(r - l);
    }

    // ======================== shuffle ========================//

    /**
     * Random shuffle given array.
     *
     * @param <T> array type
     * @param objs array to be random shuffled
     * @return true if random shuffle successfully, false otherwise
     */
    public static <T> boolean shuffle(T[] objs) {
        if (objs == null) {
            return false;
        }

        return shufflePrefix(objs, objs.length);
    }

    /**
     * Shuffle the last {@code cnt} positions of given array
     *
     * @param <T> array type
     * @param objs array to be random shuffled
     * @param cnt number of changable object
     * @return true if shuffle successfully, false otherwies
     */
    public static <T> boolean shufflePrefix(T[] objs, int cnt) {
        if (objs == null || cnt < 0 || objs.length < cnt) {
            return false;
        }

        int n = objs.length;
        for (int i = 1; i <= cnt; i++) {
            int idx = randomIntBelow(n - i + 1);

            T tmp = objs[n - i];
            objs[n - i] = objs[idx];
            objs[idx] = tmp;
        }

        return true;
    }

    // ======================== sample ========================//

    /**
     * Sample from given int array.
     *
     * @param ints given array
     * @return sampling result, null if error occurs.
     */
    public static int[] sample(int[] ints) {
        if (ints == null) {
            return null;
        }

        return sampleCount(ints, randomIntBelow(ints.length));
    }

    /**
     * Sample {@code cnt} elements of given int array.
     *
     * @param ints given array
     * @param cnt sample count
     * @return sampling result, null if error occurs.
     */
    public static int[] sampleCount(int[] ints, int cnt) {
        if (ints == null || cnt < 0) {
            return null;
        }

        int n = ints.length;
        if (n < cnt) {
            return null;
        }

        int[] sampleInts = new int[cnt];
        for (int i = 1; i <= cnt; i++) {
            int idx = randomIntBelow(n - i + 1);
            sampleInts[i - 1] = ints[idx];
            int tmp = ints[n - i];
            ints[n - i] = ints[idx];
            ints[idx] = tmp;
        }

        return sampleInts;
    }
}
