/*
 * Runs a save through two subclass hooks and retries it every 300 ms until it succeeds or the
 * retry budget is used up.
 */
package com.solverex.crystalpos;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class runnable_saveData implements Runnable {
	private int intMaxLoop = 60;

	runnable_saveData(int imaxLoop) {
		intMaxLoop = imaxLoop;
	}

	@Override
	public void run() {

		boolean boolSaveSuscess = false;

		// A save counts only when the database is not busy and forcedSave returns a positive
		// number.
		if (!dbBusyStatus()) {
			if (forcedSave() > 0) {
				boolSaveSuscess = true;
			}
		}

		if (!boolSaveSuscess) {
			// delay 300 ms
			if (intMaxLoop-- > 0) {
				try {
					Log.e("runnable_saveData", " delayed......");
					Thread.sleep(300);

					// Each retry starts on a new single-thread executor that shuts down after the retry ends.
					ExecutorService retryExecutor = Executors.newSingleThreadExecutor();
					retryExecutor.execute(this);
					retryExecutor.shutdown();

				} catch (InterruptedException IEx) {
					Log.d("runnable_saveData", " canceled");
				}
			}
		}
	}

	abstract boolean dbBusyStatus();

	abstract int forcedSave();

}
