/* Stand-in for the EMDK's ScannerResults (see com.symbol.emdk.EMDKManager). */
package com.symbol.emdk.barcode;

public enum ScannerResults { SUCCESS, FAILURE }
