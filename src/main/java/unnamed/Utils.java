/*
 * Small static helpers for formatting sizes and dates, checking blank strings, parsing integers
 * with a fallback, and handling parallel string arrays.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public final class Utils {

    public static String formatSize(long size) {
        StringBuilder sb = new StringBuilder(10);
        // Thresholds are strict, so exactly 1024 prints "1024B" and 1048576 prints "1024KB"; 1536
        // gives "1.5KB", with at most one decimal.
        if (size > 1024 * 1024) {
            String s = new DecimalFormat("#.#").format(size / (1024f * 1024));
            sb.append(s).append("MB");
        } else if (size > 1024) {
            String s = new DecimalFormat("#.#").format(size / 1024f);
            sb.append(s).append("KB");
        } else {
            sb.append(size).append("B");
        }
        return sb.toString();
    }

    public static String formatDate(long date) {
        // Uses the default locale and time zone: month abbreviation, day, then 24-hour time.
        return new SimpleDateFormat("MMM d, H:mm").format(date);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().equals("");
    }

    public static int parseIntOr(String str, int defaultValue) {
        try {
            // Null, empty or non-numeric input, or a value outside int range, returns
            // defaultValue.
            return Integer.parseInt(str);
        } catch (Throwable t) {
            // ignore
        }
        return defaultValue;
    }

    /**
     * split an array of key/value pairs into a key array and a value array
     *
     * @param pairs keys and values, alternating
     * @param keys  keys
     * @param vals  values
     */
    public static void splitPairs(String[] pairs, String[] keys, String[] vals) {
        // keys.length decides how many pairs are read, so pairs needs at least twice that many
        // entries and vals at least as many as keys.
        for (int i = 0; i < keys.length; i++) {
            keys[i] = pairs[i * 2];
            vals[i] = pairs[i * 2 + 1];
        }
    }

    /**
     * search key in a list of strings ignore case
     *
     * @param arr          an array
     * @param key          value
     * @param defaultIndex default index
     * @return index or defaultIndex
     */
    public static int indexOfIgnoreCase(String[] arr, String key, int defaultIndex) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equalsIgnoreCase(key)) {
                return i;
            }
        }
        return defaultIndex;
    }

    /**
     * merge two arrays into result
     *
     * @param result target array
     * @param arr1   first part
     * @param arr2   second part
     */
    public static void joinArrays(String[] result, String[] arr1, String[] arr2) {
        // result must hold at least arr1.length + arr2.length entries, and arr2 starts right after
        // arr1.
        System.arraycopy(arr1, 0, result, 0, arr1.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
    }
}
