/*
 * Reports the current platform target as a fixed string, always returning "fabric".
 */
package architectury_inject_CatchIndicatorMDKMulti_common_e5407e54163342949096dac0c6cc26d6_f769020c31554b1b5d2b9b56b7643c4d76adedd761bcd4096b4199a02ff25fc4common211devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
