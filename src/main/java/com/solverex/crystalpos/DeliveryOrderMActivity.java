/*
 * Supplies the SimpleDocActivity hooks for the second delivery-order type. It works like the plain
 * delivery order but with dbDeliveryOrderMTemp / dbDeliveryOrderM, the s_doa_ prefixes and
 * reference type DOA. It also replaces the customer button with the metro customer picker. The
 * reference-document button prints in read-only mode and chooses a delivery branch while editing.
 * The chosen branch comes back through onActivityResult and is written into the working head.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.List;

/**
 * Delivery-order editor for dbDeliveryOrderM (delivery_order_head / _item), listed by
 * DeliveryOrderMListActivity. Lines come from ProductMetro (intPageProduct 16, which signals
 * mHandlerDel when a line drops to 0), the customer from CustomerMetro "SelectMetroPayment"
 * (signals mHandlerCustomerMetro), the delivery branch from DeliverySearchBranchActivity.
 * DeliveryOrderMListActivity opens a saved order read-only (_Global.boolPageViewOnly); it then
 * prints through PrinterDoLayoutActivity.
 */
public class DeliveryOrderMActivity extends SimpleDocActivity {

    /**
     * Both handlers are static and replaced on every onCreate, so the product and customer pickers
     * signal whichever editor was created last.
     */
    public static Handler mHandlerDel, mHandlerCustomerMetro;
    /**
     * Request code of the branch picker; onActivityResult ignores results for any other code after
     * calling super.
     */
    final int REQ_BRANCH = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_delivery_order));
        mHandlerDel = newRefreshHandler();
        mHandlerCustomerMetro = newRefreshHandler();
    }

    @Override
    SQLiteOpenHelper openTemp() {
        return new dbDeliveryOrderMTemp(this);
    }

    @Override
    String getTempHead() {
        return "delivery_order_head";
    }

    @Override
    String getTempItem() {
        return "delivery_order_item";
    }

    @Override
    String getHeadPrefix() {
        return "s_doa_head_";
    }

    @Override
    String getItemPrefix() {
        return "s_doa_item_";
    }

    @Override
    String[] getHeadColumns() {
        // Head columns for the base class: the three amounts, the document number and its running
        // value.
        return new String[]{"s_doa_head_total_earned_amt", "s_doa_head_vat_amt", "s_doa_head_total_paid_amt",
                "s_doa_head_inumber", "doa_head_get_running"};
    }

    @Override
    String getRefType() {
        return "DOA";
    }

    @Override
    int getRunning(String sPrefix, String sBook) {
        dbDeliveryOrderM db = new dbDeliveryOrderM(this);
        int i = db.getXsactRunning(sPrefix, sBook);
        db.close();
        return i;
    }

    @Override
    long saveToMain(String sNumber, ContentValues cvHead, List<ContentValues> items) {
        dbDeliveryOrderM db = new dbDeliveryOrderM(this);
        long lHead = db.InsertPosHead(sNumber, keepColumns(db, "delivery_order_head", cvHead));
        // Lines are saved only after a positive head id; a failed head insert returns that value
        // with no lines written.
        if (lHead > 0) {
            db.resetItemTables(sNumber);
            for (ContentValues cv : items) {
                db.AddItemsInDb(sNumber, keepColumns(db, "delivery_order_item", cv));
            }
        }
        db.close();
        return lHead;
    }

    @Override
    void openProductPicker() {
        Intent intent = new Intent(this, ProductMetro.class);
        intent.putExtra("SelectProduct", "ProductMetro");
        // Both static flags are set before the picker starts, since ProductMetro reads them as
        // global state rather than as extras.
        _Global.boolPageProduct = true;
        CrystalPosConstants.intPageProduct = 16;
        startActivity(intent);
    }

    @Override
    public void onClickCustomer(View v) {
        // In read-only mode the customer button does nothing.
        if (!boolViewOnly) {
            Intent intent = new Intent(this, CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroPayment");
            startActivity(intent);
        }
    }

    @Override
    String getRefDocText() {
        // The label follows the same boolViewOnly test as onClickRefDoc, so the button text
        // matches what a tap does.
        return getString(boolViewOnly ? R.string.scr_doc_print : R.string.scr_doc_branch);
    }

    /** Read-only: print the order; editing: choose the customer's delivery branch. */
    @Override
    public void onClickRefDoc(View v) {
        List<ContentValues> heads = getRows(getTempHead());
        // With no working head row the extras are built from an empty set instead of failing on
        // get(0).
        ContentValues cvHead = heads.isEmpty() ? new ContentValues() : heads.get(0);
        if (boolViewOnly) {
            Intent intent = new Intent(this, PrinterDoLayoutActivity.class);
            intent.putExtra("s_ref_type", str(cvHead, "s_ref_type"));
            intent.putExtra("s_gid", str(cvHead, "s_gid"));
            // The document number is sent both as the print code and as the display name.
            intent.putExtra("doccode", str(cvHead, "s_doa_head_inumber"));
            intent.putExtra("s_file_display_name", str(cvHead, "s_doa_head_inumber"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, DeliverySearchBranchActivity.class);
            // The branch picker gets the customer code and name already in the head, so a customer
            // should be chosen before the branch.
            intent.putExtra("s_gperson_code", str(cvHead, "s_doa_head_gperson_code"));
            intent.putExtra("s_partner_name", str(cvHead, "s_doa_head_gperson_name"));
            startActivityForResult(intent, REQ_BRANCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a missing result or any other request code leaves the head
        // unchanged.
        if (requestCode == REQ_BRANCH && resultCode == RESULT_OK && data != null) {
            ContentValues cv = new ContentValues();
            // The picker's branch code and branch name go into the head's branch columns.
            cv.put("s_doa_head_gperson_branch", data.getStringExtra("s_partner_branch_item_code"));
            cv.put("s_doa_head_gperson_branch_name", data.getStringExtra("s_partner_branch_item_name"));
            // Only these two branch columns are passed to setHeadValues.
            setHeadValues(cv);
        }
    }
}
