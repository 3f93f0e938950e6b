/* Stand-in for the EMDK's ScannerConfig (see com.symbol.emdk.EMDKManager): the scan parameters. */
package com.symbol.emdk.barcode;

public class ScannerConfig {

    public static class ScanParams {
        public boolean decodeHapticFeedback;
    }

    public final ScanParams scanParams = new ScanParams();

    public boolean isParamSupported(String param) {
        // Only this one parameter counts as supported here; the EMDK answers for the device's
        // scanner.
        return param.equals("config.scanParams.decodeHapticFeedback");
    }
}
