/*
 * Runs a point-of-sale screen. It keeps the VAT mode and rate in sync with stored options and the
 * company record. It adds a scanned product to the sale, first asking for source and model
 * barcodes when the product lists them. It searches organisations on a server by sending a request
 * and polling a content provider once a second. It also toggles forwarding of the current POS head
 * to a purchasing destination and builds a buy-head record from a POS invoice. The barcode flow
 * shares sBarcodeMain, cvSrc, cvModel, hasSrcProd and hasModelProd across checkSrcModel, the
 * dialogs, the check methods and addNewItem, and reqLitecall guards the search loop.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POS1Activity extends AppCompatActivity
{
    /**
     * Static context used by RequestOrgFromServer and loadFileForPrint for database access, the
     * content resolver and starting activities; it must be set before those methods run, since
     * they dereference it.
     */
    static Context ctx;
    /**
     * Written into the buy head as xsact_suffix by insertBuyDest.
     */
    String strXSactSuffix;
    ProgressDialog mProgressDialog;
    /**
     * VAT percent, 7 until onClickSetVat sets it to 0 when VAT does not apply or to the company
     * rate otherwise.
     */
    double dVATRate = 7;
    /**
     * With boolInVat, set by onClickSetVat: rdVatIN gives true/true, rdVatOut gives false/true,
     * rdOutVat gives false/false.
     */
    boolean boolInclude = true;
    boolean boolInVat;
    String s;
    /**
     * True while a search request and its poll loop are running; blocks a second search, and
     * clearing it stops the loop at its next tick.
     */
    boolean reqLitecall;
    /**
     * These two flags are set by checkSrcModel when the product carries a source or model barcode
     * list, and are cleared as each dialog check passes or fails.
     */
    boolean hasSrcProd;
    boolean hasModelProd;
    /**
     * Barcode of the product awaiting verification; stored by checkSrcModel and read later by
     * addNewItem from a dialog callback.
     */
    String sBarcodeMain;
    /**
     * Both are used as sets of allowed barcodes: each key is a barcode and each value is an empty
     * string.
     */
    ContentValues cvSrc;
    ContentValues cvModel;
    /**
     * Forwarding state toggled by onClickFwOrg; it decides whether the next press sets or clears
     * the destination.
     */
    boolean isFw;

    /**
     * Stores the chosen VAT mode in options, updates the flags and rate, shows or hides the VAT
     * rows, then refreshes the item list.
     */
    public void onClickSetVat(View view)
    {
        // In view-only mode the choice is ignored and nothing is stored.
        if (_Global.boolPageViewOnly) return;

        dbOptionCookie dbMyOption = new dbOptionCookie(this);
        switch (view.getId())
        {
            case R.id.rdVatIN:
                dbMyOption.setString("srm_vat_is_out", "0");
                dbMyOption.setString("srm_in_vat", "1");
                boolInclude = true;
                boolInVat = true;
                break;
            case R.id.rdVatOut:
                dbMyOption.setString("srm_vat_is_out", "1");
                dbMyOption.setString("srm_in_vat", "1");
                boolInclude = false;
                boolInVat = true;
                break;
            case R.id.rdOutVat:
                // This case writes only srm_in_vat and leaves srm_vat_is_out at its stored value.
                dbMyOption.setString("srm_in_vat", "0");
                boolInclude = false;
                boolInVat = false;
                break;
        }

        // If the view id matched no case, boolInVat keeps its earlier value and this branch
        // follows it.
        if (!boolInVat)
        {
            dVATRate = 0;
            TableRow rwVatTable = findViewById(R.id.rwVatTable);
            TableRow rwVatRate = findViewById(R.id.rwVatRate);
            rwVatTable.setVisibility(View.GONE);
            rwVatRate.setVisibility(View.GONE);
        }

        else
        {
            dbCompany cls = new dbCompany(this);
            ContentValues mine = cls.getVatByCompany2();

            TextView textVATRate = findViewById(R.id.textVATRate);
            // The rate comes from the company record; %.0f rounds it, so a rate of 7 shows as "VAT
            // 7%".
            dVATRate = mine.getAsDouble("s_company_vat_rate");
            textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
            TableRow rwVatTable = findViewById(R.id.rwVatTable);
            TableRow rwVatRate = findViewById(R.id.rwVatRate);
            rwVatTable.setVisibility(View.VISIBLE);
            rwVatRate.setVisibility(View.VISIBLE);
        }
        // Runs after dVATRate and the flags are set, so the refresh sees the new values.
        RefreshAllItems();
        dbMyOption.close();
    }

    /**
     * Looks up sBarcodeMain, reading only the first row, and always adds quantity 1 at the stored
     * price. If the cursor is null or empty, nothing happens.
     */
    private void addNewItem()
    {
        // เพิ่มรายการสินค้า
        // --> เพิ่มครั้งละ 1 รายการ เสมอ
        dbProduct dbCls = new dbProduct(this);
        Cursor cursor = dbCls.getProdDetail(sBarcodeMain, "Barcode");
        if (cursor != null && cursor.moveToFirst())
        {
            String check = cursor.getString(cursor.getColumnIndex("s_prod_for_sale"));
            // Only a value of "1" (compared case-insensitively) lets the item be added; anything
            // else shows a toast instead.
            if (check.equalsIgnoreCase("1"))
            {
                double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                String strCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                String ProdName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                String ProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                String ProdUnit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                String ProdSellName = cursor.getString(cursor.getColumnIndex("s_more_desc1"));

                addItems(sBarcodeMain, ProdName, 1, dPrice, strCode, ProdType, ProdSellName);
            }

            else
            {
                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when the product has neither a source nor a model list, so the caller can
     * add it at once. Returns false when the user is not enabled or a verification dialog was
     * opened.
     */
    private boolean checkSrcModel(Cursor cursor, String sBarcodeMain)
    {
        boolean boolCanPrint = false;
        // The current user's email must match a list entry, ignoring case; the first match calls
        // ScanCustomerBarcode and ends the loop.
        for (String userEmail : _gb.listSPUSer)
        {
            if (_Global.getUserEmail().equalsIgnoreCase(userEmail))
            {
                ScanCustomerBarcode();
                boolCanPrint = true;
                break;
            }
        }

        if (!boolCanPrint)
        {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return false;
        }

        // Kept in the field because addNewItem runs later, from a dialog button, with no argument.
        this.sBarcodeMain = sBarcodeMain;

        // Both flags are reset on every call, so a previous product's state never carries over.
        hasSrcProd = false;
        hasModelProd = false;
        String src = cursor.getString(cursor.getColumnIndex("s_gprod_src_product_list"));
        String model = cursor.getString(cursor.getColumnIndex("s_gprod_model_list"));
        // A null list is treated as empty, which means no source check is needed.
        if (src == null) src = "";
        if (!src.isEmpty())
        {
            cvSrc = new ContentValues();
            try
            {
                // Expects an array of objects, for example
                // [{"s_gprod_src_product_barcode":"A1"},{"s_gprod_src_product_barcode":"B2"}],
                // which gives the set {A1, B2}; duplicate barcodes collapse into one key.
                JSONArray jsonByFunc = new JSONArray(src);
                for (int i = 0; i < jsonByFunc.length(); i++)
                {
                    JSONObject object = (JSONObject) jsonByFunc.get(i);

                    String mBarcode = object.getString("s_gprod_src_product_barcode");

                    cvSrc.put(mBarcode, "");
                }

                // Reached only if the whole array parses. A JSONException leaves hasSrcProd false,
                // so the product is treated as having no source list.
                hasSrcProd = true;
            }

            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if (model == null) model = "";
        if (!model.isEmpty())
        {
            cvModel = new ContentValues();
            try
            {
                JSONArray jsonByFunc = new JSONArray(model);
                for (int i = 0; i < jsonByFunc.length(); i++)
                {
                    JSONObject object = (JSONObject) jsonByFunc.get(i);

                    String mBarcode = object.getString("s_gprod_model_barcode");

                    cvModel.put(mBarcode, "");
                }

                hasModelProd = true;
            }

            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // The source check always comes first; when a model list also exists, checkSrcBarcode
        // opens the model dialog after a valid source.
        if (hasSrcProd)
        {
            alertHasSrcProd();
        }

        else if (hasModelProd)
        {
            alertHasModelProd();
        }

        // For example, with both lists present the source dialog is shown and false is returned.
        return !hasModelProd && !hasSrcProd;
    }

    /**
     * Asks for a source barcode and passes the trimmed text to checkSrcBarcode. The "no" button
     * only closes the dialog and leaves both flags set.
     */
    private void alertHasSrcProd()
    {
        LayoutInflater li = getLayoutInflater();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view1 = li.inflate(R.layout.alert_dialog_inv_src_model, null);
        dialog.setView(view1);
        dialog.setTitle("ใส่ Barcode แหล่งผลิต");
        EditText editBarcode = view1.findViewById(R.id.editBarcode);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String barCode = editBarcode.getText().toString().trim();
                checkSrcBarcode(barCode);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the source dialog, but it passes the trimmed barcode to checkModelBarcode.
     */
    private void alertHasModelProd()
    {
        LayoutInflater li = getLayoutInflater();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = li.inflate(R.layout.alert_dialog_inv_src_model, null);
        dialog.setView(view);
        dialog.setTitle("ใส่ Barcode Model");
        EditText editBarcode = view.findViewById(R.id.editBarcode);
        EditText editName = view.findViewById(R.id.editName);
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String barCode = editBarcode.getText().toString().trim();
                checkModelBarcode(barCode);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * A listed barcode maps to "", not null, so a non-null result means a match. On a match, the
     * model dialog follows if needed, otherwise the item is added. On a miss, a warning is shown,
     * both flags are cleared and nothing is added.
     */
    private void checkSrcBarcode(String barCode)
    {
        if (cvSrc.getAsString(barCode) != null)
        {
            if (hasModelProd) alertHasModelProd();

            else addNewItem();
            hasSrcProd = false;
        }

        else
        {
            alertWarring(0);
            hasModelProd = false;
            hasSrcProd = false;
        }
    }

    /**
     * On a match the item is added. On a miss the warning is shown with check 1, both flags are
     * cleared and the item is not added.
     */
    private void checkModelBarcode(String barCode)
    {
        if (cvModel.getAsString(barCode) != null)
        {
            addNewItem();
            hasModelProd = false;
        }

        else
        {
            alertWarring(1);
            hasModelProd = false;
            hasSrcProd = false;
        }
    }

    /**
     * A check of 0 shows the source message and 1 shows the model message; the listener is empty,
     * so "Yes" only closes the warning.
     */
    private void alertWarring(int check)
    {
        // 0 = แหล่งผลิต
        // 1 = Model
        DialogInterface.OnClickListener dialogonClick = new
                DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                    }

                };
        String sAlert = "ไม่มี \u0e3a Barcode แหล่งผลิต";
        if (check == 1) sAlert = "ไม่มี \u0e3a Barcode Model";
        final View post_Item1 = getLayoutInflater().inflate(
                R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialogWarning = new AlertWarningDialog(this,
                "ALERT_HAS_COMPANY", post_Item1);
        dialogWarning.setsDetail1(sAlert);
        dialogWarning.setShowImage(false);
        dialogWarning.setTextFromDb();
        dialogWarning.setPositiveButton("Yes", dialogonClick).show();
    }

    /**
     * Below status 3, a "jpg" type (any case) generates the invoice image for docNo and other
     * types do nothing further. From status 3 up, it opens the print-slip screen and finishes this
     * activity. It always returns true.
     */
    private boolean loadFileForPrint(int iStatus, String strType, String strFileName, String docNo)
    {
        if (iStatus < 3)
        {
            new RequestDocumentCloudPrint().setiStatus(iStatus);
            if (strType.equalsIgnoreCase("jpg"))
            {
                genInvJPG(docNo, strFileName);
            }
        }

        else
        {
            // Passes the full class name of ctx, not this activity's simple name, as
            // s_activity_name.
            String activity_name = ctx.getClass().getName();

            Intent intent = new Intent(ctx, PrintSlipPosActivity.class);
            intent.putExtra("s_activity_name", activity_name);
            ctx.startActivity(intent);

            finish();
        }

        return true;
    }

    /**
     * Ignored while a search is in progress; an empty trimmed search shows a toast instead.
     */
    public void onClickSearchOrg(View view)
    {
        if (reqLitecall) return;

        EditText editSearch = findViewById(R.id.txtSearch);
        String sSearch = editSearch.getText().toString().trim();
        if (!sSearch.isEmpty()) RequestOrgFromServer(sSearch);
        else Toast.makeText(this, "กรุณาใส่คำที่ค้นหา", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a non-cancelable progress dialog whose Cancel button clears reqLitecall, records the
     * request through dbRequest, and on success polls for the reply on the main looper once a
     * second until data, failure, cancel or timeout.
     */
    private void RequestOrgFromServer(String sSearch)
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }
                });

        mProgressDialog.show();
        reqLitecall = true;

        // One id ties the stored request to every poll for its reply.
        final String strQuest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_function", "search_org_by_full_text");
        cv.put("s_system_msg", sSearch);
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        dbRequest cls = new dbRequest(ctx);
        // Earlier requests for the same function are deleted before the new one is stored.
        cls.deleteByFunction("search_org_by_full_text");
        Bundle bundle = cls.ReqData(strQuest, cv);
        cls.close();
        if (bundle.getInt("iResult") == 0)
        {
            // Fixed start time for the timeout, captured once outside the loop.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());

            Runnable r = new Runnable()
            {
                public void run()   // ตรวจ req การส่งข้อมูลจาก server ทุก 1 วินาที จนกว่าจะหมดเวลา
                {
                    // Checked first on each tick, so Cancel or a finished request stops the loop
                    // without posting it again.
                    if (!reqLitecall)
                    {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", strQuest);
                    bundle.putString("s_cuacc", _Global.getUserEmail());
                    bundle.putString("s_orgcode", _Global.getUserEmail());
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider" + "/"
                            + "GET_DOWNLOADING_DATA");
                    // A null reply from the provider ends the search at once.
                    Bundle c = ctx.getContentResolver().call(uri,
                            "GET_DOWNLOADING_DATA", "", bundle);
                    if (c == null)
                    {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    else
                    {
                        // A result of 0 means the reply arrived; a null or "[]" payload closes the
                        // dialog with no further steps.
                        if (c.getInt("iResult") == 0)
                        {
                            String sJson = c.getString("ja_list_data");

                            if (sJson == null)
                            {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }
                            else if (sJson.equalsIgnoreCase("[]"))
                            {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }

                            try
                            {
                                // A parse failure is only logged, and the completion path below
                                // still runs.
                                JSONArray jsonArray = new JSONArray(sJson);
                                JSONObject jsonByFunc = jsonArray.getJSONObject(0);

                                int iLength = jsonArray.length();
                            }

                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            mProgressDialog.setMessage("เสร็จสิ้น...");
                            _Global.boolHasDownload = true;

                            // The dialog stays up for one second showing the completion message;
                            // reqLitecall is cleared right away, so no further poll is scheduled.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mProgressDialog.dismiss();
                                }
                            }, 1000);

                            reqLitecall = false;
                        }
                        else
                        {
                            // Any non-zero result is treated as "not yet" and the poll retries
                            // until the timeout.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;

                            if (c.getInt("iResult") != -3)
                            {
                                String strMessage = c.getString("sResult");
                                if (strMessage != null && !strMessage.isEmpty())
                                {
                                    if (strMessage.replace("-1", "")
                                            .replace("lost pw call fail", "")
                                            .equalsIgnoreCase("Waiting"))
                                    {

                                    }
                                }
                            }

                            // The timeout is in seconds. For example, with a timeout of 30 and
                            // 12,400 ms elapsed, 12400/1000 gives 12, so the dialog shows 18 and
                            // the check repeats in 1000 ms.
                            if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000)
                            {
                                int TimeCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                // The wording depends on whether dbRequest reports this request id
                                // as confirmed.
                                String sMessage = (new dbRequest(ctx)).getDataConfirm(strQuest) ? "ร้องขอแล้วรอสักครู่..."
                                        : "กำลังร้องขอรอสักครู่...";
                                mProgressDialog.setMessage(sMessage + String.valueOf(TimeCount));
                                handler.postDelayed(this, 1000);

                            }
                            else
                            {
                                // The timeout has passed: the dialog closes and the guard is
                                // released.
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                            }
                        }
                    }
                }
            };

            handler.post(r);

        }

        else
        {
            // If storing the request failed, no polling starts.
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * The first press copies the head's destination org and account (null becomes ""), sets the
     * role and starts a blinking icon. The next press clears all three and stops the blink. With
     * no head row, nothing changes and isFw stays as it is.
     */
    public void onClickFwOrg(View view)
    {
        ImageView imageBuy = findViewById(R.id.imgSendInv);
        dbPOSTemp dbPOS = new dbPOSTemp(this);
        Cursor cursor = dbPOS.getPosHead();
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                String sDeatOrg = cursor.getString(cursor.getColumnIndex("s_dest_orgcode"));
                String sDestCuacc = cursor.getString(cursor.getColumnIndex("s_dest_cuacc"));

                if (sDeatOrg == null) sDeatOrg = "";
                if (sDestCuacc == null) sDestCuacc = "";

                ContentValues cv = new ContentValues();

                if (!isFw)
                {
                    // Fades between 20% and full opacity every 800 ms after a 300 ms offset,
                    // reversing forever, so the icon blinks until cleared.
                    Animation anim = new AlphaAnimation(0.20f, 1.0f);
                    anim.setDuration(800); //You can manage the time of the blink with this parameter
                    anim.setStartOffset((long) 300); //You can manage the time of the blink with this parameter
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(Animation.INFINITE);

                    cv.put("s_dest_orgcode", sDeatOrg);
                    cv.put("s_dest_role", "Purchasing manager");
                    cv.put("s_dest_cuacc", sDestCuacc);
                    imageBuy.setAnimation(anim);
                    imageBuy.startAnimation(anim);

                    isFw = true;
                }

                else
                {
                    cv.put("s_dest_orgcode", "");
                    cv.put("s_dest_role", "");
                    cv.put("s_dest_cuacc", "");
                    imageBuy.clearAnimation();
                    isFw = false;
                }

                dbPOS.updatePosImage(cv);
            }
            cursor.close();
        }

        dbPOS.close();
    }

    /**
     * Fills newBuyHead with this company as recipient, copies POS head totals and payment fields
     * from OldDataInv, sets number, dates, running and gid, then saves the payment items. The
     * forward-buy row is inserted only when that save returns a positive id; otherwise the
     * non-positive value is returned unchanged.
     */
    private int insertBuyDest(ContentValues OldDataInv, ContentValues newBuyHead, String strInumber, String strDateReport,
                              String strDocdate, String strRunning, String gid)
    {
        dbCompany clsCompany = new dbCompany(this);
        Cursor cursorComSale = clsCompany.getCompany();
        if (cursorComSale != null)
        {
            if (cursorComSale.getCount() > 0)
            {
                cursorComSale.moveToFirst();

                String rowComCode = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_code"));
                String rowComName = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_name"));
                String rowComName2 = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_name2"));
                String rowComTax_id = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_tax_id"));
                String rowComBranch = cursorComSale.getString(cursorComSale.getColumnIndex("s_company_branch"));
                // The second name wins when it is non-empty; for example, an empty name2 falls
                // back to s_company_name.
                String XSactBook_Name = rowComName2.isEmpty() ? rowComName : rowComName2;

                // ข้อมูล destination preview
                newBuyHead.put("s_buy_head_gperson_code", rowComTax_id); // Tax ID, code
                newBuyHead.put("s_buy_head_gperson_name", XSactBook_Name); // ชื่อผู้รับใบกำกับ
                newBuyHead.put("s_buy_head_gperson_taxid", rowComTax_id); // Tax ID
                newBuyHead.put("s_buy_head_gperson_branch", rowComBranch);
                newBuyHead.put("s_buy_head_gperson_branch_name", "");
                newBuyHead.put("s_buy_head_gperson_qrcode", "");
            }
            cursorComSale.close();
        }

        // The reference number comes from the old invoice, while the reference type and return
        // flag are fixed values.
        newBuyHead.put("s_ref_number", OldDataInv.getAsString("s_ref_number"));
        newBuyHead.put("s_ref_type", "BRM");
        newBuyHead.put("s_hasret", "Y");

        newBuyHead.put("s_book", OldDataInv.getAsString("s_book"));
        newBuyHead.put("s_buy_head_vat_rate", OldDataInv.getAsString("s_pos_head_vat_rate"));
        newBuyHead.put("s_buy_head_vat_type", OldDataInv.getAsString("s_pos_head_vat_type"));
        // Currency and VAT-included come from the current book settings, not from the old invoice.
        newBuyHead.put("s_buy_head_currency", _Global.getXSactBookCurrencyCode());
        newBuyHead.put("s_buy_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
        newBuyHead.put("s_buy_head_total_earned_amt", OldDataInv.getAsString("s_pos_head_total_earned_amt"));
        newBuyHead.put("s_buy_head_vat_amt", OldDataInv.getAsString("s_pos_head_vat_amt"));
        newBuyHead.put("s_buy_head_total_paid_amt", OldDataInv.getAsString("s_pos_head_total_paid_amt"));
        newBuyHead.put("s_buy_head_disc_amt", OldDataInv.getAsString("s_pos_head_disc_amt"));
        newBuyHead.put("s_buy_head_payment_type", OldDataInv.getAsString("s_pos_head_payment_type"));
        newBuyHead.put("buy_head_credit_card", OldDataInv.getAsString("s_pos_head_credit_card"));
        newBuyHead.put("s_buy_head_payment_credit", OldDataInv.getAsString("s_pos_head_payment_credit"));
        newBuyHead.put("s_buy_head_id_card", OldDataInv.getAsString("s_pos_head_id_card"));
        newBuyHead.put("s_buy_head_otp_promptpay", OldDataInv.getAsString("s_pos_head_otp_promptpay"));
        newBuyHead.put("s_buy_head_payment_promptpay", OldDataInv.getAsString("s_pos_head_payment_promptpay"));
        // Cash paid maps to s_buy_head_payment and the change amount to s_buy_head_change.
        newBuyHead.put("s_buy_head_payment", OldDataInv.getAsString("s_pos_head_payment_cash"));
        newBuyHead.put("s_buy_head_change", OldDataInv.getAsString("s_pos_head_change_amt"));
        newBuyHead.put("buy_head_month", OldDataInv.getAsString("pos_head_month"));
        newBuyHead.put("buy_head_year", OldDataInv.getAsString("pos_head_year"));
        newBuyHead.put("buy_head_tid", OldDataInv.getAsString("pos_head_tid"));
        newBuyHead.put("buy_new_or_view", OldDataInv.getAsString("my_pos_new_or_view"));

        newBuyHead.put("s_addchgdelcancel", "");
        // The same invoice number is stored under both keys.
        newBuyHead.put("s_buy_head_inumber", strInumber);
        newBuyHead.put("s_code_inumber", strInumber);
        newBuyHead.put("s_company", _Global.getCompanyCode());
        newBuyHead.put("s_activity_name", this.getClass().getSimpleName());
        newBuyHead.put("s_docdate", strDocdate);
        newBuyHead.put("s_buy_head_date_report", strDateReport);
        newBuyHead.put("s_buy_head_discount_percent", OldDataInv.getAsString("s_pos_head_discount_percent"));
        newBuyHead.put("s_buy_head_discount_number", OldDataInv.getAsString("s_pos_head_discount_number"));

        // The running number is likewise written under two keys.
        newBuyHead.put("s_buy_head_running", strRunning);
        newBuyHead.put("buy_head_get_running", strRunning);

        newBuyHead.put("xsact_suffix", strXSactSuffix);
        newBuyHead.put("s_gid", gid);
        // Removed so that no _id copied from another row goes into the new record.
        newBuyHead.remove("_id");

        // s_cuacc and s_orgcode are read from newBuyHead as the caller supplied them; this method
        // never sets them.
        int id = SavePaymentBuyItem(strInumber, gid, newBuyHead.getAsString("s_cuacc"), newBuyHead.getAsString("s_orgcode"));
        if (id > 0)
        {
            dbForwardBuy cls = new dbForwardBuy(this);
            // The long row id from the insert is cast to int before being returned.
            id = (int) cls.InsertFromPosHead(strInumber, newBuyHead);
            return id;
        }
        else
        {
            return id;
        }
    }
}
