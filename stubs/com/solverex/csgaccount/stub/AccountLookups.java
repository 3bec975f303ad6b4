/*
 * Stand-in for the companion account app's look-up and report service (not the real service):
 * answers each s_function from the rows AccountStore holds for the org - the last document number
 * per book, a product by barcode, a partner by tax id, the org's users and roles (and their work
 * hours), the org's own master data again, stock balances and sale/purchase/stock reports summed
 * from the uploaded documents, a document rendered as a PDF, the orgs one can register with, an
 * invoice's credit notes, and an accounting firm's published company profile. QR payment stays
 * unregistered and the org profile's expiry date lies in the past.
 */
package com.solverex.csgaccount.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountLookups {

    /** Functions that send the org's own rows of one table again. */
    private static final Map<String, String> TABLE_OF = new HashMap<>();
    /** Whole-org report stores by function (the user's own report goes to report_db). */
    private static final Map<String, String> ORG_REPORT = new HashMap<>();
    static {
        String[][] t = {{"s_get_my_product", "product"}, {"s_get_my_partner", "partner"},
                {"s_get_company", "company_profile"}, {"s_get_user", "userprofile"},
                {"s_get_config_etax", "config_etax"}, {"s_get_shop", "shop"}, {"s_get_promotion", "promotion_head"},
                {"s_get_partner_branch_head", "partner_branch_head"}, {"s_get_warehouse_branch", "warehouse_branch"},
                {"s_get_how2delivery", "how2delivery"}, {"s_get_on_demand", "on_demand"},
                {"s_get_partner_pd_map", "partner_pdmap"}, {"s_get_translate_by_language", "app_translater"}};
        for (String[] a : t)
            TABLE_OF.put(a[0], a[1]);
        String[][] r = {{"s_get_report_salebyprodbetweendate", "report_org_sale_prod_between_date"},
                {"s_get_report_sale_by_cuacc", "report_org_sale_prod_between_date"},
                {"s_get_report_sales_daily_period_annual", "report_org_sale_prod_between_date"},
                {"s_get_report_salesummary", "report_org_sale_summary"},
                {"s_get_report_sale_off_shift", "report_org_sale_off_shift"},
                {"s_get_report_sale_group_by_cuacc", "report_org_sale_grp_by_cuacc"},
                {"s_get_report_purchasebyprodbetweendate", "report_org_purchase_prod_between_date"},
                {"s_get_report_purchase_daily_period_annual", "report_org_purchase_prod_between_date"},
                {"s_get_report_stock_ending_balance", "report_org_stock_on_hand"},
                {"s_get_report_stock_movement", "report_org_stock_movement"},
                {"s_get_report_stock_movement_fifo", "report_org_stock_movement"},
                {"s_get_report_stock_cuacc_prohero", "report_org_stock_on_hand"},
                {"s_get_report_sale_off_shift_owner", null}, {"s_get_sale_tx", "org_tx_data"},
                {"s_get_buy_tx", "org_tx_data"}, {"s_get_stock_movement", "report_org_stock_movement"}};
        for (String[] a : r)
            ORG_REPORT.put(a[0], a[1]);
    }

    private final AccountStore store;

    AccountLookups(AccountStore store) {
        this.store = store;
    }

    private static JSONObject obj(Object... kv) {
        return AccountStore.obj(kv);
    }

    private static List<JSONObject> one(JSONObject j) {
        List<JSONObject> l = new ArrayList<>();
        l.add(j);
        return l;
    }

    private static JSONObject done(boolean ok, String err) {
        return obj("status", ok ? "1" : "0", "err_msg", ok ? "" : err);
    }

    private List<AccountStore.Row> rows(AccountStore.Org o, String common) {
        List<AccountStore.Row> l = new ArrayList<>();
        for (AccountStore.Row r : o.rows.values())
            if (r.common.equals(common))
                l.add(r);
        return l;
    }

    private static double num(String s) {
        if (s == null)
            return 0;
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.US, "%.2f", d);
    }

    void answer(AccountStore.Session s, Map<String, String> p, AccountStore.Job j) {
        String fn = AccountStore.s(p, "s_function");
        AccountStore.Org o = store.org(s.org);
        AccountStore.Member me = o == null ? null : o.members.get(s.email);
        if (me == null) {
            j.errMsg = "Not a member of " + s.org;
            return;
        }
        if (TABLE_OF.containsKey(fn)) {
            table(s, o, TABLE_OF.get(fn), j, null);
            return;
        }
        if (ORG_REPORT.containsKey(fn) || fn.startsWith("s_get_report_")) {
            if (fn.equals("s_get_report_stock_cuacc_prohero"))
                controlStock(s, o, p);
            report(s, o, fn, p, j);
            return;
        }
        switch (fn) {
            case "":
                if (AccountStore.s(p, "s_common_tabname").isEmpty())
                    j.list = null;
                else
                    table(s, o, AccountStore.s(p, "s_common_tabname"), j, null);
                return;
            case "s_get_last_doc_number":
            case "s_get_last_doc_number_v2":
                lastDocNumbers(o, p, j);
                return;
            case "s_g_product_barcode":
                product(o, AccountStore.s(p, "s_g_product_barcode"), j);
                return;
            case "s_g_person_tax_id":
                partner(o, "s_partner_tax_id", AccountStore.s(p, "s_g_person_tax_id"), j);
                return;
            case "s_g_person_contact_id":
                j.echo.put("s_g_person_contact_id", AccountStore.s(p, "s_g_person_contact_id"));
                partner(o, "s_contact_id", AccountStore.s(p, "s_g_person_contact_id"), j);
                return;
            case "s_get_my_role":
                j.list = one(obj("_plain_app_upload_field", obj("role", me.role, "s_cuacc", me.email, "s_orgcode", o.code,
                        "s_status", me.status)));
                return;
            case "s_get_signup_key":
                j.list = new ArrayList<>();
                if (AccountStore.isManager(me))
                    j.list.add(obj("_plain_app_upload_field", obj("s_signup_key", o.signupKey, "s_orgcode", o.code)));
                return;
            case "s_get_user_in_org": {
                JSONArray a = new JSONArray();
                for (AccountStore.Member m : o.members.values())
                    a.put(obj("s_cuacc", m.email, "s_orgcode", o.code, "s_role", m.role, "s_status", m.status,
                            "s_isteam", m.isteam, "s_access_signin", m.access));
                j.list = one(obj("_plain_app_upload_field", obj("user_in_org", a)));
                return;
            }
            case "s_get_org_role": {
                JSONArray a = new JSONArray();
                for (AccountStore.Org x : store.orgs.values()) {
                    AccountStore.Member m = x.members.get(s.email);
                    if (m != null)
                        a.put(obj("s_target_orgcode", x.code, "s_orgcode", o.code, "s_role", m.role, "s_status", m.status));
                }
                j.list = one(obj("_plain_app_upload_field", obj("org_role", a)));
                return;
            }
            case "s_check_has_recruit":
                j.list = one(obj("_plain_app_upload_field", obj("target_orgcode",
                        o.linkedOrgs.isEmpty() ? "" : o.linkedOrgs.get(0))));
                return;
            case "s_get_org_acc_list":
                j.list = one(obj("_plain_app_upload_field", obj("org_acc_list", registerTargets(o))));
                return;
            case "s_get_business_project":
                j.list = one(obj("_plain_app_upload_field", obj("business_project", registerTargets(o))));
                return;
            case "s_get_sale_credit_note_by_inv": {
                List<AccountStore.Row> found = new ArrayList<>();
                for (AccountStore.Row r : rows(o, "sale_credit_note"))
                    if (!cancelled(r) && r.head.optString("s_scn_head_inv_ref").equalsIgnoreCase(AccountStore.s(p, "s_scn_head_inv_ref")))
                        found.add(r);
                if (found.isEmpty())
                    j.list = new ArrayList<>();
                else
                    table(s, o, "sale_credit_note", j, found);
                return;
            }
            case "search_org_by_full_text": {
                String text = AccountStore.low(AccountStore.s(p, "s_system_msg"));
                JSONArray a = new JSONArray();
                for (AccountStore.Org x : store.orgs.values())
                    if (!text.isEmpty() && AccountStore.low(x.code).contains(text))
                        a.put(obj("s_orgcode", x.code, "s_org_name", x.name));
                j.list = one(obj("_plain_app_upload_field", obj("org_list", a)));
                return;
            }
            case "s_contact_id":
                contactId(s, AccountStore.s(p, "s_contact_id"), j);
                return;
            case "s_get_stock_on_hand":
                stockOnHand(s, o, p, j);
                return;
            case "s_get_org_profile":
                orgProfile(s, o, me, j);
                return;
            case "s_get_image_list":
                images(s, o, p, j);
                return;
            case "qrcode_request":
                j.list = one(obj("status", "-1", "err_msg", "No QR payment account is registered for this org."));
                return;
            case "qrcode_service_payment":
                j.list = one(done(false, "Service fee payment is not available."));
                return;
            case "s_get_document":
            case "print_slip":
                document(s, o, p, j);
                return;
            case "delete_xsact":
                deleteXsact(o, me, p, j);
                return;
            case "QRCODE_CANCEL":
            case "noti_do":
            case "s_req_send_msg":
            case "request_register":
            case "confirm_register":
            case "reject_register":
                j.list = one(done(true, ""));
                return;
            case "s_get_orgmember_acc_list":
            case "s_get_orgmember_youngsmart_list": {
                // the orgs that registered with this org, each as an "orgmember" JSON text
                JSONArray a = new JSONArray();
                for (AccountStore.Org x : store.orgs.values()) {
                    if (!x.linkedOrgs.contains(o.code)) continue;
                    String contact = x.members.isEmpty() ? "" : x.members.values().iterator().next().email;
                    a.put(obj("orgmember", obj("target_orgcode", x.code, "target_company_name", x.name,
                            "target_company_tel", "", "target_company_contact", contact, "target_company_fax", "",
                            "priority", AccountStore.s(p, "s_priority")).toString()));
                }
                j.list = one(obj("_plain_app_upload_field", obj("orgmember", a)));
                return;
            }
            case "s_get_company_acc":
                firmCompany(AccountStore.s(p, "target_org_code"), j);
                return;
            case "s_get_staff_working_time":
                staffWorkingTime(o, j);
                return;
            case "s_prod_type_expenses":
                expenseTypes(o, j);
                return;
            case "s_get_reserv_prod_list_qty":
                reservQty(s, o, p, j);
                return;
            case "s_get_cloud_report":
                cloudReport(s, o, p, j);
                return;
            case "s_get_my_accounting_report":
                accountingReport(s, o, p, j);
                return;
            case "s_get_sale_receipt":
                saleReceipts(s, o, j);
                return;
            default:
                j.list = null;
        }
    }

    /** One set_time record: a row per member of the org, with the start/end time last uploaded for them (else blank). */
    private void staffWorkingTime(AccountStore.Org o, AccountStore.Job j) {
        JSONObject head = obj("s_orgcode", o.code, "s_code_inumber", o.code);
        Map<String, JSONObject> times = new HashMap<>();
        for (AccountStore.Row r : rows(o, "set_time")) {
            head = r.head;
            JSONArray a = r.items.optJSONArray("set_time_item");
            for (int i = 0; a != null && i < a.length(); i++)
                times.put(AccountStore.low(a.optJSONObject(i).optString("s_set_time_cuacc")), a.optJSONObject(i));
        }
        JSONArray items = new JSONArray();
        for (AccountStore.Member m : o.members.values()) {
            JSONObject t = times.containsKey(m.email) ? times.get(m.email) : new JSONObject();
            items.put(obj("s_set_time_cuacc", m.email, "s_set_time_start_time", t.optString("s_set_time_start_time"),
                    "s_set_time_end_time", t.optString("s_set_time_end_time"), "s_orgcode", o.code));
        }
        JSONObject whole = obj("set_time", head, "items", obj("set_time_item", items));
        j.list = one(obj("_plain_app_upload_field", obj("set_time", new JSONArray().put(whole))));
        j.echo.put("s_common_tabname", "set_time");
    }

    /** The org's expense types: each code and name its stored expense documents use, once ("[]" when none). */
    private void expenseTypes(AccountStore.Org o, AccountStore.Job j) {
        Map<String, JSONObject> types = new LinkedHashMap<>();
        for (AccountStore.Row r : rows(o, "expenses")) {
            JSONArray items = r.items.optJSONArray("expenses_item");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject it = items.optJSONObject(i);
                String code = it == null ? "" : it.optString("s_barcode");
                if (!code.isEmpty() && !types.containsKey(code))
                    types.put(code, obj("expenses", obj("s_barcode", code, "s_expenses_name", it.optString("s_expenses_name"))));
            }
        }
        j.list = new ArrayList<>();
        if (!types.isEmpty())
            j.list.add(obj("_plain_app_upload_field", obj("expenses", new JSONArray(types.values()))));
        j.echo.put("s_common_tabname", "expenses");
    }

    /**
     * Stock to reserve for the products asked (s_ja_prod_list): the org's balance of each from its
     * stored purchases and sales; the store keeps no warehouse lots, so each has none listed.
     */
    private void reservQty(AccountStore.Session s, AccountStore.Org o, Map<String, String> p, AccountStore.Job j) {
        Map<String, double[]> bal = balances(o, null);
        JSONArray out = new JSONArray();
        try {
            JSONArray asked = new JSONArray(AccountStore.s(p, "s_ja_prod_list"));
            for (int i = 0; i < asked.length(); i++) {
                String code = asked.getJSONObject(i).optString("s_gprod_code");
                double[] v = bal.get(code);
                JSONObject head = obj("s_code_inumber", code, "s_gid", UUID.randomUUID().toString(), "s_gprod_code", code, "s_gprod_barcode", asked.getJSONObject(i).optString("s_gprod_barcode"),
                        "s_bal_qty", fmt(v == null ? 0 : v[0] - v[1]), "s_po_qty", "0", "s_po_list", "",
                        "s_orgcode", o.code, "s_cuacc", s.email);
                out.put(obj("s_get_reserv_prod_list_qty", head, "items", obj("s_get_reserv_wh_lot", new JSONArray())));
            }
        } catch (JSONException e) {
            j.errMsg = "No product list";
            return;
        }
        j.list = one(obj("_plain_app_upload_field", obj("s_get_reserv_prod_list_qty", out)));
    }

    /**
     * The org's uploaded sales (not cancelled) as sale receipts for e-Tax: each sale whole, its
     * pos_ / s_pos_ tables and columns named etax_ / s_etax_, answered and queued to the session's inbox.
     */
    private void saleReceipts(AccountStore.Session s, AccountStore.Org o, AccountStore.Job j) {
        JSONArray a = new JSONArray();
        for (AccountStore.Row r : rows(o, "point_of_sale0001")) {
            if (cancelled(r))
                continue;
            AccountStore.Row receipt = new AccountStore.Row();
            receipt.gid = r.gid;
            receipt.meta = r.meta;
            receipt.whole = (JSONObject) etax(r.whole);
            a.put(receipt.whole);
            store.push(s, AccountStore.item("s_get_sale_receipt", "s_get_sale_receipt", receipt, o.code));
        }
        j.list = one(obj("_plain_app_upload_field", obj("s_get_sale_receipt", a), "s_common_tabname", "s_get_sale_receipt"));
        j.echo.put("s_common_tabname", "s_get_sale_receipt");
    }

    private static Object etax(Object v) {
        try {
            if (v instanceof JSONArray) {
                JSONArray a = new JSONArray();
                for (int i = 0; i < ((JSONArray) v).length(); i++)
                    a.put(etax(((JSONArray) v).get(i)));
                return a;
            }
            if (!(v instanceof JSONObject))
                return v;
            JSONObject e = new JSONObject();
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                e.put(k.replaceFirst("^(s_)?pos_", "$1etax_"), etax(((JSONObject) v).get(k)));
            }
            return e;
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The org's rows of one table: answered as {"<key>":[rows]} and queued to the session's inbox. */
    private void table(AccountStore.Session s, AccountStore.Org o, String common, AccountStore.Job j,
                       List<AccountStore.Row> only) {
        String key = AccountStore.downloadKey(common);
        if (key == null)
            key = common;
        List<AccountStore.Row> list = only != null ? only : rows(o, common);
        JSONArray a = new JSONArray();
        for (AccountStore.Row r : list) {
            a.put(r.whole);
            store.push(s, AccountStore.item(key, key, r, o.code));
        }
        JSONObject plain = obj(key, a.length() == 0 ? new JSONObject() : a);
        JSONObject e = obj("_plain_app_upload_field", plain, "s_common_tabname", key, "status", "1", "err_msg", "");
        j.list = one(e);
        j.echo.put("s_common_tabname", key);
    }

    /** The highest document number per "<type><book>/<suffix>" prefix, from the org's stored documents. */
    private void lastDocNumbers(AccountStore.Org o, Map<String, String> p, AccountStore.Job j) {
        Map<String, Object[]> best = new LinkedHashMap<>();
        for (String prefix : AccountStore.s(p, "s_prefix").split(",")) {
            int slash = prefix.indexOf('/');
            if (slash < 0)
                continue;
            String head = prefix.substring(0, slash + 1).trim().toLowerCase();
            String tail = prefix.substring(slash + 1).trim().toLowerCase();
            for (AccountStore.Row r : o.rows.values()) {
                String inum = r.head.optString("s_code_inumber", AccountStore.s(r.meta, "s_code_inumber"));
                if (!inum.toLowerCase().startsWith(head) || head.length() < 2)
                    continue;
                String rest = inum.substring(head.length());
                int dash = rest.indexOf('-');
                String run = dash < 0 ? rest : rest.substring(0, dash);
                String suffix = dash < 0 ? "" : rest.substring(dash + 1).toLowerCase();
                if (!tail.isEmpty() && !suffix.startsWith(tail))
                    continue;
                long n;
                try {
                    n = Long.parseLong(run.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                Object[] b = best.get(r.common);
                if (b == null || (Long) b[0] < n)
                    best.put(r.common, new Object[]{n, inum, r});
            }
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Object[]> e : best.entrySet()) {
            AccountStore.Row r = (AccountStore.Row) e.getValue()[2];
            String pkg = AccountStore.s(r.meta, "package_name");
            if (pkg.isEmpty())
                pkg = r.head.optString("s_package_name", AccountStore.s(p, "package_name"));
            a.put(obj("last_doc_number", e.getValue()[1], "s_common_tabname", e.getKey(), "package_name", pkg));
        }
        j.list = one(obj("_plain_app_upload_field", obj("s_get_last_doc_number_v2", a.toString(),
                "s_get_last_doc_number", a.toString())));
    }

    /** A product by barcode: the org's own first, else the descriptive fields another org gave it. */
    private void product(AccountStore.Org o, String barcode, AccountStore.Job j) {
        j.list = new ArrayList<>();
        JSONObject found = null;
        for (AccountStore.Row r : rows(o, "product"))
            if (barcode.equalsIgnoreCase(r.head.optString("s_gprod_barcode")))
                found = r.head;
        if (found == null) {
            for (AccountStore.Org x : store.orgs.values())
                for (AccountStore.Row r : rows(x, "product"))
                    if (found == null && !barcode.isEmpty() && barcode.equalsIgnoreCase(r.head.optString("s_gprod_barcode"))) {
                        found = new JSONObject();
                        for (String k : new String[]{"s_gprod_barcode", "s_gprod_code", "s_gprod_name", "s_gprod_unitm",
                                "s_gprod_umpurch", "s_gprod_umsold", "s_gprod_type", "s_unitm_code"})
                            try {
                                found.put(k, r.head.optString(k));
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                    }
        }
        if (found != null)
            j.list.add(obj("_plain_app_upload_field", obj("g_product", found).toString()));
    }

    /** A partner of the org by tax id (or contact id), flat in gperson form. */
    private void partner(AccountStore.Org o, String field, String value, AccountStore.Job j) {
        j.list = new ArrayList<>();
        for (AccountStore.Row r : rows(o, "partner")) {
            if (value.isEmpty() || !value.equalsIgnoreCase(r.head.optString(field)))
                continue;
            JSONObject g;
            try {
                g = new JSONObject(r.head.toString());
                g.put("gperson_name", r.head.optString("s_partner_name"));
                g.put("s_gperson_taxid", r.head.optString("s_partner_tax_id"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            j.list.add(g);
            return;
        }
    }

    /** A contact id is free unless another account's profile or company already uses it. */
    private void contactId(AccountStore.Session s, String id, AccountStore.Job j) {
        for (AccountStore.Org x : store.orgs.values())
            for (AccountStore.Row r : x.rows.values())
                if ((r.common.equals("userprofile") || r.common.equals("company_profile"))
                        && !id.isEmpty() && id.equalsIgnoreCase(r.head.optString("s_contact_id"))
                        && !(x.code.equalsIgnoreCase(s.org) || s.email.equalsIgnoreCase(r.meta.get("s_cuacc")))) {
                    j.errMsg = "duplicate";
                    return;
                }
        j.list = id.isEmpty() ? new ArrayList<>() : one(obj("s_contact_id", id, "status", "1"));
    }

    /** The org's subscription as recorded: its expiry lies in the past, so the app shows it unpaid. */
    private void orgProfile(AccountStore.Session s, AccountStore.Org o, AccountStore.Member me, AccountStore.Job j) {
        String expired = AccountStore.expired(o.created);
        JSONArray items = new JSONArray();
        for (AccountStore.Member m : o.members.values())
            items.put(obj("s_orgcode", o.code, "s_cuacc", m.email, "s_role", m.role, "s_active", "1",
                    "s_start_date", o.created, "s_end_date", expired, "s_expired_date", expired,
                    "s_price_per_month", "300", "s_gid", "org_profile_item-" + o.code + "-" + m.email,
                    "s_code_inumber", o.code, "s_save_timestamp_upd_edit", AccountStore.now()));
        JSONObject head = obj("s_orgcode", o.code, "s_cuacc", s.email, "s_code_inumber", o.code,
                "s_gid", "org_profile-" + o.code, "s_org_payment_status", "unpaid", "s_org_expire_date", expired,
                "s_save_timestamp_upd_edit", AccountStore.now());
        JSONObject whole = obj("org_profile", head, "items", obj("org_profile_item", items));
        j.list = one(obj("_plain_app_upload_field", obj("org_profile", new JSONArray().put(whole)),
                "s_common_tabname", "org_profile"));
        j.echo.put("s_common_tabname", "org_profile");
    }

    private void images(AccountStore.Session s, AccountStore.Org o, Map<String, String> p, AccountStore.Job j) {
        List<String> gids = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(AccountStore.s(p, "s_file_attachments"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject x = a.optJSONObject(i);
                gids.add(x != null ? x.optString("s_gid", x.optString("pk")) : a.optString(i));
            }
        } catch (JSONException e) {
            // no list: nothing asked for
        }
        List<AccountStore.Row> found = new ArrayList<>();
        for (AccountStore.Row r : rows(o, "local_all_image"))
            if (gids.contains(r.gid))
                found.add(r);
        table(s, o, "local_all_image", j, found);
    }

    private void deleteXsact(AccountStore.Org o, AccountStore.Member me, Map<String, String> p, AccountStore.Job j) {
        if (!AccountStore.isManager(me)) {
            j.list = one(done(false, "Only the org's owner can delete its documents."));
            return;
        }
        long before = (long) num(AccountStore.s(p, "s_delete_time_millisec"));
        for (Iterator<AccountStore.Row> it = o.rows.values().iterator(); it.hasNext(); ) {
            AccountStore.Row r = it.next();
            if ("xsact".equalsIgnoreCase(AccountStore.s(r.meta, "s_table_type")) && AccountStore.millis(r.ts) < before)
                it.remove();
        }
        j.list = one(done(true, ""));
    }

    //==================== stock and reports ====================

    /** One sold or bought line: its document, date, account, product and amounts. */
    private static final class Line {
        String doc, date, cuacc, code, name;
        double qty, amt, price;
        int sign;
        JSONObject head;
    }

    /** A line's amount: its own, else quantity x price as the app's local reports count it. */
    private static double amount(JSONObject it, String pre) {
        String amt = it.optString(pre + "amt").trim();
        return amt.isEmpty() ? num(it.optString(pre + "qty")) * num(it.optString(pre + "price")) : num(amt);
    }

    /** The cash a sale kept: the cash handed over less the change given back. */
    private static double cashKept(JSONObject head, String h) {
        double cash = num(head.optString(h + "payment_cash"));
        return cash > 0 ? cash - num(head.optString(h + "change_amt")) : cash;
    }

    private static String prefixOf(AccountStore.Row r) {
        String t = r.table == null ? "" : r.table;
        return "s_" + (t.endsWith("_head") ? t.substring(0, t.length() - 5) : t) + "_";
    }

    private static String docDate(AccountStore.Row r) {
        String d = r.head.optString("s_docdate");
        if (d.length() < 10)
            d = r.ts == null ? "" : r.ts;
        return d.length() >= 10 ? d.substring(0, 10) : d;
    }

    private static boolean cancelled(AccountStore.Row r) {
        return "1".equals(r.head.optString("s_req_cancel")) || !r.head.optString("s_mark_deleted").isEmpty();
    }

    private List<Line> lines(AccountStore.Org o, String common, int sign, String beg, String end, String cuacc) {
        List<Line> out = new ArrayList<>();
        for (AccountStore.Row r : rows(o, common)) {
            String date = docDate(r);
            if (cancelled(r) || (!beg.isEmpty() && date.compareTo(beg) < 0) || (!end.isEmpty() && date.compareTo(end) > 0))
                continue;
            if (cuacc != null && !cuacc.equalsIgnoreCase(r.meta.get("s_cuacc")))
                continue;
            String pre = prefixOf(r) + "item_";
            JSONArray items = r.items.optJSONArray(prefixOf(r).substring(2) + "item");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject it = items.optJSONObject(i);
                if (it == null)
                    continue;
                Line l = new Line();
                l.doc = r.head.optString("s_code_inumber");
                l.date = date;
                l.cuacc = r.meta.get("s_cuacc");
                l.code = it.optString(pre + "code", it.optString(pre + "barcode"));
                l.name = it.optString(pre + "name");
                l.qty = num(it.optString(pre + "qty"));
                l.amt = amount(it, pre);
                l.price = num(it.optString(pre + "price"));
                l.sign = sign;
                l.head = r.head;
                out.add(l);
            }
        }
        return out;
    }

    private Map<String, double[]> balances(AccountStore.Org o, String cuacc) {
        Map<String, double[]> bal = new LinkedHashMap<>();
        for (Line l : lines(o, "buy_0001", 1, "", "", cuacc))
            add(bal, l.code, l.qty, 0);
        for (Line l : lines(o, "point_of_sale0001", -1, "", "", cuacc))
            add(bal, l.code, 0, l.qty);
        // opening stock and adjustments: in, or out when the document says so
        for (Line l : lines(o, "adjust", 1, "", "", cuacc)) {
            boolean out = "O".equalsIgnoreCase(l.head.optString("s_iotype"));
            add(bal, l.code, out ? 0 : l.qty, out ? l.qty : 0);
        }
        // a transfer note moves stock from its sender to its receiver; the org's total stays
        if (cuacc != null)
            for (Line l : lines(o, "transfer_trm", 1, "", "", null)) {
                boolean in = cuacc.equalsIgnoreCase(l.head.optString("s_transfer_head_cuacc_in"));
                if (in || cuacc.equalsIgnoreCase(l.head.optString("s_transfer_head_cuacc_out")))
                    add(bal, l.code, in ? l.qty : 0, in ? 0 : l.qty);
            }
        return bal;
    }

    private static void add(Map<String, double[]> m, String k, double in, double out) {
        double[] v = m.get(k);
        if (v == null)
            m.put(k, v = new double[2]);
        v[0] += in;
        v[1] += out;
    }

    private void stockOnHand(AccountStore.Session s, AccountStore.Org o, Map<String, String> p, AccountStore.Job j) {
        List<String> asked = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(AccountStore.s(p, "s_prod_code"));
            for (int i = 0; i < a.length(); i++)
                asked.add(a.getJSONObject(i).optString("s_prod_code"));
        } catch (JSONException e) {
            // none listed: every product
        }
        if (asked.isEmpty())
            for (AccountStore.Row r : rows(o, "product"))
                asked.add(r.head.optString("s_gprod_code"));
        JSONArray items = new JSONArray();
        String[] codes = {"stock_on_hand_org", "stock_on_hand_cuacc"};
        for (int k = 0; k < 2; k++) {
            Map<String, double[]> bal = balances(o, k == 0 ? null : s.email);
            for (String code : asked) {
                double[] v = bal.get(code);
                items.put(obj("s_stock_code", codes[k], "s_prod_code", code,
                        "s_bal_qty", fmt(v == null ? 0 : v[0] - v[1]), "s_status", "1"));
            }
        }
        JSONObject whole = obj("stock_on_hand", obj("s_orgcode", o.code, "s_cuacc", s.email), "items",
                obj("stock_on_hand_item", items));
        j.list = one(obj("_plain_app_upload_field", obj("stock_on_hand", new JSONArray().put(whole))));
    }

    private JSONObject item(String fn, String source, AccountStore.Org o, String cuacc, Object... kv) {
        JSONObject it = obj(kv);
        try {
            it.put("s_report_code", fn);
            it.put("s_report_source", source);
            it.put("s_orgcode", o.code);
            if (!it.has("s_cuacc"))
                it.put("s_cuacc", cuacc);
            it.put("s_gid", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return it;
    }

    /** The report's rows for one account (cuacc) or the whole org (null). */
    private JSONArray reportItems(AccountStore.Org o, String fn, String source, String beg, String end, String cuacc,
                                  double[] total) {
        JSONArray out = new JSONArray();
        boolean buy = fn.contains("purchase") || fn.equals("s_get_buy_tx");
        if (fn.contains("stock")) {
            Map<String, String> names = new HashMap<>();
            for (AccountStore.Row r : rows(o, "product"))
                names.put(r.head.optString("s_gprod_code"), r.head.optString("s_gprod_name"));
            if (fn.contains("movement")) {
                List<Line> all = lines(o, "buy_0001", 1, beg, end, cuacc);
                all.addAll(lines(o, "point_of_sale0001", -1, beg, end, cuacc));
                for (Line l : all)
                    out.put(item(fn, source, o, l.cuacc, "s_gprod_code", l.code, "s_gprod_name", l.name, "s_code", l.doc,
                            "s_doc_date", l.date, "s_docdate", l.date, "s_qty", fmt(l.sign * l.qty),
                            "s_item_sum_net_amt", fmt(l.sign * l.amt)));
                return out;
            }
            for (Map.Entry<String, double[]> e : balances(o, cuacc).entrySet()) {
                double q = e.getValue()[0] - e.getValue()[1];
                total[0] += q;
                out.put(item(fn, source, o, cuacc, "s_gprod_code", e.getKey(), "s_gprod_name",
                        names.containsKey(e.getKey()) ? names.get(e.getKey()) : "", "s_qty", fmt(q),
                        "s_qty_period", fmt(e.getValue()[0]), "s_qty_annual", fmt(e.getValue()[1])));
            }
            return out;
        }
        String common = buy ? "buy_0001" : "point_of_sale0001";
        if (fn.contains("prod") || fn.contains("period_annual")) {
            Map<String, Line> sum = new LinkedHashMap<>();
            for (Line l : lines(o, common, 1, beg, end, cuacc)) {
                Line t = sum.get(l.date + "|" + l.code);
                if (t == null) {
                    sum.put(l.date + "|" + l.code, l);
                } else {
                    t.qty += l.qty;
                    t.amt += l.amt;
                }
            }
            for (Line l : sum.values()) {
                total[0] += l.amt;
                out.put(item(fn, source, o, cuacc, "s_docdate", l.date, "s_gprod_code", l.code, "s_gprod_name", l.name,
                        "s_code", l.code, "s_qty", fmt(l.qty), "s_amt", fmt(l.amt), "s_netamt", fmt(l.amt),
                        "s_discamt", "0", "s_price", fmt(l.qty == 0 ? 0 : l.amt / l.qty)));
            }
            return out;
        }
        if (fn.endsWith("_tx")) {
            for (AccountStore.Row r : rows(o, common)) {
                String date = docDate(r);
                if ((cuacc != null && !cuacc.equalsIgnoreCase(r.meta.get("s_cuacc"))) || cancelled(r)
                        || (!beg.isEmpty() && date.compareTo(beg) < 0) || (!end.isEmpty() && date.compareTo(end) > 0))
                    continue;
                double net = num(r.head.optString(prefixOf(r) + "head_total_paid_amt"));
                total[0] += net;
                out.put(item(fn, source, o, r.meta.get("s_cuacc"), "s_code", r.head.optString("s_code_inumber"),
                        "s_docdate", date, "s_netamt", fmt(net)));
            }
            return out;
        }
        if (fn.equals("s_get_report_salesummary")) {
            // one row per sale (date, number, amounts, payment type, remark); cash and credit go to the head
            for (AccountStore.Row r : rows(o, "point_of_sale0001")) {
                String date = docDate(r);
                String h = "s_pos_head_";
                if ((cuacc != null && !cuacc.equalsIgnoreCase(r.meta.get("s_cuacc"))) || cancelled(r)
                        || (!beg.isEmpty() && date.compareTo(beg) < 0) || (!end.isEmpty() && date.compareTo(end) > 0))
                    continue;
                double net = num(r.head.optString(h + "total_paid_amt"));
                double disc = num(r.head.optString(h + "disc_amt"));
                double vat = num(r.head.optString(h + "vat_amt"));
                total[0] += net;
                total[1] += disc;
                total[2] += vat;
                total[3] += net + disc;
                total[4] += cashKept(r.head, h);
                total[5] += num(r.head.optString(h + "payment_credit"));
                out.put(item(fn, source, o, r.meta.get("s_cuacc"), "s_docdate", date, "s_code", r.head.optString("s_code_inumber"),
                        "s_amt", fmt(net + disc), "s_discamt", fmt(disc), "s_vatamt", fmt(vat), "s_netamt", fmt(net),
                        "s_pay_type", r.head.optString(h + "payment_type"), "s_more_desc1", r.head.optString("s_more_desc1")));
            }
            return out;
        }
        // sale totals per account: cash, credit, deposit, normal / cancelled sales, discounts, credit notes
        Map<String, double[]> per = new LinkedHashMap<>();
        for (AccountStore.Row r : rows(o, "point_of_sale0001")) {
            String date = docDate(r);
            String who = r.meta.get("s_cuacc");
            if ((cuacc != null && !cuacc.equalsIgnoreCase(who)) || (!beg.isEmpty() && date.compareTo(beg) < 0)
                    || (!end.isEmpty() && date.compareTo(end) > 0))
                continue;
            double[] v = per.get(who);
            if (v == null)
                per.put(who, v = new double[12]);
            String h = "s_pos_head_";
            double net = num(r.head.optString(h + "total_paid_amt"));
            double disc = num(r.head.optString(h + "disc_amt"));
            if (cancelled(r)) {
                v[4] += net;
                continue;
            }
            v[0] += cashKept(r.head, h);
            v[1] += num(r.head.optString(h + "payment_credit"));
            v[2] += num(r.head.optString(h + "deposit_total_paid_amt"));
            v[3] += net;
            v[5] += num(r.head.optString(h + "deposit_total_paid_amt")) > 0 ? 1 : 0;
            v[6] += disc;
            v[7] += disc > 0 ? 1 : 0;
            v[10] += num(r.head.optString(h + "vat_amt"));
            v[11] += net + disc;
        }
        for (AccountStore.Row r : rows(o, "pos_credit_head")) {
            String date = docDate(r);
            String who = r.meta.get("s_cuacc");
            if ((cuacc != null && !cuacc.equalsIgnoreCase(who)) || cancelled(r) || (!beg.isEmpty() && date.compareTo(beg) < 0)
                    || (!end.isEmpty() && date.compareTo(end) > 0))
                continue;
            double[] v = per.get(who);
            if (v == null)
                per.put(who, v = new double[12]);
            v[8] += 1;
            v[9] += num(r.head.optString("s_pos_credit_head_total_paid_amt"));
        }
        for (Map.Entry<String, double[]> e : per.entrySet()) {
            double[] v = e.getValue();
            total[0] += v[3];
            total[1] += v[6];
            total[2] += v[10];
            total[3] += v[11];
            total[4] += v[0];
            total[5] += v[1];
            out.put(item(fn, source, o, e.getKey(), "s_cuacc", e.getKey(), "s_cash_amt", fmt(v[0]), "s_credit_amt", fmt(v[1]),
                    "s_dep_amt", fmt(v[2]), "s_total_sale_normal", fmt(v[3]), "s_total_sale_cancel", fmt(v[4]),
                    "s_total_sale_deposit", fmt(v[5]), "s_total_disc_amt", fmt(v[6]), "s_total_sale_disc", fmt(v[7]),
                    "s_total_doc_sale_credit", fmt(v[8]), "s_sale_credit_amt", fmt(v[9]), "s_sale_credit_disc_amt", "0",
                    "s_amt", fmt(v[11]), "s_discamt", fmt(v[6]), "s_vatamt", fmt(v[10]), "s_netamt", fmt(v[3]),
                    "s_sum_cash_amount", fmt(v[0]), "s_sum_credit_amount", fmt(v[1])));
        }
        return out;
    }

    /**
     * A report computed from the org's uploaded sales, purchases and stock: the user's own rows go
     * to report_db, the whole org's (for an owner or administrator) to the function's org store.
     */
    private void report(AccountStore.Session s, AccountStore.Org o, String fn, Map<String, String> p, AccountStore.Job j) {
        String beg = AccountStore.s(p, "s_report_begdate");
        String end = AccountStore.s(p, "s_report_enddate");
        beg = beg.length() > 10 ? beg.substring(0, 10) : beg;
        end = end.length() > 10 ? end.substring(0, 10) : end;
        String source = AccountStore.s(p, "s_report_source");
        List<String[]> targets = new ArrayList<>();
        targets.add(new String[]{fn.endsWith("_tx") ? "cuacc_tx_data" : "report_db", s.email});
        String orgKey = ORG_REPORT.get(fn);
        if (orgKey != null && AccountStore.isManager(o.members.get(s.email)))
            targets.add(new String[]{orgKey, null});
        JSONObject plain = new JSONObject();
        for (String[] t : targets) {
            double[] total = new double[6];
            JSONArray items = reportItems(o, fn, source, beg, end, t[1], total);
            String gid = UUID.randomUUID().toString();
            String now = AccountStore.now();
            JSONObject head = obj("s_report_code", fn, "s_report_name", fn, "s_report_at_time", now,
                    "s_report_time_request", p.containsKey("s_save_timestamp_upd_edit") ? p.get("s_save_timestamp_upd_edit") : now,
                    "s_report_layout", AccountStore.s(p, "s_report_layout"), "s_report_begdate", beg,
                    "s_report_enddate", end, "s_report_source", source, "s_report_netamt", fmt(total[0]),
                    "s_sum_net_amount", fmt(total[0]), "s_sum_disc_amount", fmt(total[1]),
                    "s_sum_vat_amount", fmt(total[2]), "s_sum_amount", fmt(total[3]), "s_sum_cash_amount", fmt(total[4]),
                    "s_sum_credit_amount", fmt(total[5]), "s_orgcode", o.code,
                    "s_cuacc", s.email, "s_code_inumber", fn + "|" + source + "|" + (t[1] == null ? "org" : t[1]),
                    "s_gid", gid, "s_save_timestamp_upd_edit", now);
            JSONObject whole = obj("report_head", head, "items", obj("s_report_data", items));
            AccountStore.Row row = new AccountStore.Row();
            row.whole = whole;
            row.gid = gid;
            row.meta = new HashMap<>();
            row.meta.put("s_cuacc", s.email);
            store.push(s, AccountStore.item(t[0], t[0], row, o.code));
            try {
                plain.put(t[0], new JSONArray().put(whole));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        j.list = one(obj("_plain_app_upload_field", plain, "s_common_tabname", targets.get(0)[0], "status", "1", "err_msg", ""));
        j.echo.put("s_common_tabname", targets.get(0)[0]);
    }

    //==================== executive reports (s_get_cloud_report) ====================

    /** One customer's, vendor's or product's amounts: this year to date, last year, per year. */
    private static final class Ytd {
        String name;
        double ytd, ytdLy, totalLy, qty, qtyLy;
        String last = "";
        double[] years = new double[3];
    }

    private static void ytd(Map<String, Ytd> m, String code, String name, int y, String date, String sameDayLy,
                            double amt, double qty) {
        Ytd t = m.get(code);
        if (t == null) {
            m.put(code, t = new Ytd());
            t.name = name;
        }
        t.years[y] += amt;
        if (date.compareTo(t.last) > 0)
            t.last = date;
        if (y == 0) {
            t.ytd += amt;
            t.qty += qty;
        } else if (y == 1) {
            t.totalLy += amt;
            t.qtyLy += qty;
            if (date.compareTo(sameDayLy) <= 0)
                t.ytdLy += amt;
        }
    }

    /**
     * s_get_cloud_report: the executive report tables computed from the org's uploaded sales,
     * purchases and products, queued to the session as one local_cloudreport download: sales per
     * month for this year and the two before, sales by customer (with each year's top ten), sales
     * by product, purchases by vendor, the stock balance and turnover per product, and the
     * customer, vendor and product lists.
     */
    private void cloudReport(AccountStore.Session s, AccountStore.Org o, Map<String, String> p, AccountStore.Job j) {
        String now = AccountStore.now();
        int year = Integer.parseInt(now.substring(0, 4));
        String sameDayLy = (year - 1) + now.substring(4, 10);
        double[][] monthly = new double[3][12];
        Map<String, Ytd> customers = new LinkedHashMap<>(), vendors = new LinkedHashMap<>(), products = new LinkedHashMap<>();
        for (String common : new String[]{"point_of_sale0001", "buy_0001"}) {
            boolean sale = common.startsWith("point");
            for (AccountStore.Row r : rows(o, common)) {
                String date = docDate(r);
                int y = date.length() < 10 || cancelled(r) ? -1 : year - Integer.parseInt(date.substring(0, 4));
                if (y < 0 || y > 2)
                    continue;
                String h = prefixOf(r) + "head_";
                double net = num(r.head.optString(h + "total_paid_amt"));
                if (sale)
                    monthly[y][Integer.parseInt(date.substring(5, 7)) - 1] += net;
                ytd(sale ? customers : vendors, r.head.optString(h + "gperson_code"), r.head.optString(h + "gperson_name"),
                        y, date, sameDayLy, net, 0);
            }
        }
        for (Line l : lines(o, "point_of_sale0001", 1, (year - 1) + "-01-01", "", null))
            ytd(products, l.code, l.name, year - Integer.parseInt(l.date.substring(0, 4)), l.date, sameDayLy, l.amt, l.qty);
        Map<String, double[]> bal = balances(o, null);
        Map<String, String> names = new HashMap<>();
        for (AccountStore.Row r : rows(o, "product"))
            names.put(r.head.optString("s_gprod_code"), r.head.optString("s_gprod_name"));
        for (Map.Entry<String, Ytd> e : products.entrySet())
            names.put(e.getKey(), e.getValue().name);

        String[] month = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        JSONArray salesSummary = new JSONArray();
        for (int y = 0; y < 3; y++) {
            JSONObject row = obj("Year", String.valueOf(year - y));
            double total = 0;
            for (int m = 0; m < 12; m++) {
                put(row, month[m], fmt(monthly[y][m]));
                total += monthly[y][m];
            }
            salesSummary.put(put(row, "Total", fmt(total)));
        }
        JSONArray byCustomer = new JSONArray(), byVendor = new JSONArray(), byProduct = new JSONArray(),
                productBalance = new JSONArray(), inventory = new JSONArray(), turnover = new JSONArray();
        for (Map.Entry<String, Ytd> e : customers.entrySet()) {
            Ytd t = e.getValue();
            byCustomer.put(obj("CustCode", e.getKey(), "CustName", t.name, "ValumnYTD", fmt(t.ytd), "YTD_LY", fmt(t.ytdLy),
                    "Diff", fmt(t.ytd - t.ytdLy), "Total_LY", fmt(t.totalLy)));
        }
        JSONArray[] topTen = new JSONArray[3];
        for (int y = 0; y < 3; y++) {
            final int k = y;
            List<Map.Entry<String, Ytd>> sorted = new ArrayList<>(customers.entrySet());
            sorted.sort((a, b) -> Double.compare(b.getValue().years[k], a.getValue().years[k]));
            topTen[y] = new JSONArray();
            for (Map.Entry<String, Ytd> e : sorted)
                if (topTen[y].length() < 10 && e.getValue().years[y] > 0)
                    topTen[y].put(obj("CustomerGrp", e.getValue().name, "Summary", fmt(e.getValue().years[y])));
        }
        for (Ytd t : vendors.values())
            byVendor.put(obj("Vendor_Name", t.name, "Volumn_YTD", fmt(t.ytd), "YTD_LY", fmt(t.ytdLy),
                    "Diff", fmt(t.ytd - t.ytdLy), "Total_LY", fmt(t.totalLy)));
        for (Ytd t : products.values())
            byProduct.put(obj("ProdName", t.name, "YTD", fmt(t.ytd), "YTD_LY", fmt(t.ytdLy),
                    "Diff", fmt(t.ytd - t.ytdLy), "Total_LY", fmt(t.totalLy)));
        for (Map.Entry<String, double[]> e : bal.entrySet()) {
            String name = names.containsKey(e.getKey()) ? names.get(e.getKey()) : e.getKey();
            double q = e.getValue()[0] - e.getValue()[1];
            Ytd t = products.containsKey(e.getKey()) ? products.get(e.getKey()) : new Ytd();
            productBalance.put(obj("ProdName", name, "YTD", fmt(t.qty), "YTD_LY", fmt(t.qtyLy), "Bal_QTY", fmt(q)));
            inventory.put(obj("Product_Name", name, "QTY_Stock_Balance", fmt(q), "Net_Qty", fmt(q)));
            turnover.put(obj("Product_Name", name, "Sale_QTY_LY", fmt(t.qtyLy), "Sales_QTY_YTD", fmt(t.qty),
                    "Balance_QTY", fmt(q), "Available", fmt(q), "Turnover_Rate", q > 0 ? fmt(Math.round(t.qty / q * 100) / 100.0) : "",
                    "Last_Sale_Date", t.last));
        }
        // the partner and product lists: this year's volume, address, balance and last prices
        Map<String, JSONObject> partners = new HashMap<>(), prods = new LinkedHashMap<>();
        for (AccountStore.Row r : rows(o, "partner"))
            partners.put(r.head.optString("s_gperson_code"), r.head);
        for (AccountStore.Row r : rows(o, "product"))
            prods.put(r.head.optString("s_gprod_code"), r.head);
        JSONArray customerDetail = new JSONArray(), vendorDetail = new JSONArray(), productDetail = new JSONArray();
        for (int k = 0; k < 2; k++)
            for (Map.Entry<String, Ytd> e : (k == 0 ? customers : vendors).entrySet()) {
                JSONObject ph = partners.get(e.getKey());
                String address = ph == null ? "" : (ph.optString("s_partner_address1") + " " + ph.optString("s_partner_address2")).trim();
                if (k == 0)
                    customerDetail.put(obj("Customer_Code", e.getKey(), "Customer_Name", e.getValue().name, "Address", address,
                            "Sales_volume_YTD", fmt(e.getValue().ytd)));
                else
                    vendorDetail.put(obj("Vendor_Code", e.getKey(), "Vendor_Name", e.getValue().name, "Address", address,
                            "Purchase_volume_YTD", fmt(e.getValue().ytd)));
            }
        Map<String, Line> lastSale = new HashMap<>(), lastBuy = new HashMap<>();
        for (int k = 0; k < 2; k++)
            for (Line l : lines(o, k == 0 ? "point_of_sale0001" : "buy_0001", 1, "", "", null)) {
                Map<String, Line> last = k == 0 ? lastSale : lastBuy;
                if (!last.containsKey(l.code) || l.date.compareTo(last.get(l.code).date) >= 0)
                    last.put(l.code, l);
            }
        java.util.Set<String> codes = new java.util.LinkedHashSet<>(prods.keySet());
        codes.addAll(bal.keySet());
        for (String code : codes) {
            JSONObject pr = prods.get(code);
            double[] v = bal.get(code);
            productDetail.put(obj("Product_Code", code, "Product_Name", names.containsKey(code) ? names.get(code) : "",
                    "Balance_QTY", fmt(v == null ? 0 : v[0] - v[1]),
                    "Last_Sales_Price", lastSale.containsKey(code) ? fmt(lastSale.get(code).price) : "",
                    "Last_Purchase_Price", lastBuy.containsKey(code) ? fmt(lastBuy.get(code).price) : "",
                    "Standard_Cost", pr == null ? "" : pr.optString("s_gprod_cost_price"),
                    "Product_Group", pr == null ? "" : pr.optString("s_gprod_group_hashtag")));
        }

        String source = AccountStore.s(p, "s_report_source");
        String branch = AccountStore.s(p, "s_branch").isEmpty() ? "00000" : AccountStore.s(p, "s_branch");
        JSONArray header = new JSONArray().put(obj("LastUpdate", now, "NextUpdate", now, "s_report_source", source));
        Object[][] reports = {{"OVERALL_SALES_SUMMARY", salesSummary}, {"SALES_BY_CUSTOMER", byCustomer, null, topTen[2], topTen[1], topTen[0]},
                {"SALES_BY_PRODUCT", byProduct, productBalance}, {"PURCHASE_BY_VENDOR", byVendor},
                {"OVERALL_INVENTORY_SUMMARY", inventory}, {"INVENTORY_TURNOVER", turnover},
                {"CUSTOMER_DETAIL", customerDetail}, {"VENDOR_DETAIL", vendorDetail}, {"PRODUCT_DETAIL", productDetail}};
        JSONArray all = new JSONArray();
        for (Object[] r : reports) {
            JSONObject rep = obj("REPORT_NAME", r[0], "REPORT_HEADER", header.toString(), "s_orgcode", o.code,
                    "s_company", AccountStore.s(p, "s_company").isEmpty() ? "@01" : AccountStore.s(p, "s_company"),
                    "s_branch", branch, "s_gid", UUID.randomUUID().toString());
            for (int d = 1; d < r.length; d++)
                if (r[d] != null)
                    put(rep, "DATA" + d, r[d].toString());
            all.put(rep);
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("s_common_tabname", "local_cloudreport");
        m.put("_plain_app_upload_field", all.toString());
        m.put("s_gid", UUID.randomUUID().toString());
        m.put("s_orgcode", o.code);
        m.put("s_cuacc", s.email);
        store.push(s, m);
        j.list = one(done(true, ""));
    }

    private static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    //==================== financial statements (s_get_my_accounting_report) ====================

    private static final String[] STATEMENT_FIELDS = {"s_statement_doc_type", "s_statement_start_date",
            "s_statement_end_date", "s_statement_sine_year", "s_statement_is_year", "s_statement_compare_before_year",
            "s_report_source", "s_company"};

    /**
     * s_get_my_accounting_report, or a statement row asked for ("request") through the upload: the
     * asked statement joins the org's statements, and all of them go back to the session as one
     * "statement" download, each with its PDF (s_file_data, base64) rendered from the org's sales
     * and purchases of the statement's period.
     */
    private void accountingReport(AccountStore.Session s, AccountStore.Org o, Map<String, String> p, AccountStore.Job j) {
        String gid = AccountStore.s(p, "s_gid");
        if (!gid.isEmpty() && !o.rows.containsKey("statement|" + gid)) {
            AccountStore.Row r = new AccountStore.Row();
            r.common = "statement";
            r.table = "statement";
            r.gid = gid;
            r.ts = AccountStore.now();
            r.meta = new HashMap<>();
            r.meta.put("s_cuacc", s.email);
            r.head = obj("s_gid", gid, "s_code_inumber", gid, "s_orgcode", o.code, "s_cuacc", s.email);
            for (String k : STATEMENT_FIELDS)
                put(r.head, k, AccountStore.s(p, k));
            r.items = new JSONObject();
            o.rows.put("statement|" + gid, r);
        }
        statements(s, o);
        j.list = one(obj("err_accounting_from", ""));
    }

    /** The org's statements, each rendered, as one "statement" download to the session. */
    void statements(AccountStore.Session s, AccountStore.Org o) {
        if (s == null)
            return;
        JSONArray all = new JSONArray();
        for (AccountStore.Row r : rows(o, "statement"))
            all.put(obj("statement", statement(o, r.head), "items", new JSONObject()));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("s_common_tabname", "statement");
        m.put("_plain_app_upload_field", obj("statement", all).toString());
        m.put("s_gid", UUID.randomUUID().toString());
        m.put("s_orgcode", o.code);
        m.put("s_cuacc", s.email);
        store.push(s, m);
    }

    /** A statement row with its PDF: sales, purchases and their difference over the period. */
    private JSONObject statement(AccountStore.Org o, JSONObject asked) {
        JSONObject h;
        try {
            h = new JSONObject(asked.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String type = h.optString("s_statement_doc_type"), beg = h.optString("s_statement_start_date"),
                end = h.optString("s_statement_end_date");
        List<String> text = new ArrayList<>();
        text.add("Statement " + type + "   org " + o.code);
        text.add("Period " + beg + " to " + end);
        double[] sums = new double[2];
        int[] docs = new int[2];
        String[] commons = {"point_of_sale0001", "buy_0001"};
        for (int k = 0; k < 2; k++)
            for (AccountStore.Row r : rows(o, commons[k])) {
                String date = docDate(r);
                if (cancelled(r) || date.compareTo(beg) < 0 || (!end.isEmpty() && date.compareTo(end) > 0))
                    continue;
                sums[k] += num(r.head.optString(prefixOf(r) + "head_total_paid_amt"));
                docs[k]++;
            }
        text.add("Sales (" + docs[0] + " documents)   " + String.format(java.util.Locale.US, "%.2f", sums[0]));
        text.add("Purchases (" + docs[1] + " documents)   " + String.format(java.util.Locale.US, "%.2f", sums[1]));
        text.add("Sales less purchases   " + String.format(java.util.Locale.US, "%.2f", sums[0] - sums[1]));
        put(h, "s_statement_status", "complete");
        put(h, "s_file_type", "pdf");
        put(h, "s_file_display_name", type + "_" + beg + ".pdf");
        put(h, "s_file_data", java.util.Base64.getEncoder().encodeToString(pdf(text)));
        put(h, "s_save_timestamp_upd_edit", AccountStore.now());
        return h;
    }

    /** A one-page PDF with one line of Helvetica text each, written out by hand. */
    static byte[] pdf(List<String> lines) {
        StringBuilder t = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
        for (String l : lines)
            t.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        t.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + t.length() + " >>\nstream\n" + t + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets)
            pdf.append(String.format(java.util.Locale.US, "%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * s_get_document / print_slip: the asked document (by its gid, else its number) rendered from
     * its uploaded head and items as a one-page PDF, in the document_pdf form dbDocument saves;
     * "[]" when the org holds no such document.
     */
    private void document(AccountStore.Session s, AccountStore.Org o, Map<String, String> p, AccountStore.Job j) {
        String gid = AccountStore.s(p, "s_gid"), code = AccountStore.s(p, "doccode");
        AccountStore.Row doc = null;
        for (AccountStore.Row r : o.rows.values())
            if (r.table != null && (r.gid.equals(gid) || (doc == null && !code.isEmpty()
                    && code.equalsIgnoreCase(r.head.optString("s_code_inumber")))))
                doc = r;
        j.list = new ArrayList<>();
        if (doc == null)
            return;
        String h = prefixOf(doc) + "head_", pre = prefixOf(doc) + "item_";
        String number = doc.head.optString("s_code_inumber", code);
        List<String> text = new ArrayList<>();
        text.add(AccountStore.s(p, "doctype") + " " + number + "   " + docDate(doc));
        text.add(doc.head.optString(h + "gperson_code") + " " + doc.head.optString(h + "gperson_name"));
        JSONArray items = doc.items.optJSONArray(prefixOf(doc).substring(2) + "item");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            text.add(it.optString(pre + "name") + "   " + it.optString(pre + "qty") + " x " + it.optString(pre + "price")
                    + " = " + String.format(java.util.Locale.US, "%.2f", amount(it, pre)));
        }
        text.add("Total   " + doc.head.optString(h + "total_paid_amt"));
        JSONObject head = obj("s_gid", gid.isEmpty() ? doc.gid : gid, "s_code_inumber", gid.isEmpty() ? doc.gid : gid,
                "doccode", number, "doctype", AccountStore.s(p, "doctype"), "s_file_type", "pdf",
                "s_file_display_name", number.replace('/', '-'), "s_file_data",
                java.util.Base64.getEncoder().encodeToString(pdf(text)), "s_orgcode", o.code, "s_cuacc", s.email,
                "s_save_timestamp_upd_edit", AccountStore.now());
        j.list.add(obj("_plain_app_upload_field", obj("document_pdf",
                new JSONArray().put(obj("document_pdf", head, "items", new JSONObject())))));
        j.echo.put("s_common_tabname", "document_pdf");
    }

    //==================== stock-control report (s_get_report_stock_cuacc_prohero) ====================

    /**
     * The stock one customer holds from the org's sales to it, queued to the session as a
     * report_control_stock download: the period's delivery documents (s_report_data: code, products,
     * quantity, amount) and, per product (s_report_bottom), the quantity delivered before the
     * period (begin), in it, the transfers in and out (no transfer document names a customer's
     * stock, so none) and the balance.
     */
    private void controlStock(AccountStore.Session s, AccountStore.Org o, Map<String, String> p) {
        String cus = AccountStore.s(p, "s_report_cus_code");
        String code = AccountStore.s(p, "s_quest_num");
        String beg = AccountStore.s(p, "s_report_begdate"), end = AccountStore.s(p, "s_report_enddate");
        Map<String, double[]> qty = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        String cusName = "";
        JSONArray data = new JSONArray();
        for (AccountStore.Row r : rows(o, "point_of_sale0001")) {
            String h = prefixOf(r) + "head_";
            String date = docDate(r);
            if (cancelled(r) || !cus.equalsIgnoreCase(r.head.optString(h + "gperson_code")) || (!end.isEmpty() && date.compareTo(end) > 0))
                continue;
            cusName = r.head.optString(h + "gperson_name");
            boolean before = date.compareTo(beg) < 0;
            double docQty = 0, docAmt = 0;
            JSONArray prods = new JSONArray();
            JSONArray items = r.items.optJSONArray("pos_item");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject it = items.optJSONObject(i);
                String prod = it.optString("s_pos_item_code", "");
                if (prod.isEmpty())
                    prod = it.optString("s_pos_item_barcode");
                names.put(prod, it.optString("s_pos_item_name"));
                double q = num(it.optString("s_pos_item_qty"));
                double[] v = qty.get(prod);
                if (v == null)
                    qty.put(prod, v = new double[3]);
                v[before ? 0 : 1] += q;
                if (!before) {
                    v[2] += amount(it, "s_pos_item_");
                    docQty += q;
                    docAmt += amount(it, "s_pos_item_");
                    prods.put(obj("s_gprod_code", prod, "s_qty", fmt(q)));
                }
            }
            if (!before)
                data.put(obj("s_report_code", code, "s_code", r.head.optString("s_code_inumber"), "s_docdate", date,
                        "s_ja_prod", prods.toString(), "s_total_qty", fmt(docQty), "s_total_amt", fmt(docAmt),
                        "s_partner_pdmap_code", cus, "s_orgcode", o.code, "s_cuacc", s.email,
                        "s_gid", UUID.randomUUID().toString()));
        }
        String now = AccountStore.now();
        JSONArray bottom = new JSONArray();
        for (Map.Entry<String, double[]> e : qty.entrySet()) {
            double[] v = e.getValue();
            bottom.put(obj("s_report_code", code, "s_gprod_code", e.getKey(), "s_partner_pdmap_code", e.getKey(),
                    "s_partner_pdmap_name", names.get(e.getKey()), "s_begin_balance", fmt(v[0]), "s_delivery_balance", fmt(v[1]),
                    "s_transfer_in", "0", "s_transfer_out", "0", "s_balance", fmt(v[0] + v[1]),
                    "s_price", fmt(v[1] == 0 ? 0 : v[2] / v[1]), "s_orgcode", o.code, "s_cuacc", s.email,
                    "s_gid", UUID.randomUUID().toString()));
        }
        JSONObject head = obj("s_report_code", code, "s_code_inumber", code, "s_report_name", "s_get_report_stock_cuacc_prohero",
                "s_report_at_time", now, "s_report_time_request", AccountStore.s(p, "s_save_timestamp_upd_edit"),
                "s_report_source", AccountStore.s(p, "s_report_source"), "s_gperson_code", cus, "s_gperson_name", cusName,
                "s_report_cus_code", cus, "s_report_cus_name", cusName, "s_report_begdate", beg, "s_report_enddate", end,
                "s_orgcode", o.code, "s_cuacc", s.email, "s_gid", UUID.randomUUID().toString(), "s_save_timestamp_upd_edit", now);
        JSONObject whole = obj("report_head", head, "items", obj("s_report_data", data, "s_report_bottom", bottom));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("s_common_tabname", "report_control_stock");
        m.put("_plain_app_upload_field", obj("report_control_stock", new JSONArray().put(whole)).toString());
        m.put("s_gid", head.optString("s_gid"));
        m.put("s_orgcode", o.code);
        m.put("s_cuacc", s.email);
        store.push(s, m);
    }

    /**
     * The orgs the asking org can register with: every other org, under its published company
     * name, those it has registered with marked "registered".
     */
    private JSONArray registerTargets(AccountStore.Org o) {
        JSONArray a = new JSONArray();
        for (AccountStore.Org x : store.orgs.values()) {
            if (x == o)
                continue;
            String name = x.name;
            for (AccountStore.Row r : rows(x, "company_profile"))
                if (!r.head.optString("s_company_name").isEmpty())
                    name = r.head.optString("s_company_name");
            a.put(obj("target_orgcode", x.code, "target_orgcode_name", name, "s_project_name", name,
                    "s_project_name_th", name, "s_show", "1",
                    "s_status", o.linkedOrgs.contains(x.code) ? "registered" : "unregistered"));
        }
        return a;
    }

    /** A firm's published company profile, as a "local_company" JSON string per row. */
    private void firmCompany(String target, AccountStore.Job j) {
        AccountStore.Org x = store.org(target);
        JSONArray a = new JSONArray();
        if (x != null)
            for (AccountStore.Row r : rows(x, "company_profile"))
                a.put(obj("local_company", r.head.toString()));
        j.list = a.length() == 0 ? new ArrayList<>() : one(obj("_plain_app_upload_field", obj("company_acc", a)));
    }
}
