/*
 * Stand-in for the host platform: string helpers, handing on to commons-lang3.
 */
package kd.bos.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.isEmpty(s);
    }
}
