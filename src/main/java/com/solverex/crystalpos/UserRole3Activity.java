/*
 * Shows one account's organisation role record for editing: the role list as checkboxes and the
 * record status in a spinner, then on Done writes the chosen status back. onCreate reuses the
 * activity_user_role2 layout with the signup-key row hidden and calls reloadItem, which looks up
 * rows by the "s_user_role_cuacc" intent extra and fills txtRole, txtCuacc, the spinner position
 * and the checkbox adapter from the first row. The spinner listener keeps iCurrent in step with
 * the chosen status, and SaveTransaction reads iCurrent and txtCuacc; with no matching row they
 * keep their defaults, index 0 and the layout's text. SaveTask is an AsyncTask that batch-writes
 * changed user role and org role values behind a progress dialog.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class UserRole3Activity extends AppCompatActivity {
        Context ctx;
        TextView txtRole, txtCuacc;
        MyAdapter myAdapter;
        ListView listView;
        ArrayList<modelRoleBox> mXSactHeadList;
        Spinner spStatus;
        /**
         * isOrg is only read in MyAdapter.getCustomView; while it is false the checkbox click
         * handler is attached.
         */
        boolean isOnline = false, isOrg = false;
        ArrayList<ContentValues> lvCv = new ArrayList<>();
        ArrayList<ContentValues> lvCvOrg = new ArrayList<>();
        /**
         * Index into spStatusAdapter for the chosen status. Starts at 0, is set from the stored
         * status in reloadItem and then by the spinner listener; it is -1 when the stored status
         * is not one of the five values, and SaveTransaction then saves nothing.
         */
        int iCurrent = 0;
        /**
         * Order matters: spinner positions map straight to these strings, both for display and
         * when SaveTransaction turns iCurrent back into a status.
         */
        String[] spStatusAdapter = {"active", "inactive", "reject", "hold", "block"};

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            CsgProviderHelper.getDefaultUser(this);
            setContentView(R.layout.activity_user_role2);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ActionBar ab = this.getSupportActionBar();
            ab.setDisplayShowTitleEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

            ctx = this;
            txtRole = (TextView) findViewById(R.id.txtRole);
            listView = (ListView) findViewById(R.id.lvItems);
            spStatus = (Spinner) findViewById(R.id.spStatus);
            txtCuacc = (TextView) findViewById(R.id.txtCuacc);
            RelativeLayout rlSignupKey = (RelativeLayout) findViewById(R.id.rlSignupKey);
            rlSignupKey.setVisibility(View.GONE);

            reloadItem(false);

        }

        private void reloadHeader() {
            TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
            LayoutInflater Inflater = getLayoutInflater();
            table.removeAllViews();
            table.addView((TableRow) Inflater.inflate(R.layout.tablerow_edit_user_role_header, table, false));
        }

        /**
         * Fills the screen from the org role rows returned by getORGFromName for the intent's
         * account. The spinner adapter is set even when no row is found, so the status list is
         * always populated; with no row, txtRole, txtCuacc and the checkbox list stay untouched.
         */
        private void reloadItem(boolean isOrg2) {
            dbUserRole mdbMain = new dbUserRole(this);
            String sCuacc = getIntent().getStringExtra("s_user_role_cuacc");
            Cursor cursor = mdbMain.getORGFromName(sCuacc);
            // Fixed set of roles offered as checkboxes; here it holds a single entry.
            String role_array_spinner[] = {"Accounting_firm"};
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_dropdown_item_small, spStatusAdapter);
            spStatus.setAdapter(adapter);
            int itemsCount = 0;
            if (cursor != null) {
                // Moved to the first row before reading so getString below reads row zero.
                cursor.moveToFirst();
                itemsCount = cursor.getCount();
            }

            if (itemsCount > 0) {
                // only the first organisation row is shown
                for (int j = 0; j < 1; j++) {
                    // s_org_role_org fills txtCuacc, which SaveTransaction later uses as the
                    // account key.
                    String job_role_name = cursor.getString(cursor.getColumnIndex("s_org_role_org"));
                    String job_role_job = cursor.getString(cursor.getColumnIndex("s_org_role_role"));
                    String job_role_status = cursor.getString(cursor.getColumnIndex("s_org_role_status"));

                    // Lowercased before display and splitting; matching below ignores case anyway.
                    // For example "Accounting_firm,Sales" shows as "accounting_firm,sales" and,
                    // split on commas, ticks the Accounting_firm box.
                    job_role_job = job_role_job.toLowerCase();
                    txtRole.setText(job_role_job);
                    txtCuacc.setText(job_role_name);
                    // ArrayAdapter.getPosition returns -1 for a status not among the five spinner
                    // values, or for null.
                    int iPos = adapter.getPosition(job_role_status);
                    ArrayList<modelRoleBox> row = new ArrayList<>();
                    String[] job_role_job_check = job_role_job.split(",");

                    for (int i = 0; i < role_array_spinner.length; i++) {
                        modelRoleBox mXSactHead = null;
                        mXSactHead = new modelRoleBox();
                        mXSactHead.setTitle(role_array_spinner[i]);
                        boolean bln_selected = false;
                        for (int y = 0; y < job_role_job_check.length; y++) {
                            if (job_role_job_check[y].equalsIgnoreCase(role_array_spinner[i])) {
                                bln_selected = true;
                                break;
                            }
                        }

                        mXSactHead.setSelected(bln_selected);
                        row.add(mXSactHead);
                    }

                    // Resource 0 is passed because getCustomView inflates spinner_row_item_box
                    // itself; j, always 0 here, becomes iRow.
                    myAdapter = new MyAdapter(this, 0, row, j, job_role_name);
                    listView.setAdapter(myAdapter);

                    // Seeded from the stored status so Done without touching the spinner saves the
                    // existing status.
                    iCurrent = iPos;
                    spStatus.setSelection(iPos);
                    spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            iCurrent = position;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    cursor.moveToNext();
                }
            }
            if (cursor != null) cursor.close();

        }

        private boolean cmpStringNull(String a, String b) {
            return a == null ||!a.equalsIgnoreCase(b);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_product_metro3, menu);
            // Only Done is shown; the other items of the shared menu resource are hidden.
            menu.findItem(R.id.action_done).setVisible(true);
            menu.findItem(R.id.refresh).setVisible(false);
            menu.findItem(R.id.action_add).setVisible(false);
            menu.findItem(R.id.action_settings).setVisible(false);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home) {
                this.onBackPressed();
                return true;
            }
            else if (item.getItemId() == R.id.action_done) {
                // Done saves only when the starter passed CheckService as true; otherwise the tap
                // is consumed and the screen stays open.
                boolean isService = getIntent().getBooleanExtra("CheckService", false);
                if (!isService) return true;
                SaveTransaction();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        /**
         * Writes the spinner status to the org role row keyed by txtCuacc's text and the current
         * org code, and inserts a matching recruit record; the screen closes whether or not
         * anything was written.
         */
        private void SaveTransaction() {
            String s_user_role_cuacc = txtCuacc.getText().toString();
            String status = "";
            // Example: iCurrent 2 gives "reject"; iCurrent -1 gives "", which falls to the final
            // else below and skips all writes.
            status = iCurrent >= 0 ? spStatusAdapter[iCurrent] : "";
            dbUserRole dbuser_role = new dbUserRole(getApplicationContext());
            dbRecruit dbRecruit = new dbRecruit(getApplicationContext());
            ContentValues cv_role = new ContentValues();
            ContentValues cv_org_role = new ContentValues();
            cv_org_role.put("s_org_role_status", status);
            cv_role.put("s_recruit_msg", "");
            boolean active = true;
            // Each of the five spinner statuses is copied unchanged into s_recruit_status; only
            // the empty status leaves active false.
            if(status.equals("reject"))
                cv_role.put("s_recruit_status", "reject");
            else if(status.equals("active"))
                cv_role.put("s_recruit_status", "active");
            else if(status.equals("inactive"))
                cv_role.put("s_recruit_status", "inactive");
            else if(status.equals("hold"))
                cv_role.put("s_recruit_status", "hold");
            else if(status.equals("block"))
                cv_role.put("s_recruit_status", "block");
            else
                active =false;
            if(active) {
                // PleaseUploadToCloud returns the values to insert, so cv_role is replaced before
                // InsertRecruit; AfterSaveTransaction runs after both writes.
                cv_role = dbRecruit.PleaseUploadToCloud(cv_role);
                dbuser_role.UpdateOrgRole(s_user_role_cuacc, _Global.getOrgCode(), cv_org_role);
                dbRecruit.InsertRecruit(s_user_role_cuacc, cv_role);
                dbRecruit.AfterSaveTransaction();
            }

            // No result is set, so a caller waiting with startActivityForResult gets
            // RESULT_CANCELED.
            finish();
        }

        /**
         * Maps null to an empty string so the comma-list code can split and compare it.
         */
        private String getRoleString(String sRole) {
            return sRole != null ? sRole : "";
        }

        /**
         * Renders each modelRoleBox as a text plus checkbox row for both list and drop-down use.
         * listState is the same list handed to the constructor, so ticks recorded through
         * setSelected persist across rebinds.
         */
        public class MyAdapter extends ArrayAdapter<modelRoleBox> {
            private Context mContext;
            private ArrayList<modelRoleBox> listState;
            private MyAdapter myAdapter;
            private boolean isFromView = false;
            private int iRow = 0;
            private String sCuacc = "";

            public MyAdapter(Context context, int resource, List<modelRoleBox> objects, int iRow, String sCuacc) {
                super(context, resource, objects);
                mContext = context;
                this.listState = (ArrayList<modelRoleBox>) objects;
                this.myAdapter = this;
                this.iRow = iRow;
                this.sCuacc = sCuacc;
            }

            @Override
            public View getDropDownView(int position, View view, ViewGroup parent) {
                return getCustomView(position, view, parent);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, convertView, parent);
            }

            public View getCustomView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;// to reuse the items it contains
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    // Inflates with no parent, ignoring the resource id given to the constructor.
                    convertView = mInflater.inflate(R.layout.spinner_row_item_box, null);
                    holder = new ViewHolder();
                    holder.mTextView = (TextView) convertView.findViewById(R.id.text);
                    holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    convertView. setTag (holder);
                } else {
                    holder = (ViewHolder) convertView. getTag ();
                }
                holder.mTextView.setText(listState.get(position).getTitle());
                holder.mCheckBox.setChecked(listState.get(position).isSelected());
                holder.mCheckBox.setVisibility(View.VISIBLE);
                holder.mCheckBox.setTag(position);
                // Disabled, so the list shows the stored roles without letting the user change
                // them.
                holder.mCheckBox.setEnabled(false);
                if(!isOrg) {
                    final ViewHolder finalHolder = holder;
                    // Edits the comma-separated role list held in txtRole for a tick or untick of
                    // this row. A role that checkRoleByName reports as held by an account other
                    // than sCuacc is unticked with a toast naming that holder; otherwise the role
                    // is appended or removed and txtRole updated.
                    holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            boolean selected = finalHolder.mCheckBox.isChecked();
                            String sCuacc_mine = getRoleString(txtRole.getText().toString().trim());

                            String linkProvider = listState.get(position).getTitle();
                            dbUserRole mUserRoleDB = new dbUserRole(ctx);
                            String sCuaccName = mUserRoleDB.checkRoleByName(linkProvider);

                            boolean bEnable = true;
                            if (!sCuaccName.isEmpty()) {
                                if (!sCuacc.equalsIgnoreCase(sCuaccName))
                                    bEnable = false;

                            }

                            if (!bEnable) {
                                //Role to be disabled...
                                finalHolder.mCheckBox.setChecked(false);
                                if (!sCuacc.equalsIgnoreCase(sCuaccName)){
                                    Toast.makeText(ctx, "Role ถูกใช้งานแล้วโดย " + sCuaccName,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {//add/remove from sCuacc_mine
                                modelRoleBox mXSActHead_Mine = listState.get(position);

                                String sCuaccFinal = "";
                                mXSActHead_Mine.setSelected(selected);
                                // Appends with a comma unless the list is empty: "sales" plus
                                // Accounting_firm gives "sales,Accounting_firm", and "" gives just
                                // "Accounting_firm".
                                if (selected) {
                                    if (!sCuacc_mine.trim().isEmpty())
                                        sCuaccFinal = sCuacc_mine + "," + linkProvider;
                                    else
                                        sCuaccFinal = linkProvider; //first

                                } else {
                                    // With two or more entries the first case-insensitive match is
                                    // blanked; with one entry the untick is undone so the last
                                    // role cannot be removed.
                                    String[] splitCuacc = sCuacc_mine.split(",");
                                    if (splitCuacc.length > 1) {
                                        for (int i = 0; i < splitCuacc.length; i++) {
                                            if (splitCuacc[i].equalsIgnoreCase(linkProvider)) {
                                                splitCuacc[i] = "";
                                                break;
                                            }
                                        }
                                    } else {
                                        finalHolder.mCheckBox.setChecked(true);
                                        mXSActHead_Mine.setSelected(true);
                                    }

                                    // Rejoins the non-blank entries with commas: ["sales", ""]
                                    // becomes "sales". For a single entry nothing was blanked, so
                                    // the text comes back unchanged.
                                    int iStart = 0;
                                    String sStr = "";
                                    for (int i = 0; i < splitCuacc.length; i++) {
                                        if (splitCuacc[i].isEmpty()) continue;
                                        if (iStart == 0) {
                                            sStr += splitCuacc[i];
                                            iStart++;
                                        } else {
                                            sStr += "," + splitCuacc[i];
                                        }
                                    }

                                    sCuaccFinal = sStr;
                                }
                                // txtRole is only rewritten when the list actually changed,
                                // ignoring case.
                                if (!sCuaccFinal.equalsIgnoreCase(sCuacc_mine)) {
                                    txtRole.setText(sCuaccFinal);
                                }
                            }

                        }
                    });
                }

                // An empty listener replaces whatever a recycled checkbox carried, so no change
                // callback runs.
                holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
                return convertView;
            }

            private class ViewHolder {
                private TextView mTextView;
                private CheckBox mCheckBox;
            }
        }

        /**
         * Runs its two passes off the main thread: params[0] holds user role values, params[1] org
         * role values or null, so callers must pass two arguments. Only entries flagged "1" in
         * user_role_change or org_role_change are written, each followed by a 500 ms pause. The
         * dialog is shown before and dismissed after, and the activity then finishes.
         */
        private class SaveTask extends AsyncTask<ArrayList<ContentValues>, Integer, String> {
            private final ProgressDialog dialog = new ProgressDialog(UserRole3Activity.this);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                this.dialog.setMessage("Saving...");
                this.dialog.show();
            }

            @Override
            protected String doInBackground(ArrayList<ContentValues>... params) {
                ArrayList<ContentValues> lvCv = params[0];
                int totalLen = lvCv.size();
                dbUserRole db = new dbUserRole(getApplicationContext());
                for (int i = 0; i < totalLen; i++) {
                    ContentValues cv_role = lvCv.get(i);
                    // Every entry must contain user_role_change; getAsString returns null for a
                    // missing key and equalsIgnoreCase would then throw.
                    if (cv_role.getAsString("user_role_change").equalsIgnoreCase("1")) {
                        // The values returned by PleaseUploadToCloud, not the originals, are
                        // written under the entry's own s_user_role_cuacc.
                        db.UpdateRole(cv_role.getAsString("s_user_role_cuacc"), db.PleaseUploadToCloud(cv_role));
                        db.AfterSaveTransaction();
                        Log.d("user_role", "insert");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                db.close();

                ArrayList<ContentValues> lvCvOrg  = params[1];
                if(lvCvOrg!=null) {
                    totalLen = lvCvOrg.size();
                    dbRecruit db_Recruit = new dbRecruit(getApplicationContext());
                    for (int i = 0; i < totalLen; i++) {
                        ContentValues cv_org_role = lvCvOrg.get(i);
                        if (cv_org_role.getAsString("org_role_change").equalsIgnoreCase("1")) {
                            String org = cv_org_role.getAsString("s_org_role_org");
                            String status = cv_org_role.getAsString("s_org_role_status");
                            boolean active = false;
                            ContentValues cv_recruit = new ContentValues();
                            cv_recruit.put("s_recruit_msg", "");
                            // Same status-to-recruit mapping as SaveTransaction, but
                            // case-insensitive; any other status writes nothing for the entry.
                            if (status.equalsIgnoreCase("reject")) {
                                cv_recruit.put("s_recruit_status", "reject");
                                active = true;
                            } else if (status.equalsIgnoreCase("active")) {
                                cv_recruit.put("s_recruit_status", "active");
                                active = true;
                            } else if (status.equalsIgnoreCase("inactive")) {
                                cv_recruit.put("s_recruit_status", "inactive");
                                active = true;
                            } else if (status.equalsIgnoreCase("hold")) {
                                cv_recruit.put("s_recruit_status", "hold");
                                active = true;
                            } else if (status.equalsIgnoreCase("block")) {
                                cv_recruit.put("s_recruit_status", "block");
                                active = true;
                            }

                            if (active) {
                                cv_recruit = db_Recruit.PleaseUploadToCloud(cv_recruit);
                                db.UpdateOrgRole(org, _Global.getOrgCode(), cv_org_role);
                                db_Recruit.InsertRecruit(org, cv_recruit);
                                db_Recruit.AfterSaveTransaction();
                            }
                            // The pause follows every flagged entry, whether or not it was
                            // written.
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    db.close();
                }

                return "result";
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread after the background work; the dialog is dismissed
                // before finish so it does not outlive the activity window.
                dialog.dismiss();
                finish();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {

            }


        }

    }
