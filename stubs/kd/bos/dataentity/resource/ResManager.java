/*
 * Stand-in for the host platform: multilingual texts. There is one language, so a text is itself.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
