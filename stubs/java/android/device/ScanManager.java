/*
 * Stand-in for Urovo's android.device.ScanManager, which only Urovo devices carry: the members that
 * the app calls. The device's scans arrive as decode broadcasts with "barcode" bytes and "length".
 */
package android.device;

public class ScanManager {

    /** Parameter ids: the decode broadcast's action and its string extra. */
    private static final int WEDGE_INTENT_ACTION_NAME = 200000;
    private static final int WEDGE_INTENT_DATA_STRING_TAG = 200002;

    private static boolean scannerOn;

    public boolean getScannerState() {
        return scannerOn;
    }

    public boolean openScanner() {
        scannerOn = true;
        return true;
    }

    /** 0: decoded codes are sent as broadcasts. */
    public boolean switchOutputMode(int mode) {
        return mode == 0;
    }

    public boolean stopDecode() {
        return scannerOn;
    }

    /**
     * Answers only the two ids above, with fixed values, and leaves null for every other id; the
     * real ScanManager reads back the device's configured settings.
     */
    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == WEDGE_INTENT_ACTION_NAME) {
                values[i] = "android.intent.ACTION_DECODE_DATA";
            } else if (ids[i] == WEDGE_INTENT_DATA_STRING_TAG) {
                values[i] = "barcode_string";
            }
        }
        return values;
    }
}
