package com.solverex.crystalpos;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Service form: ProductActivity for s_gprod_type "3" (no cost or purchase); ProductGroupList
 * answers it through its own mHandlerProdGroup ("service" extra).
 */
public class ServiceActivity2 extends ProductActivity {

    public static Handler mHandlerProdGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_service));
        findViewById(R.id.editCost).setVisibility(View.GONE);
        findViewById(R.id.chkForPurch).setVisibility(View.GONE);
    }

    @Override
    String getProdType() {
        return "3";
    }

    @Override
    void setGroupHandler(Handler handler) {
        mHandlerProdGroup = handler;
    }
}
