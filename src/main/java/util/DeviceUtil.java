/*
 * Chooses the hardware scanner path by a case-insensitive prefix of Build.MANUFACTURER; both
 * checks are false on other makers.
 */
package util;

import android.os.Build;

import java.util.Locale;

/** Tells which hardware scanner SDK the device carries, from its manufacturer. */
public final class DeviceUtil {

    /** Zebra's devices carry the EMDK. */
    public static boolean isEmdkDevice() {
        return manufacturer().startsWith("zebra");
    }

    /** Urovo's devices carry the ScanManager. */
    public static boolean isScanManagerDevice() {
        return manufacturer().startsWith("urovo");
    }

    private static String manufacturer() {
        // Locale.ROOT keeps lowercasing independent of the device language, and null becomes
        // empty, which matches no prefix.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}
