package com.solverex.crystalpos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

/**
 * Table of a zoomable report (ReportSalesByCustomer keeps one as zoomTb). The report scales its
 * table itself through the zoom seek bar and uses no member of this class, so it adds none to
 * TableLayout.
 */
public class ZoomTable extends TableLayout {

    public ZoomTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
