/*
 * Stand-in for the host platform: multi-language texts. Only the default language exists here,
 * so a text is answered as written in the code.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project) {
        return text;
    }
}
