package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CounterSalesJobsTest {

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestSession.signIn();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Products are entered through the product form, as ProductMetro's add action opens it. */
    private void addProduct(String sBarcode, String sName, String sPrice) {
        ProductActivity form = Robolectric.buildActivity(ProductActivity.class, new Intent()).setup().get();
        ((EditText) form.findViewById(R.id.editBarcode)).setText(sBarcode);
        ((EditText) form.findViewById(R.id.editName)).setText(sName);
        ((EditText) form.findViewById(R.id.editPrice)).setText(sPrice);
        form.onClickSave(null);
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), form.isFinishing());
    }

    /** The shop's company profile (as Company2Activity saves it) and one customer (as dbPartner stores a contact). */
    private void addCompanyAndCustomer() {
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("s_company_name", "Test Shop");
        cv.put("s_company_tax_id", "0105551234567");
        cv.put("s_company_branch", "00000");
        cv.put("s_company_vat_rate", "7");
        cv.put("s_company_in_vat_system", "อยู่ในระบบภาษีมูลค่าเพิ่ม");
        cv.put("s_company_vat_is_out", "ภาษีรวมใน");
        cv.put("s_company_cal_date", "2024-01-01");
        dbCompany company = new dbCompany(org.robolectric.RuntimeEnvironment.getApplication());
        company.InsertCompany(_Global.getCompanyCode(), cv, -1, null);
        company.close();

        cv = new android.content.ContentValues();
        cv.put("s_gperson_code", "CUS01");
        cv.put("s_gperson_member_barcode", "CUS01");
        cv.put("s_partner_name", "Somchai Shop");
        cv.put("s_partner_as_customer", "1");
        cv.put("s_partner_as_supplier", "0");
        cv.put("s_partner_tax_id", "3100500123456");
        cv.put("s_partner_branch", "00000");
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_contact_id", "");
        dbPartner partner = new dbPartner(org.robolectric.RuntimeEnvironment.getApplication());
        partner.InsertCustomer("CUS01", cv, -1, null);
        partner.close();
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private void dump(View v, String ind) {
        if (v.getVisibility() == View.GONE) return;
        String s = ind + v.getClass().getSimpleName();
        try { if (v.getId() > 0) s += " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        if (v instanceof android.widget.TextView) s += " '" + ((android.widget.TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void cashSale() {
        addCompanyAndCustomer();
        addProduct("8850001", "Coffee", "45");
        addProduct("8850002", "Tea", "30");
        MainActivity main = main();
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        RecyclerView rv = pm.findViewById(R.id.RecyclerViewProduct);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addcart).performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.addcart).performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.addcart).performClick();
        pm.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        POS1Activity pos = next(pm, POS1Activity.class);
        pos.OnclickCusMetro(null);
        CustomerMetro cm = next(pos, CustomerMetro.class);
        RecyclerView crv = cm.findViewById(R.id.RecyclerViewCustomer);
        crv.measure(0, 0);
        crv.layout(0, 0, 1000, 2000);
        crv.getChildAt(0).performClick();
        idle();
        assertTrue(cm.isFinishing());
        assertEquals("Somchai Shop", ((android.widget.TextView) pos.findViewById(R.id.textCusName)).getText().toString());
        org.robolectric.shadows.ShadowDialog.reset();
        ((EditText) pos.findViewById(R.id.editMoney)).setText("120");
        pos.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        for (android.app.Dialog dd : org.robolectric.shadows.ShadowDialog.getShownDialogs()) { System.out.println("DIALOG " + dd.isShowing()); dump(dd.getWindow().getDecorView(), "   "); }
        if (d != null) d.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.database.sqlite.SQLiteDatabase db = new dbPOS(pos).getReadableDatabase();
        android.database.Cursor c = db.rawQuery("select * from pos_head", null);
        android.database.Cursor ti = db.rawQuery("pragma table_info(pos_head)", null);
        StringBuilder cols = new StringBuilder();
        while (ti.moveToNext()) cols.append(ti.getString(1)).append(',');
        System.out.println("COLS " + cols);
        System.out.println("HEADS " + android.database.DatabaseUtils.dumpCursorToString(c));
        Intent nx = shadowOf(pos).getNextStartedActivity();
        System.out.println("NEXT " + nx);
    }
}
