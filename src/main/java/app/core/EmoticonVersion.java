/*
 * Holds a process-wide version string set through updateVersion, and the two magic-face size
 * choices.
 */
package app.core;

public class EmoticonVersion {

    private static String sVersion;


    public static void updateVersion(String version) {
        sVersion = version;
    }

        public enum MagicFaceSize {
            Gif, B
        }

}
