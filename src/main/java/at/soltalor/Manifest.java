/*
 * Holds permission names built by prefixing the package name, for example
 * at.soltalor.permission.C2D_MESSAGE.
 */
package at.soltalor;

@SuppressWarnings("all")

public final class Manifest {
    public static final class permission {
        private static final java.lang.String PACKAGE_NAME = "at.soltalor";

        public static final String C2D_MESSAGE = PACKAGE_NAME + ".permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE = PACKAGE_NAME + ".permission.MAPS_RECEIVE";
    }
}
