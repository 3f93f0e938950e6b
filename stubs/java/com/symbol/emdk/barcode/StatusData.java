/* Stand-in for the EMDK's StatusData (see com.symbol.emdk.EMDKManager): the scanner's state. */
package com.symbol.emdk.barcode;

public class StatusData {

    public enum ScannerStates { IDLE, WAITING, SCANNING, DISABLED, ERROR }

    private final ScannerStates state;

    StatusData(ScannerStates state) {
        this.state = state;
    }

    public ScannerStates getState() {
        return state;
    }

    /**
     * A fixed name in this stub; the EMDK's StatusData gives the name of the scanner that
     * reported.
     */
    public String getFriendlyName() {
        return "2D Barcode Imager";
    }
}
