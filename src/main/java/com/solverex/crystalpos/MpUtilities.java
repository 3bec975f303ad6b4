package com.solverex.crystalpos;

/**
 * Converts between a media player's position and the 0-100 seek bar of Company2Activity.
 */
public class MpUtilities {

    /**
     * Position as a whole percentage of the duration, e.g. 30 000 of 120 000 ms gives 25; 0 when
     * the duration is not known yet.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0)
            return 0;
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Seek bar position (0-100) as milliseconds into a track of totalDuration ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
