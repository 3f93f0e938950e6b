/* Stand-in for the EMDK's ScannerException (see com.symbol.emdk.EMDKManager). */
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {

    public ScannerException(String message) {
        super(message);
    }
}
