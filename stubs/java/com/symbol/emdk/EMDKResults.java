/* Stand-in for the EMDK's EMDKResults (see EMDKManager): the outcome of a request. */
package com.symbol.emdk;

public class EMDKResults {

    public enum STATUS_CODE { SUCCESS, FAILURE }

    public final STATUS_CODE statusCode;

    public EMDKResults(STATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }
}
