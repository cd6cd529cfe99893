/*
 * Global debug flag, set through AdLib.setDebug and read across the library.
 */
package master.app.libad.config;

public class LibConfig {
    public static boolean DEBUG = false;
}
