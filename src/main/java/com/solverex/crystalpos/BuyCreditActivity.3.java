package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class BuyCreditActivity extends AppCompatActivity {

    static Context ctx;
    EditText edtCUACC1;
    int intCUACCCount1 = 0;
    private Menu menu0;
    boolean isLock;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;

    protected void RedrawLayout() {

        // lays out the receiver tags in rows that fit the width of the list

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        // Width available to the tags. It reads 0 until the list has been laid out once, which is
        // why callers run this through post() instead of calling it directly.
        int fullWidth = relativeLayout.getMeasuredWidth()
                - relativeLayout.getPaddingLeft()
                - relativeLayout.getPaddingRight();

        int allViewWidth = 0;
        int viewCount = relativeLayout.getChildCount();

        if (viewCount > 1) {
            // viewRelateTo is the first view of the current row and viewBefore is the first view
            // of the row above. A new row is anchored BELOW viewBefore, so rows stack under each
            // other's leading views.
            TextView viewBefore = null, viewRelateTo = ((TextView) relativeLayout.getChildAt(0));

            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural width,
                // independent of the parent size.
                relativeLayout.getChildAt(i).measure(0, 0);
                int viewW = relativeLayout.getChildAt(i).getMeasuredWidth();


                if (i == 0) {

                    allViewWidth += viewW;
                } else {

                    // Each view after the first is placed END_OF the previous child. That only
                    // chains correctly while every child has a distinct id.
                    lp.addRule(RelativeLayout.END_OF, relativeLayout.getChildAt(i - 1).getId());
                    allViewWidth += viewW;

                    // The running width includes this view. For example, with fullWidth 300 and
                    // tags 120, 120 and 90, the third makes 330 > 300, so it starts a new row and
                    // the running width resets to 90.
                    if (allViewWidth > fullWidth) {
                        boolJustNewLine = true;
                        // this view starts a new row
                        allViewWidth = viewW;

                        // the new row goes below the first view of the previous row
                        viewBefore = viewRelateTo;
                        // The last child is the edit text and every other child is a tag TextView.
                        // The cast is chosen to match.
                        viewRelateTo = (i == relativeLayout.getChildCount() - 1 ? (EditText) relativeLayout.getChildAt(i) : (TextView) relativeLayout.getChildAt(i));

                        // The first view of a new row drops END_OF and keeps only the BELOW rule,
                        // so it starts at the left edge.
                        lp.removeRule(RelativeLayout.END_OF);

                    } else {
                        boolJustNewLine = false;
                    }
                }


                // Once any row has wrapped, every later view also gets BELOW. Views on the same
                // row therefore share one vertical anchor.
                if (viewBefore != null) {
                    lp.addRule(RelativeLayout.BELOW, viewBefore.getId());
                }
                relativeLayout.getChildAt(i).setLayoutParams(lp);
            }
            // New tags are added GONE so they do not flash at the wrong place. The child just
            // before the edit text is the newest tag, and it is shown only after its rules are
            // set.
            relativeLayout.getChildAt(relativeLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }

        // Holds the width of the last row only, because the running width resets on each wrap.
        // setEditTextPosition compares against this value.
        intReceiverListTotalWidth = allViewWidth;

    }

    protected void setEditTextPosition() {
        // Runs only when the last redraw did not wrap. After a wrap, RedrawLayout has already
        // placed the edit text on a row.
        if (!boolJustNewLine) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int fullWidth = relativeLayout.getMeasuredWidth()
                    - relativeLayout.getPaddingLeft()
                    - relativeLayout.getPaddingRight();

            int viewCount = relativeLayout.getChildCount();

            if (viewCount > 1) {
                TextView viewBefore
                        = ((TextView) relativeLayout.getChildAt(relativeLayout.getChildCount() - 2));
                EditText viewEdit = ((EditText) relativeLayout.getChildAt(relativeLayout.getChildCount() - 1));

                viewEdit.measure(0, 0);
                int viewW = viewEdit.getMeasuredWidth();

                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                // The edit text moves to a new row when it does not fit after the last row's
                // width. Otherwise it sits END_OF the last tag, aligned by that tag's top.
                if (intReceiverListTotalWidth + viewW > fullWidth) {
                    // add new layer
                    lp.addRule(RelativeLayout.BELOW, viewBefore.getId());
                } else {
                    // add same layer
                    lp.addRule(RelativeLayout.END_OF, viewBefore.getId());
                    lp.topMargin = viewBefore.getTop();
                }

                viewEdit.setLayoutParams(lp);

            }
        }
    }

    private void add1RecAddress(String cuacc) {
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView tv = new TextView(this);
        // These are LinearLayout params, but RedrawLayout replaces them with RelativeLayout params
        // before layout, so the margin set here does not survive a redraw.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(6, 0, 0, 0);
        tv.setLayoutParams(params);
        tv.setVisibility(View.GONE);
        // The id is the current time truncated to int. RelativeLayout rules reference children by
        // id, so two tags created in the same millisecond would share one and break the
        // END_OF/BELOW chain.
        tv.setId((int) System.currentTimeMillis()
        );
        // Tapping a tag removes it. The count is decremented first so that the next insert index
        // stays right before the edit text, then the rows are recomputed after the removal has
        // taken effect.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intCUACCCount1--;
                ((RelativeLayout) view.getParent()).removeView(view);
                rl.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tv.setText(
                cuacc.trim()

        );

        Drawable border = getResources().getDrawable(R.drawable.csg_enabled_input_border);
        tv.setBackground(border);

        // added after the existing tags, before the edit text
        rl.addView(tv, intCUACCCount1++);

        // Relayout is posted so it runs after the new child is attached and the parent has a
        // measured width.
        rl.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        // The input is reset to a single space, not to empty.
        edtCUACC1.setText(" ");
    }

    /**
     * isTextView replaces the whole text of v; otherwise the clipboard text is inserted at the
     * cursor of an EditText. Only the first clip item is used, and non-text clips are ignored.
     */
    public void paste(View v, boolean isTextView){
        // Before Honeycomb only the text-only android.text.ClipboardManager exists.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    EditText editText = (EditText)v;
                    editText.getText().insert(editText.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            android.content.ClipData clip = clipboard.getPrimaryClip();
            // nothing to paste when the clipboard is empty
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            android.content.ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(item.getText());
                } else {
                    EditText editText = (EditText)v;
                    editText.getText().insert(editText.getSelectionStart(), item.getText());
                }
            }
        }
    }


    /*==============================================================================
    ================================ Ecrypt ========================================
    ==============================================================================*/
    private void setupEncrypt() {
        dbCookies cookies = new dbCookies(this);
        cookies.getLockTrx();
        cookies.close();

        // isLock is set to the opposite of the stored flag because SwitchEncrypt applies the
        // current state and then flips it. For example, stored "1" gives isLock false, which shows
        // the lock icon, saves "1", and leaves isLock true. The saved state is unchanged and the
        // next tap switches it off.
        if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            isLock = false;
        } else {
            isLock = true;
        }

        SwitchEncrypt();
    }

    private void SwitchEncrypt() {
        dbCookies cookies = new dbCookies(this);
        // menu0 must already be assigned. onCreateOptionsMenu sets it before calling setupEncrypt.
        MenuItem action_lock = menu0.findItem(R.id.action_lock);

        if (!isLock) {
            action_lock.setIcon(getResources().getDrawable(R.drawable.lock));
            // The preference and _gb.iEncryptTrx are written together so that later reads agree
            // with the icon.
            cookies.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";

        } else {
            action_lock.setIcon(getResources().getDrawable(R.drawable.unlock));
            cookies.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }

        cookies.close();
        isLock = !isLock;
    }

    /*==============================================================================
    =============================== Option Menu ====================================
    ==============================================================================*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // In view-only mode the print menu is shown instead, and edit actions show a toast rather
        // than saving.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // Stored here because SwitchEncrypt looks up the lock item through this field.
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);

            menu.findItem(R.id.action_cancel).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                // Saving happens only when automatic time passes the check. The transaction date
                // must then not be before the system start date; otherwise warrningDate offers to
                // save anyway, go back, or edit the start date.
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    // check calendar date first
                    dbCompany dbC = new dbCompany(this);
                    String ssdate = dbC.getStartDateSystem();
                    dbC.close();

                    String s1 = ((TextView) findViewById(R.id.textXSactDate)).getText()
                            .toString();
                    s1 = _Global.toDbDateFormat(s1, null, null);

                    ValidateFuction vf = new ValidateFuction(this);
                    if (vf.date1BeforDate2(ssdate, s1)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        // warning date
                        warrningDate();
                    }
                }
                return true;
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
                return true;
            }

        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_helptip) {

            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The choice is written both to stored cookies for this user and to the
                    // in-memory global, then the tip state is reloaded.
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();

                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogListener)
                    .setNegativeButton("ไม่เตือน", dialogListener).show();
            return true;
        } else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        } else if (id == R.id.action_print) {
            if (!_Global.boolPageViewOnly) {
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    // check calendar date first
                    dbCompany dbC = new dbCompany(this);
                    String ssdate = dbC.getStartDateSystem();
                    dbC.close();

                    String s1 = ((TextView) findViewById(R.id.textXSactDate)).getText()
                            .toString();
                    s1 = _Global.toDbDateFormat(s1, null, null);

                    ValidateFuction vf = new ValidateFuction(this);
                    if (vf.date1BeforDate2(ssdate, s1)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        // warning date
                        warrningDate();
                    }
                }
            } else {
                dbBuyCreditTemp dbBCT = new dbBuyCreditTemp(this);
                Cursor iCur = dbBCT.getPOSItemsView();

                if (iCur.getCount() > 0) {
                    String iNumber = iCur.getString(iCur.getColumnIndex("s_buy_credit_item_head_internal_number"));

                    Cursor hCur = dbBCT.getPOSHead();
                    if (hCur.getCount() > 0) {
                        dbDocument dbD = new dbDocument(this);
                        String book = hCur.getString(hCur.getColumnIndex("s_book"));
                        String gid = hCur.getString(hCur.getColumnIndex("s_gid"));

                        dbBuyCredit dbBC = new dbBuyCredit(this);
                        // The header is updated before the document lookup and the print.
                        dbBC.updateHeaderByGid(gid);

                        String sFile = dbD.getDocument(gid);

                        RequestDocumentCloudPrint rdcp = new RequestDocumentCloudPrint();
                        // A null or empty stored document is downloaded again from cloud print.
                        // Only non-empty stored content is saved locally as a pdf.
                        if (sFile == null) {
                            // Download from cloud print
                            rdcp.DownloadPdf(BuyCreditActivity.this, iNumber, "BIM", book, gid, "pdf");
                        } else if (!sFile.isEmpty()) {
                            rdcp.savepdf(BuyCreditActivity.this, gid);
                        } else {
                            rdcp.DownloadPdf(BuyCreditActivity.this, iNumber, "BIM", book, gid, "pdf");
                        }

                    }
                }
            }

        } else if (id == R.id.action_lock) {
            // encryption
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {
            if (_Global.boolPageViewOnly) {
                dbBuyCreditTemp dBCT = new dbBuyCreditTemp(this);
                dbBuyCredit dBC = new dbBuyCredit(this);

                Cursor cur = dBCT.getPOSHead();
                // A missing head row means the document is still uploading, so the dialog there
                // only reports that it cannot be cancelled.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    // get from posHead
                    final String sHeadNum = cur.getString(cur.getColumnIndex("s_buy_credit_head_inumber"));
                    String sReqCancel = cur.getString(cur.getColumnIndex("s_req_cancel"));
                    String sReqClosed = cur.getString(cur.getColumnIndex("s_req_closed"));
                    String sRefList = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                    sRefList = sRefList == null ? "" : sRefList;
                    String sACDC = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));
                    String sACDC1 = sACDC == null ? "" : sACDC;
                    // last status of the document
                    String sLastStatus = dBC.getPosByGID(cur.getString(cur.getColumnIndex("s_gid")));
                    sLastStatus = sLastStatus == null ? "" : sLastStatus;
                    cur.close();

                    // The cancel/close dialog appears only when the stored document status is
                    // "50". Any other status does nothing.
                    if (sLastStatus.equalsIgnoreCase("50")) {
                        String sCancelOrPrint = ctx.getString(android.R.string.yes);
                        String sDetailDialog = "";
                        if (sACDC1.equalsIgnoreCase("close") || sACDC1.equalsIgnoreCase("cancel")) {
                            sDetailDialog = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            // A document already referenced by others cannot be cancelled, only
                            // closed, so the positive button is relabelled.
                            if (!sRefList.isEmpty()) {
                                // for close
                                sDetailDialog = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... " +
                                        "หรือ เปิดไว้เช่นเดิม ";
                                sCancelOrPrint = "ปิด";
                            } else {
                                // for cancel
                                sDetailDialog = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";

                            }

                        }
                        // for check permission only view ==> can't cancel
                        sReqCancel = sReqCancel == null ? "0" : sReqCancel;
                        sReqClosed = sReqClosed == null ? "0" : sReqClosed;
                        // With no action recorded yet, a pending cancel or close request blocks
                        // the action. Marking it "close" makes the positive button return without
                        // changing anything.
                        if (sACDC1.isEmpty() && (sReqCancel.equalsIgnoreCase("1") || sReqClosed.equalsIgnoreCase("1"))) {
                            sDetailDialog = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sACDC1 = "close";
                        }

                        View CustomAlertViewOrder = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertDialog = new AlertWarningDialog(ctx
                                , "ALERT_DOC_CANCEL", CustomAlertViewOrder);


                        alertDialog.setsDetail1(sDetailDialog);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();
                        final String finalSACDC = sACDC1;
                        final String finalSACDC1 = sACDC1;
                        final String finalSRefList = sRefList;
                        alertDialog.setPositiveButton(sCancelOrPrint, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel or close
                                String sActionCancel = "close";
                                // do not action when cancel already
                                if (finalSACDC.equalsIgnoreCase("close") || finalSACDC1.equalsIgnoreCase("cancel")) {
                                    return;
                                }

                                dbBuyCredit dbBC = new dbBuyCredit(ctx);

                                // The same rule as the dialog text: a referenced document is
                                // closed, an unreferenced one is cancelled, and the result status
                                // reports which.
                                if (!finalSRefList.isEmpty()) {
                                    dbBC.ClosePos(sHeadNum);
                                } else {
                                    dbBC.CancelPos(sHeadNum);
                                    sActionCancel = "cancel";
                                }
                                // clear temp and return to activity
                                new dbPITemp(ctx).resetTables();

                                // The launching intent is reused as the result, so its extras go
                                // back to the caller along with "status".
                                Intent returnIntent = getIntent();
                                returnIntent.putExtra("status", sActionCancel);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });

                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // canceled.
                                dialog.dismiss();
                            }
                        });


                        alertDialog.show();


                    }
                } else {
                    // show alert cannot be delete

                    final String sOK = ctx.getString(android.R.string.yes);
                    View CustomAlertViewOrder = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertDialog = new AlertWarningDialog(ctx
                            , "ALERT_DOC_CANCEL", CustomAlertViewOrder);
                    alertDialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alertDialog.setShowImage(false);
                    alertDialog.setTextFromDb();
                    alertDialog.setPositiveButton(sOK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }

        }

        return super.onOptionsItemSelected(item);
    }

    private void warrningDate() {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View CustomAlertLongtimeNoSee = layoutInflaterAndroid.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertDialog = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", CustomAlertLongtimeNoSee);

        alertDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertDialog.setsHeader("Warrning");
        alertDialog.setShowImage(false);

        alertDialog.setTextFromDb();

        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                SaveTransactionWithTip();
            }
        });

        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();

            }
        });

        alertDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();

            }
        });

        alertDialog.show();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The temp view is reset after leaving the screen by Back; other exits do not do this.
        dbBuyCreditTemp buyCreditTemp = new dbBuyCreditTemp(this);
        buyCreditTemp.resetView();
    }


    /*==============================================================================
    =============================== OPTIONS MENU ===================================
    ==============================================================================*/
    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    private void SignOut() {
        CsgProviderHelper cs = new CsgProviderHelper();
        cs.SignOut(BuyCreditActivity.this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void InstallZXingFromPlayStore() {
        String url = "market://details?id=com.google.zxing.client.android";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }


//  *****************************************************************************
//    Whole Page Onclick
//  *****************************************************************************

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }
}
