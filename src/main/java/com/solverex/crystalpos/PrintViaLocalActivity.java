/*
 * Starts a system print job as soon as the activity is created, handing the print framework a
 * MyPrintDocumentAdapter bound to this activity; the empty layout only gives the activity a
 * content view.
 */
package com.solverex.crystalpos;

import android.os.Bundle;
import android.print.PrintManager;

import androidx.appcompat.app.AppCompatActivity;

public class PrintViaLocalActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CsgProviderHelper.getDefaultUser(this);
		setContentView(R.layout.activity_empty);

		doPrint();
	}

	private void doPrint() {
		PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
		String jobName = getString(R.string.app_name) + " Document";
		printManager.print(jobName, new MyPrintDocumentAdapter(PrintViaLocalActivity.this),
                null);
	}

}
