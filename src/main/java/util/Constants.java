/*
 * Holds the log tag and the vibration pattern for a refused code; the two arrays run step for step
 * and must stay the same length.
 */
package util;

public final class Constants {

    public static final String TAG = "OnlineCheckin";

    /** Three pulses for a refused code: off and on times in ms, and the strength of each step. */
    public static final long[] ERROR_VIBRATION_TIMINGS = {0, 200, 100, 200, 100, 200};
    public static final int[] ERROR_VIBRATION_AMPLITUDES = {0, 255, 0, 255, 0, 255};
}
