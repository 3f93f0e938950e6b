/*
 * Stand-in for the EMDK's Scanner (see com.symbol.emdk.EMDKManager). Enabled, it reports IDLE; read()
 * waits for the trigger; a trigger press hands the code to the data listeners and reports IDLE again.
 * Listeners are called on the main looper. pressTrigger is the stand-in's own: the device's trigger.
 */
package com.symbol.emdk.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Scanner {

    public enum TriggerType { HARD }

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    private static Scanner enabledScanner;

    public TriggerType triggerType = TriggerType.HARD;

    private final List<DataListener> dataListeners = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScannerConfig config = new ScannerConfig();
    private boolean enabled;
    private boolean reading;

    /** Presses the trigger of the scanner that is enabled now, reading code; nothing happens unless it is reading. */
    public static void pressTrigger(String code) {
        Scanner scanner = enabledScanner;
        if (scanner != null && scanner.reading) {
            scanner.reading = false;
            scanner.report(StatusData.ScannerStates.SCANNING);
            scanner.handler.post(() -> {
                for (DataListener listener : scanner.dataListeners) {
                    listener.onData(new ScanDataCollection(ScannerResults.SUCCESS, code));
                }
            });
            scanner.report(StatusData.ScannerStates.IDLE);
        }
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void enable() throws ScannerException {
        enabled = true;
        enabledScanner = this;
        report(StatusData.ScannerStates.IDLE);
    }

    public void read() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("The scanner is not enabled");
        }
        if (!reading) {
            reading = true;
            report(StatusData.ScannerStates.WAITING);
        }
    }

    public ScannerConfig getConfig() throws ScannerException {
        return config;
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
        this.config = config;
    }

    public void release() {
        enabled = false;
        reading = false;
        dataListeners.clear();
        statusListeners.clear();
        if (enabledScanner == this) {
            enabledScanner = null;
        }
    }

    private void report(StatusData.ScannerStates state) {
        handler.post(() -> {
            for (StatusListener listener : new ArrayList<>(statusListeners)) {
                listener.onStatus(new StatusData(state));
            }
        });
    }
}
