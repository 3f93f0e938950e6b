/* Stand-in for the EMDK's ScanDataCollection (see com.symbol.emdk.EMDKManager): the codes of one read. */
package com.symbol.emdk.barcode;

import java.util.ArrayList;

/**
 * Always holds exactly one code; the EMDK's can hold several per read.
 */
public class ScanDataCollection {

    public static class ScanData {
        private final String data;

        ScanData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }

    private final ScannerResults result;
    private final ArrayList<ScanData> scanData = new ArrayList<>();

    ScanDataCollection(ScannerResults result, String data) {
        this.result = result;
        this.scanData.add(new ScanData(data));
    }

    public ScannerResults getResult() {
        return result;
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }
}
