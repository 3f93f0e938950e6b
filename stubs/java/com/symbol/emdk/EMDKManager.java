/*
 * Stand-in for Zebra's EMDK (com.symbol.emdk), which only Zebra devices carry: the members that the
 * app calls, behaving as the device does. Opening is asynchronous: onOpened comes on the main looper.
 */
package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {

    public enum FEATURE_TYPE { BARCODE }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private BarcodeManager barcodeManager = new BarcodeManager();

    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        EMDKManager manager = new EMDKManager();
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(manager));
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    public Object getInstance(FEATURE_TYPE type) {
        return type == FEATURE_TYPE.BARCODE ? barcodeManager : null;
    }

    public void release() {
        if (barcodeManager != null) {
            barcodeManager.release();
            barcodeManager = null;
        }
    }
}
