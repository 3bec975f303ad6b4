/*
 * Drives the app's master-data screens end to end under Robolectric: each test starts from the
 * signed-in MainActivity, clicks a tile, follows the started intents screen by screen with next(),
 * types into fields, saves through menu items or buttons, and then checks the rows the app's
 * database helpers wrote. Screens that return results are answered by hand: answerPhoto plays the
 * camera or the gallery, and a child activity's result code and intent are fed back to its parent
 * with receiveResult. Tests that involve the sync service or the account stub run the main looper
 * against real time with run() and poll until rows appear. setUp must run before each test,
 * because each test's storage, cached FileProvider roots and home screen start over there.
 */
package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Master data jobs: products and services, contacts, company and shop setup, warranty. */
@RunWith(AndroidNumberFormatRunner.class)
public class MasterDataJobsTest {

    /**
     * The home screen built in setUp; every test starts its flows from its tile click handlers,
     * and next(main, ...) takes the intents those clicks started.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the storage roots it read first; each test has its own storage
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so access must be opened and get(null) reads it without
        // an instance; the map has to be cleared before anything in the test asks FileProvider for
        // a Uri, or a root from an earlier test's storage would be used.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        StandIns.start();
        // as on a phone, the public Pictures folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Signing in comes before the activity is built, so MainActivity's create and resume
        // already run with the session in place.
        TestSession.signIn();
        // setup() drives create, start, postCreate and resume and makes the activity visible, so
        // its views and tile handlers are ready to click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop below pops every intent MainActivity started on its own while launching;
        // getNextStartedActivity gives null once none is left, so the first next() in a test sees
        // only what the test's own click started.
        TestSession.idle(2);
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    /**
     * Runs every task already queued on the paused main looper without moving the clock forward;
     * clicks that post work, such as list loads or dialog dismissals, only take effect after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the given one started last and checks its class. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the started intent off the shadow's list, so a second call after the same click
        // would not find it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The message names the screen that was expected to start something, so a click that
        // started nothing fails here rather than with a null pointer below.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Compares class names because the intent only holds its component; an intent without a
        // component would fail here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent passes its extras, such as a mode or a record code, to
        // the new screen just as a real start would.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets the new screen's posted loads finish before the caller reads its views.
        idle();
        return a;
    }

    /**
     * setText fires the field's text watchers, so screens that filter or validate as text changes
     * react just as they would to typing.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * A null cursor counts as zero rows; any cursor passed in is closed here, so callers must not
     * read from it afterwards.
     */
    private static int count(Cursor c) {
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        return n;
    }

    /** Answers the camera (writes the picture where it was asked to) or the gallery (hands back a Uri). */
    private static void answerPhoto(Activity a, boolean camera) throws Exception {
        // The request the form made with startActivityForResult; its intent is the one the result
        // must be sent back to.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(req);
        // The camera or gallery intent that was asked for is carried inside the request's
        // EXTRA_INTENT, and the checks below are made against it.
        Intent asked = req.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // A 320 by 240 picture filled red for the camera and blue for the gallery, so the two
        // products in a test get different images.
        Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(camera ? Color.RED : Color.BLUE);
        // Stays null for the camera: with EXTRA_OUTPUT set, the picture lives in the file the form
        // chose, and the result carries no data.
        Intent data = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            assertNotNull(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // the camera app writes the file behind that Uri
            try (OutputStream os = new FileOutputStream(Uri.parse(CameraAndGallery.mCurrentPhotoPath).getPath())) {
                // The file is written as a JPEG at quality 90 before the result is delivered, so
                // the form finds it when it reads the path it asked for.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            // The picked picture is written to the app's cache folder and handed back as a file
            // Uri in the result's data, as a gallery pick returns it.
            File f = new File(a.getCacheDir(), "picked.jpg");
            try (OutputStream os = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            data = new Intent().setData(Uri.fromFile(f));
        }
        // RESULT_OK goes to the original request intent, so the form's onActivityResult matches it
        // to the camera or gallery request it made.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Reads s_main_image of the product with this barcode and asserts that such a product exists;
     * the value is a key that dbImage.getImage resolves to a stored picture.
     */
    private static String productImage(Activity a, String sBarcode) {
        SQLiteDatabase db = new dbProduct(a).getReadableDatabase();
        Cursor c = db.query("local_product", new String[]{"s_main_image"}, "s_gprod_barcode=?",
                new String[]{sBarcode}, null, null, null);
        assertTrue(c.moveToFirst());
        String s = c.getString(0);
        c.close();
        return s;
    }

    @Test
    public void addProductsWithPhotoUnitAndGroup() throws Exception {
        // Walks the whole add flow: product tile, product list, add, the product form and its
        // unit, group and photo pickers.
        main.onClick_txtProduct(null);
        ProductMetro metro = next(main, ProductMetro.class);
        metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ProductActivity form = next(metro, ProductActivity.class);
        form.onClickSave(null);   // empty barcode and name: refused
        assertFalse(form.isFinishing());

        for (int i = 0; i < 2; i++) {   // saved twice with its own code and name: still one unit
            // Each pass opens the unit form from the product form and saves it with action_done;
            // the second pass uses the same code and name as the first.
            form.onClickAddUnit(null);
            UnitMActivity unit = next(form, UnitMActivity.class);
            type(unit, R.id.editUnitmCode, "BTL");
            type(unit, R.id.editUnitmName, "Bottle");
            unit.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
            idle();
        }
        // One entry after two saves shows that the second, identical unit was not added and that
        // the spinner held nothing else before.
        assertEquals(1, ((Spinner) form.findViewById(R.id.spinUnit)).getCount());

        form.onClickGroup(null);
        ProductGroupList groups = next(form, ProductGroupList.class);
        ListView lv = groups.findViewById(R.id.listViewService);
        // The group list starts empty because each test has fresh storage.
        assertEquals(0, lv.getCount());
        groups.onClickAdd(null);   // nothing typed: no group
        type(groups, R.id.editGroup, "#drinks");
        groups.onClickAdd(null);
        type(groups, R.id.editGroup, "#drinks");
        groups.onClickAdd(null);   // already there
        lv = groups.findViewById(R.id.listViewService);
        assertEquals(1, lv.getCount());
        // A click on position 0 with no view is enough for the list's item listener, which hands
        // the chosen group back to the form.
        lv.performItemClick(null, 0, 0);
        idle();
        assertEquals("#drinks", ((TextView) form.findViewById(R.id.txtGroup)).getText().toString());

        // The photo is taken before the fields are typed; the form keeps the picture while the
        // barcode, name and price are filled in.
        form.onClickCamera(null);
        answerPhoto(form, true);
        type(form, R.id.editBarcode, "8850001");
        type(form, R.id.editName, "Green tea");
        type(form, R.id.editPrice, "25");
        form.onClickSave(null);
        // isFinishing true means the save passed its checks and the form closed itself.
        assertTrue(form.isFinishing());

        metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ProductActivity form2 = next(metro, ProductActivity.class);
        // The second product gets its photo from the gallery instead of the camera, so both
        // picture paths are covered.
        form2.onClickGallery(null);
        answerPhoto(form2, false);
        type(form2, R.id.editBarcode, "8850002");
        type(form2, R.id.editName, "Black coffee");
        type(form2, R.id.editPrice, "40");
        form2.onClickSave(null);
        assertTrue(form2.isFinishing());

        // Each product's image key must resolve to a stored picture, for the camera and the
        // gallery picture alike.
        dbImage img = new dbImage(main);
        assertNotNull(img.getImage(productImage(main, "8850001")));
        assertNotNull(img.getImage(productImage(main, "8850002")));
        img.close();

        main.onClick_txtListProduct(null);
        ProductListActivity2 list = next(main, ProductListActivity2.class);
        // Both saved products show up in the list's RecyclerView adapter.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.RecyclerViewPos)).getAdapter().getItemCount());
        // the older product list: nothing starts it
        ProductListActivity old = Robolectric.buildActivity(ProductListActivity.class,
                new Intent(main, ProductListActivity.class)).setup().get();
        // mDataAdapter3 is static, so it is read through the class after the screen has been built
        // and filled.
        assertEquals(2, ProductListActivity.mDataAdapter3.getCount());
    }

    /**
     * Fills the contact form with a code, name, phone and a fixed address, and returns it unsaved
     * so the caller can set the customer and supplier boxes before saving.
     */
    private Customer2Activity newContact(CustomerMetro metro, String sCode, String sName, String sTel) {
        metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Customer2Activity form = next(metro, Customer2Activity.class);
        type(form, R.id.editCusCode, sCode);
        type(form, R.id.editCusName, sName);
        type(form, R.id.editCusTel, sTel);
        type(form, R.id.editCusAddr1, "1 Main Road");
        return form;
    }

    @Test
    public void addContacts() throws Exception {
        main.onClick_textContact(null);
        CustomerMetro metro = next(main, CustomerMetro.class);
        Customer2Activity form = newContact(metro, "C001", "Somchai Shop", "021234567");
        ((CheckBox) form.findViewById(R.id.checkBoxforCustomer)).setChecked(true);
        // The photo button offers a choice in a dialog; item 0 takes a new photo, which leads to
        // the camera and then the preview screen.
        form.onClickPhoto(null);
        // take photo: camera, then the preview screen's OK
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerPhoto(form, true);
        // Once the camera result arrives, the form opens the preview screen for the picture.
        ImageBeforeCropActivity preview = next(form, ImageBeforeCropActivity.class);
        preview.onClickOk(null);
        // Activities built separately here do not pass results to each other, so the preview's
        // result code and intent are sent by hand to the form's pending request.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(form.isFinishing());

        // Same code as the first contact, so the first save below must be refused.
        Customer2Activity form2 = newContact(metro, "C001", "Malee Trading", "029999999");
        ((CheckBox) form2.findViewById(R.id.checkBoxforCustomer)).setChecked(false);
        ((CheckBox) form2.findViewById(R.id.checkBoxforSupplier)).setChecked(true);   // a supplier only
        form2.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));   // code already taken
        // Still open: a duplicate code keeps the form on screen for the user to change it.
        assertFalse(form2.isFinishing());
        type(form2, R.id.editCusCode, "C002");
        form2.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(form2.isFinishing());

        dbPartner db = new dbPartner(main);
        // CheckCode answers true for a code already stored; both contacts must be there after the
        // second one got its own code.
        assertTrue(db.CheckCode("C001"));
        assertTrue(db.CheckCode("C002"));
        Cursor c = db.getCustomer("C001");
        assertTrue(c.moveToFirst());
        // The first contact's image key, saved from the photo taken above, must resolve to a
        // stored picture.
        String sImage = c.getString(c.getColumnIndex("s_main_image"));
        c.close();
        db.close();
        dbImage img = new dbImage(main);
        assertNotNull(img.getImage(sImage));
        img.close();

        // the customer filter still holds after another screen and back
        main.onClick_textContact(null);
        // A controller is kept rather than just the activity, so the test can drive the screen
        // through pause, stop, restart and resume below.
        ActivityController<CustomerMetro> list = Robolectric.buildActivity(CustomerMetro.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        // The customer radio filters the list; C001 was saved as a customer and C002 only as a
        // supplier.
        list.get().findViewById(R.id.rdCustomer).performClick();
        RecyclerView rv = list.get().findViewById(R.id.RecyclerViewCustomer);
        String customers = codes(rv);
        assertTrue(customers, customers.contains("C001") && !customers.contains("C002"));
        // The lifecycle steps of leaving for another screen and coming back; the filter and the
        // listed codes must survive them.
        list.pause().stop().restart().resume();
        idle();
        assertTrue(((RadioButton) list.get().findViewById(R.id.rdCustomer)).isChecked());
        assertEquals(customers, codes(rv));
    }

    /**
     * Joins the codes of the adapter's items in list order, each followed by '|', for example
     * "C001|" for a list holding one contact.
     */
    private static String codes(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (modelCustomer2 m : ((CustomerMetro.DataCustomerAdapter) rv.getAdapter()).items) sb.append(m.getCode()).append('|');
        return sb.toString();
    }

    /**
     * The company profile form from its tile, filled in; the form keeps the contact ids verified
     * in this process, so each test takes its own.
     */
    private Company2Activity companyForm(String sContactId) {
        // onClick_textView3 is the tile that opens the company profile form.
        main.onClick_textView3(null);
        Company2Activity form = next(main, Company2Activity.class);
        // The contact id comes from the caller, so every test verifies and saves a different one.
        type(form, R.id.edit_conid, sContactId);
        type(form, R.id.edit_companyname, "Shop One Co., Ltd.");
        type(form, R.id.edit_Address1, "9 Silom Road");
        type(form, R.id.textDateStart, "01");
        type(form, R.id.textMonthDate, "01");
        return form;
    }

    /** Verifies the form's contact id, then saves and confirms. */
    private static void saveCompany(Company2Activity form) {
        // The contact id must be verified before a save is accepted; idle(3) gives the verify call
        // time to finish.
        form.onClickVerify(null);
        TestSession.idle(3);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // The save asks for confirmation in a dialog; its positive button confirms and the form
        // then saves and closes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void companyProfile() {
        Company2Activity form = companyForm("shop1.co");
        // The latest dialog before the save; if the unverified save opened its confirmation, a
        // different dialog would be the latest afterwards.
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));   // contact id not verified yet
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // The same form, now verified and confirmed, saves and closes.
        saveCompany(form);
        assertTrue(form.isFinishing());
        dbCompany db = new dbCompany(main);
        Cursor c = db.getCompany();
        assertTrue(c.moveToFirst());
        assertEquals("Shop One Co., Ltd.", c.getString(c.getColumnIndex("s_company_name")));
        // the form's first VAT choice, outside the VAT system, is not saved as the standard rate
        assertEquals("4", c.getString(c.getColumnIndex("s_company_vat_code")));
        // the report source shown is the one saved
        assertEquals("backenderp", c.getString(c.getColumnIndex("s_exec_report_source")));
        // The report source spinner shows the saved choice at position 2.
        assertEquals(2, ((Spinner) form.findViewById(R.id.spExecreport)).getSelectedItemPosition());
        c.close();
        db.close();
    }

    @Test
    public void shopSettings() {
        main.onClick_settingshop(null);
        ConfigShopActivity shop = next(main, ConfigShopActivity.class);
        TableLayout tl = shop.findViewById(R.id.tlInvItems);
        ((EditText) tl.getChildAt(tl.getChildCount() - 1).findViewById(R.id.editShop)).setText("S01");
        shop.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(shop.isFinishing());
        Cursor c = new dbConfigShop(main).getAllItem();
        assertTrue(c.moveToFirst());
        assertEquals("S01", c.getString(c.getColumnIndex("s_shop_item_shop_code")));
        // The saved shop row records the signed-in account in its account column.
        assertEquals(TestSession.EMAIL, c.getString(c.getColumnIndex("s_shop_item_cuacc")));
        c.close();
    }

    @Test
    public void serviceCard() {
        // a card of the same number in another org the user works in
        android.content.ContentValues other = new android.content.ContentValues();
        // A card with the same number, written straight into service_head under another org,
        // without any screen.
        other.put("s_code_inumber", "SV-01");
        other.put("s_orgcode", "other17");
        new dbService(main).getWritableDatabase().insert("service_head", null, other);
        main.onClick_TextService(null);
        ServiceActivity card = next(main, ServiceActivity.class);
        // With neither number nor description typed, the save is refused and the card stays open.
        card.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));   // no number nor description
        assertFalse(card.isFinishing());
        type(card, R.id.editCode, "SV-01");
        type(card, R.id.editDescription, "Air conditioner care");
        TableLayout tl = card.findViewById(R.id.tlInvItems);
        // Rows 1 and 2 of the visit table get day 10 and 20, month 3 and 6 and a description each;
        // row 0 is not filled.
        for (int i = 1; i <= 2; i++) {
            ((EditText) tl.getChildAt(i).findViewById(R.id.edit_day)).setText(String.valueOf(i * 10));
            ((EditText) tl.getChildAt(i).findViewById(R.id.edit_month)).setText(String.valueOf(i * 3));
            ((EditText) tl.getChildAt(i).findViewById(R.id.edit_description)).setText("Clean filter " + i);
        }
        card.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(card.isFinishing());
        // getHead is expected to return one row while service_head holds two cards with the same
        // number under different orgs.
        assertEquals(1, count(new dbService(main).getHead()));
        assertEquals("the other org's card stays in its org", "1",
                TestSession.value(new dbService(main), "select count(*) from service_head where s_orgcode = 'other17'"));
    }

    /** A card opened from the list, cleared and given another card's number, is not saved over that card. */
    @Test
    public void serviceCardClearedToAnotherNumberKeepsThatCard() {
        // Two cards, SV-01 and SV-02, each with a single visit at month 6 in the first row of the
        // table.
        for (int i = 1; i <= 2; i++) {
            main.onClick_TextService(null);
            ServiceActivity card = next(main, ServiceActivity.class);
            type(card, R.id.editCode, "SV-0" + i);
            type(card, R.id.editDescription, "Care plan " + i);
            ((EditText) ((TableLayout) card.findViewById(R.id.tlInvItems)).getChildAt(1).findViewById(R.id.edit_month)).setText("6");
            card.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        }
        main.onClick_TextService(null);
        ServiceActivity card = next(main, ServiceActivity.class);
        // action_add on the card screen opens the list of saved cards.
        card.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ServiceListActivity list = next(card, ServiceListActivity.class);
        ListView lv = list.findViewById(R.id.scrListView);
        lv.performItemClick(null, 0, 0);
        ServiceActivity edit = next(list, ServiceActivity.class);
        // Whichever card the first list row opened, the other card's number is used, so the test
        // does not depend on the list order.
        String sOther = "SV-01".equals(((EditText) edit.findViewById(R.id.editCode)).getText().toString()) ? "SV-02" : "SV-01";
        // action_clear empties the form, but the screen was opened for an existing card.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        type(edit, R.id.editCode, sOther);
        type(edit, R.id.editDescription, "Other plan");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));   // that number is taken
        assertFalse(edit.isFinishing());
        // The other card still has exactly one visit line with month 6, so the refused save wrote
        // no lines over it.
        assertEquals("1", TestSession.value(new dbService(main),
                "select count(*) from service_detail where s_code_inumber = '" + sOther + "' and s_service_month = '6'"));
    }

    @Test
    public void productOptionGroups() {
        main.onClick_textView3(null);
        Company2Activity company = next(main, Company2Activity.class);
        // The options screen is reached from the company form.
        company.onClickOption(null);
        NoodleOptionActivity opt = next(company, NoodleOptionActivity.class);
        // The edit radio switches the option rows into edit mode, so their text fields accept
        // names.
        opt.findViewById(R.id.rdEdit).performClick();
        LinearLayout ll = opt.findViewById(R.id.llOption);
        // At least two option rows must be there to receive the two names typed below.
        assertTrue(ll.getChildCount() >= 2);
        ((EditText) ll.getChildAt(0).findViewById(R.id.edt1)).setText("Small");
        ((EditText) ll.getChildAt(1).findViewById(R.id.edt1)).setText("Extra egg");
        opt.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(opt.isFinishing());
        // The options saved for the company's business type must number at least two.
        assertTrue(count(new dbOption(main).getAllDataFromType(new dbCompany(main).getBusinessType())) >= 2);
    }

    @Test
    public void contactBranches() {
        main.onClick_textContact(null);
        CustomerMetro metro = next(main, CustomerMetro.class);
        // One contact only, so the first row of the branch-mode list below is that contact.
        newContact(metro, "C010", "Nara Mart", "021110000").onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        main.onClick_txtPartnerBranch(null);   // the contact list in branch mode
        CustomerMetro pick = next(main, CustomerMetro.class);
        RecyclerView rv = pick.findViewById(R.id.RecyclerViewCustomer);
        // Rows exist without an explicit layout here because the test's single contact row is
        // expected among the list's children after setup.
        rv.getChildAt(0).performClick();
        CustomerBranchActivity br = next(pick, CustomerBranchActivity.class);
        // With no branch code typed, no branch is added; the two adds below bring the count to
        // two.
        br.onClickUpdateTemp(null);   // no branch code
        type(br, R.id.edtCode, "00001");
        type(br, R.id.edtName, "Bang Na");
        br.onClickUpdateTemp(null);
        type(br, R.id.edtCode, "00002");
        type(br, R.id.edtName, "Rangsit");
        br.onClickUpdateTemp(null);
        br.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(br.isFinishing());
        // Both branches are stored for C010.
        assertEquals(2, count(new dbPartnerBranch(main).getAllBranch("C010", "", "10")));
        // a saved branch that is deleted and saved stays gone when the branches are opened again
        main.onClick_txtPartnerBranch(null);
        pick = next(main, CustomerMetro.class);
        ((RecyclerView) pick.findViewById(R.id.RecyclerViewCustomer)).getChildAt(0).performClick();
        br = next(pick, CustomerBranchActivity.class);
        ViewGroup tb = br.findViewById(R.id.tbLayout);
        // Deleting the first row leaves one, so the table holds only branch rows and no header.
        tb.getChildAt(0).findViewById(R.id.imgDel).performClick();
        assertEquals(1, tb.getChildCount());
        // Saving after the delete must remove that branch from storage, not only from the screen.
        br.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        main.onClick_txtPartnerBranch(null);
        pick = next(main, CustomerMetro.class);
        ((RecyclerView) pick.findViewById(R.id.RecyclerViewCustomer)).getChildAt(0).performClick();
        br = next(pick, CustomerBranchActivity.class);
        // Reopened, the table still shows one branch, so the delete was stored.
        assertEquals(1, ((ViewGroup) br.findViewById(R.id.tbLayout)).getChildCount());
        type(br, R.id.edtCode, "00001");   // and its code can be given to a new branch
        type(br, R.id.edtName, "Bang Na 2");
        // The freed code 00001 is accepted for a new branch, giving two rows.
        br.onClickUpdateTemp(null);
        assertEquals(2, ((ViewGroup) br.findViewById(R.id.tbLayout)).getChildCount());
    }

    /**
     * Adds a product with its cost equal to its price and asserts that the form saved and closed.
     */
    private static void addProduct(ProductMetro metro, String sBarcode, String sName, String sPrice) {
        metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ProductActivity form = next(metro, ProductActivity.class);
        type(form, R.id.editBarcode, sBarcode);
        type(form, R.id.editName, sName);
        type(form, R.id.editPrice, sPrice);
        type(form, R.id.editCost, sPrice);
        form.onClickSave(null);
        assertTrue(form.isFinishing());
    }

    @Test
    public void billOfMaterials() {
        main.onClick_txtProduct(null);
        ProductMetro metro = next(main, ProductMetro.class);
        addProduct(metro, "KIT1", "Alpha gift set", "300");
        addProduct(metro, "P1", "Bean jar", "120");
        addProduct(metro, "P2", "Cup", "80");
        main.onClick_txtProduct(null);
        ProductMetro list = next(main, ProductMetro.class);
        RecyclerView rv = list.findViewById(R.id.RecyclerViewProduct);
        // All three products are listed before any search.
        assertEquals(3, rv.getAdapter().getItemCount());
        // btSearch is a text field; typing into it filters the list as the text changes.
        type(list, R.id.btSearch, "Cup");   // search
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        // Clearing the search text shows all three products again.
        type(list, R.id.btSearch, "");
        idle();
        assertEquals(3, rv.getAdapter().getItemCount());
        // The first row's bill of materials button; the checks below show it is the bill for KIT1.
        rv.getChildAt(0).findViewById(R.id.btBom).performClick();
        ProductBOMActivity bom = next(list, ProductBOMActivity.class);
        bom.onClickScanProdBarcode(null);
        // Each scan goes through TestSession; a barcode with no product adds no line to the bill.
        TestSession.scan(bom, "NOPE");   // not a product: nothing added
        bom.onClickScanProdBarcode(null);
        TestSession.scan(bom, "P1");
        bom.onClickScanProdBarcode(null);
        TestSession.scan(bom, "P2");
        bom.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(bom.isFinishing());
        dbBOM db = new dbBOM(main);
        // The bill for KIT1 holds the two scanned parts, P1 and P2.
        assertEquals(2, count(db.getAllItemInBOM("KIT1")));
        assertTrue(db.isBom("KIT1", 3));
        db.close();
    }

    /** A bill saved for a part of another bill, from the delivery order's product cards, leaves that other bill whole. */
    @Test
    public void billForAPartKeepsTheOtherBill() {
        main.onClick_txtProduct(null);
        ProductMetro metro = next(main, ProductMetro.class);
        addProduct(metro, "KIT1", "Alpha gift set", "300");
        addProduct(metro, "P1", "Bean jar", "120");
        addProduct(metro, "P2", "Cup", "80");
        main.onClick_txtDOSI(null);
        ProductMetroFor_So_Qs_Do_Di cards = next(main, ProductMetroFor_So_Qs_Do_Di.class);
        RecyclerView rv = cards.findViewById(R.id.RecyclerViewProduct);
        // The cards list needs a layout pass before its rows exist as children.
        layout(rv);
        // Each pair is a bill's product and its one part: KIT1 gets P1, then P1 gets P2.
        for (String[] bill : new String[][]{{"KIT1", "P1"}, {"P1", "P2"}}) {
            // Looks through the laid-out cards for the row whose barcode matches the bill's
            // product and clicks its bill button.
            for (int i = 0; i < rv.getChildCount(); i++)
                if (((TextView) rv.getChildAt(i).findViewById(R.id.barcode)).getText().toString().equals(bill[0]))
                    rv.getChildAt(i).findViewById(R.id.btBom).performClick();
            ProductBOMActivity bom = next(cards, ProductBOMActivity.class);
            bom.onClickScanProdBarcode(null);
            TestSession.scan(bom, bill[1]);
            bom.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
            assertTrue(bom.isFinishing());
        }
        dbBOM db = new dbBOM(main);
        // Saving P1's own bill must leave KIT1's bill with its one line, and P1's bill holds its
        // own one line.
        assertEquals(1, count(db.getAllItemInBOM("KIT1")));
        assertEquals(1, count(db.getAllItemInBOM("P1")));
        db.close();
    }

    /** A part picked on the BOM's product cards keeps a cost written with a thousands separator. */
    @Test
    public void bomPartPickedFromCardsKeepsItsCost() {
        main.onClick_txtProduct(null);
        ProductMetro metro = next(main, ProductMetro.class);
        addProduct(metro, "KIT2", "Alpha hamper", "3000");
        addProduct(metro, "P3", "Coffee machine", "1250");
        main.onClick_txtProduct(null);
        ProductMetro list = next(main, ProductMetro.class);
        RecyclerView rv = list.findViewById(R.id.RecyclerViewProduct);
        // The first row's bill button; the later check shows it opens the bill for KIT2.
        rv.getChildAt(0).findViewById(R.id.btBom).performClick();
        ProductBOMActivity bom = next(list, ProductBOMActivity.class);
        // onClickProd opens the product cards to pick a part from, instead of scanning one.
        bom.onClickProd(null);
        ProductMetroForBom cards = next(bom, ProductMetroForBom.class);
        RecyclerView crv = cards.findViewById(R.id.RecyclerViewProduct);
        layout(crv);
        // Clicking the first card picks that product as a part; finish then returns to the bill
        // screen.
        crv.findViewHolderForAdapterPosition(0).itemView.performClick();
        cards.finish();
        bom.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(bom.isFinishing());
        Cursor c = new dbBOM(main).getAllItemInBOM("KIT2");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The saved cost is 1250.00 with two decimals and no separator.
        assertEquals("1250.00", c.getString(c.getColumnIndex("s_bom_item_cost")));
        c.close();
    }

    /** The bill's product picker shows every product, page after page, as the list is scrolled down. */
    @Test
    public void productPickerPagesShowEveryProduct() {
        main.onClick_txtProduct(null);
        ProductMetro metro = next(main, ProductMetro.class);
        // Twenty products, PG10 to PG29.
        for (int i = 10; i < 30; i++)
            addProduct(metro, "PG" + i, "Item " + i, "10");
        main.onClick_txtBuyBill(null);
        BUYBillActivity bill = next(main, BUYBillActivity.class);
        bill.OnclickSellList(null);
        ProductMetroAddActivity pick = next(bill, ProductMetroAddActivity.class);
        RecyclerView rv = pick.findViewById(R.id.RecyclerViewProduct);
        // The picker loads its first page of 10 products.
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        // A 300 px tall list, so the first page fills it and a drag can scroll it.
        rv.layout(0, 0, 1000, 300);
        // A drag of 200 px upward, from y 400 to y 200 over 20 ms, scrolls the list toward its
        // end.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));   // drag the list up
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
        // Scrolling down loads the second page, so all 20 products are listed.
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    @Test
    public void salesCommissionPerProduct() {
        main.onClick_txtProduct(null);
        ProductMetro metro = next(main, ProductMetro.class);
        addProduct(metro, "T1", "Tea pot", "500");
        addProduct(metro, "T2", "Tray", "200");
        // Two passes, one for each product, through the commission list and form.
        for (int i = 0; i < 2; i++) {
            main.onClick_txtCommission(null);
            ProductMetroCommission list = next(main, ProductMetroCommission.class);
            RecyclerView rv = list.findViewById(R.id.RecyclerViewProduct);
            assertEquals(2, rv.getAdapter().getItemCount());
            // Scrolling first ensures a view holder exists for position i before it is clicked.
            rv.scrollToPosition(i);
            idle();
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            ProductCommissionActivity com = next(list, ProductCommissionActivity.class);
            // The first product gets 25 and the second 10.
            type(com, R.id.editMoney, i == 0 ? "25" : "10");
            com.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
            assertTrue(com.isFinishing());
        }
        dbCommission db = new dbCommission(main);
        Cursor c = db.getBomByBarcode("T1", 1);
        assertTrue(c.moveToFirst());
        // T1 is the first row and its commission is stored with two decimals.
        assertEquals("25.00", c.getString(c.getColumnIndex("s_com_prod_amount")));
        c.close();
        assertEquals(1, count(db.getBomByBarcode("T2", 1)));
        db.close();
    }

    @Test
    public void eTaxControllerSettings() {
        // its tile sits in a layout not in the repository
        eTaxControllerActivity etax = Robolectric.buildActivity(eTaxControllerActivity.class,
                new Intent(main, eTaxControllerActivity.class)).setup().get();
        idle();
        ((CheckBox) etax.findViewById(R.id.ckAuto1)).setChecked(true);
        type(etax, R.id.textDateStart, "");
        etax.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));   // no schedule day
        // The empty day is refused and the screen stays open.
        assertFalse(etax.isFinishing());
        type(etax, R.id.textDateStart, "5");
        type(etax, R.id.editCritical, "boss@shop.test");
        etax.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(etax.isFinishing());
        Cursor c = new dbConfigEtaxController(main).getEtax();
        assertTrue(c.moveToFirst());
        // The day typed as 5 is stored as two digits, 05.
        assertEquals("05", c.getString(c.getColumnIndex("s_etax_head_send_schedule")));
        assertEquals("boss@shop.test", c.getString(c.getColumnIndex("s_etax_head_critical_email")));
        c.close();
    }

    /** Texts of a summary screen's table; nothing in the app starts these screens, so they are opened directly. */
    private static String table(Class<? extends Activity> cls, int tableId) {
        // The intent is made with the application context, since no activity starts these screens.
        Activity a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idle();
        StringBuilder sb = new StringBuilder();
        // Collects every text under the table into one string for contains checks.
        texts(a.findViewById(tableId), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth first, appending the text of every TextView, including EditText
     * and Button subclasses, followed by '|'; for example, a row of two text views showing a and b
     * adds "a|b|".
     */
    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void partnerSummaries() {
        main.onClick_textContact(null);
        CustomerMetro metro = next(main, CustomerMetro.class);
        newContact(metro, "C021", "Lamai Store", "021112222").onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        newContact(metro, "C022", "Pim Supply", "021113333").onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Receivables, payables, customer detail and vendor detail; each table must list both new
        // contacts.
        for (String s : new String[]{table(AccountReceivableActivity.class, R.id.tboverallar),
                table(AccountPayableActivity.class, R.id.tboverallap), table(CustomerDetailActivity.class, R.id.tbReport),
                table(VendorDetailActivity.class, R.id.tbReport)}) {
            assertTrue(s, s.contains("Lamai Store") && s.contains("Pim Supply"));
        }
        // each summary's search finds a partner by the start of the name typed
        for (Class<? extends Activity> cls : new Class[]{CustomerDetailActivity.class, VendorDetailActivity.class}) {
            Activity a = Robolectric.buildActivity(cls, new Intent(main, cls)).setup().get();
            ((android.widget.SearchView) a.findViewById(cls == CustomerDetailActivity.class ? R.id.searchCustomer : R.id.searchVendor)).setQuery("Lam", false);
            StringBuilder sb = new StringBuilder();
            texts(a.findViewById(R.id.tbReport), sb);
            // Only the contact whose name starts with the typed text remains in each table.
            assertTrue(cls.getSimpleName() + ": " + sb, sb.toString().contains("Lamai Store") && !sb.toString().contains("Pim Supply"));
        }
    }

    /** Gold types typed on the daily price screen's gold-type picker. */
    private static GoldTypeMetroActivity goldTypes(GoldPriceForDailyListActivity daily, String[][] lTypes) {
        // Opens the gold type picker from the daily price screen and adds each code and name with
        // VAT rate 7; the picker is returned still open.
        daily.onClickGoldType(null);
        GoldTypeMetroActivity types = next(daily, GoldTypeMetroActivity.class);
        for (String[] t : lTypes) {
            type(types, R.id.editCode, t[0]);
            type(types, R.id.editName, t[1]);
            type(types, R.id.editVATRATE, "7");
            types.onClickAdd(null);
        }
        return types;
    }

    @Test
    public void goldTypesAndDailyPrice() {
        main.onClick_txtGoldDaily(null);
        GoldPriceForDailyListActivity daily = next(main, GoldPriceForDailyListActivity.class);
        GoldTypeMetroActivity types = goldTypes(daily, new String[][]{{"G965", "Gold 96.5%"}, {"G999", "Gold 99.99%"},
                {"g965", "Gold again"}});   // a code already there is refused
        ListView lv = types.findViewById(R.id.listViewPos);
        // Footer views are counted by the adapter the ListView hands back, so they are taken off
        // to count types only.
        assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // getView with no view to reuse builds a fresh row for position 0.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Gold 96.5%", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // Clicking the row opens the price dialog fragment under the tag "dialog".
        row.performClick();
        idle();
        android.app.DialogFragment dlg = (android.app.DialogFragment) types.getFragmentManager().findFragmentByTag("dialog");
        View dv = dlg.getDialog().findViewById(R.id.editPriceG);
        ((EditText) dv).setText("2450");
        ((EditText) dlg.getDialog().findViewById(R.id.editPriceBaht)).setText("37000");
        // The dialog's yes button stores the two prices for that type.
        dlg.getDialog().findViewById(R.id.textDialogButtonYes).performClick();
        idle();
        daily.onClickLoadAllItem(null);   // the other type at 0
        daily.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(daily.isFinishing());
        dbGoldDaily db = new dbGoldDaily(main);
        // The header row gives the document number that the items are looked up by.
        Cursor h = db.getAll();
        assertTrue(h.moveToFirst());
        String sDoc = h.getString(h.getColumnIndex("s_gold_daily_head_doc_no"));
        h.close();
        Cursor c = db.getItemByCode(sDoc);
        // Two items: the priced type and the other one loaded at 0.
        assertEquals(2, c.getCount());
        boolean priced = false;
        // Passes if any item holds the price per baht, written with two decimals or without them.
        do {
            priced |= "37000.00".equals(c.getString(c.getColumnIndex("s_gold_daily_item_gold_price_per_baht")))
                    || "37000".equals(c.getString(c.getColumnIndex("s_gold_daily_item_gold_price_per_baht")));
        } while (c.moveToNext());
        c.close();
        assertTrue(priced);
    }

    @Test
    public void goldProducts() {
        main.onClick_txtGoldDaily(null);   // the gold product form only picks types; they are made here
        // A single gold type, G965, is made first for the product form to pick.
        goldTypes(next(main, GoldPriceForDailyListActivity.class), new String[][]{{"G965", "Gold 96.5%"}});
        main.onClick_txtGoldProduct(null);
        GoldProductMetro metro = next(main, GoldProductMetro.class);
        // Two gold products are saved with only barcode and name typed.
        for (String[] p : new String[][]{{"GR01", "Gold ring 1 baht"}, {"GN02", "Gold necklace 2 baht"}}) {
            metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
            GoldProductActivity form = next(metro, GoldProductActivity.class);
            type(form, R.id.editBarcode, p[0]);
            type(form, R.id.editName, p[1]);
            form.onClickSave(null);
            assertTrue(form.isFinishing());
        }
        dbProduct db = new dbProduct(main);
        Cursor c = db.getReadableDatabase().query("local_product", new String[]{"s_prod_gold_type", "s_prod_gold_vat_rate"},
                "s_gprod_barcode IN ('GR01','GN02')", null, null, null, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // The first product takes the only type, G965, and its VAT rate 7 from that type.
        assertEquals("G965", c.getString(0));
        assertEquals("7", c.getString(1));
        c.close();
    }

    @Test
    public void contactSupport() {
        main.onClick_txtCustomerService(null);
        CustomerServiceActivity cs = next(main, CustomerServiceActivity.class);
        // With no problem described the request is refused and the screen stays open.
        cs.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));   // no problem described
        assertFalse(cs.isFinishing());
        type(cs, R.id.header_form, "Printer");
        type(cs, R.id.edit_problem, "The slip printer prints blank paper");
        cs.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(cs.isFinishing());
        Cursor c = new dbcustomerservice(main).getReadableDatabase().query("customer_service", null,
                "s_customer_service_head_message=?", new String[]{"The slip printer prints blank paper"}, null, null, null);
        assertEquals(1, count(c));
    }

    @Test
    public void addServices() {
        main.onClick_txtProduct(null);
        ProductMetro metro = next(main, ProductMetro.class);
        // The service radio switches the add action to the service form.
        metro.findViewById(R.id.rdService).performClick();
        for (String[] sv : new String[][]{{"SV1", "Installation"}, {"SV2", "Delivery"}}) {
            metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
            ServiceActivity2 form = next(metro, ServiceActivity2.class);
            type(form, R.id.editBarcode, sv[0]);
            type(form, R.id.editName, sv[1]);
            type(form, R.id.editPrice, "150");
            // Each service is saved with price 150 and closes the form.
            form.onClickSave(null);
            assertTrue(form.isFinishing());
        }
        Cursor c = new dbProduct(main).getReadableDatabase().query("local_product", null,
                "s_gprod_type='3' AND s_gprod_barcode IN ('SV1','SV2')", null, null, null, null);
        // Both services are stored as products whose type column holds '3'.
        assertEquals(2, count(c));
    }
    /** Runs the main looper while the sync service's threads work in real time. */
    private static void run(int seconds) throws InterruptedException {
        // Each of the seconds*2 passes sleeps 250 ms of real time and then advances the main
        // looper by 500 ms; run(3) makes 6 passes, about 1.5 s of real time and 3 s of looper
        // time.
        for (int i = 0; i < seconds * 2; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /** The owner adds a staff account to the org (the account app's signup_staff). */
    private static void addStaff(String sEmail) throws InterruptedException {
        // Built without an intent, as the screen needs no extras.
        SignupStaffActivity staff = Robolectric.buildActivity(SignupStaffActivity.class).setup().get();
        type(staff, R.id.editEmail, sEmail);
        type(staff, R.id.editPassword, "staff123");
        type(staff, R.id.editCPass, "staff123");
        ((TextView) staff.findViewById(R.id.txtRole)).setText("Cashier");
        staff.onClickConfirm(null);
        // Waits three looper seconds for the signup to complete.
        run(3);
    }

    /** The staff row's start/end time set through the screen's time picker. */
    private static void pickTime(TextView field, int hour, int minute) {
        // Clicking the time field opens a TimePickerDialog, the latest dialog shown.
        field.performClick();
        android.app.TimePickerDialog dlg = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dlg.updateTime(hour, minute);
        // The positive button writes the picked time into the field.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Polls up to 30 times with run(1) until the table holds three rows, then asserts there are
     * exactly three.
     */
    private static TableLayout timeTable(ConfigPeroidTimeActivity a) throws InterruptedException {
        TableLayout tl = a.findViewById(R.id.tlInvItems);
        for (int i = 0; i < 30 && tl.getChildCount() < 3; i++) run(1);
        assertEquals("header, owner and staff", 3, tl.getChildCount());
        return tl;
    }

    /**
     * Returns the row whose account text equals sCuacc; rows without that text view are skipped,
     * and no match fails the test.
     */
    private static View rowOf(TableLayout tl, String sCuacc) {
        for (int i = 0; i < tl.getChildCount(); i++) {
            TextView t = tl.getChildAt(i).findViewById(R.id.txtCuacc);
            if (t != null && sCuacc.equals(t.getText().toString())) return tl.getChildAt(i);
        }
        throw new AssertionError("no row for " + sCuacc);
    }

    @Test
    public void staffWorkHours() throws Exception {
        addStaff("nok@shop.test");
        // startCommand takes flags 0 and start id 1; the service's threads then run alongside the
        // looper passes of run().
        Robolectric.buildService(_MyService.class).create().startCommand(0, 1);   // the app's sync service
        main.onClick_timeattend(null);
        ConfigPeroidTimeActivity hours = next(main, ConfigPeroidTimeActivity.class);
        // With no staff loaded yet, the save is refused.
        hours.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));   // nothing loaded yet: not saved
        assertFalse(hours.isFinishing());
        hours.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));   // the org's staff from the account app
        // The staff row appears once the refresh has brought the org's accounts.
        View staff = rowOf(timeTable(hours), "nok@shop.test");
        pickTime(staff.findViewById(R.id.txtStart), 9, 30);
        pickTime(staff.findViewById(R.id.txtEnd), 18, 5);
        hours.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(hours.isFinishing());
        dbSetTime db = new dbSetTime(main);
        // Two rows are saved, one for the owner and one for the staff member.
        assertEquals(2, count(db.getAllItem()));
        Cursor h = db.getData();
        // Polls up to 60 times, taking a fresh cursor after each run(1), until the header's
        // send_status reads 50; each old cursor is closed first.
        for (int i = 0; i < 60 && h.moveToFirst() && !"50".equals(h.getString(h.getColumnIndex("send_status"))); i++) {
            h.close();
            run(1);
            h = db.getData();
        }
        assertTrue(h.moveToFirst());
        assertEquals("the account app confirmed the upload", "50", h.getString(h.getColumnIndex("send_status")));
        h.close();
        // a phone without the rows gets the times back from the account app
        db.resetTables();
        // The auto extra set to 1 makes the screen fetch the times without a manual refresh.
        ConfigPeroidTimeActivity again = Robolectric.buildActivity(ConfigPeroidTimeActivity.class,
                new Intent(main, ConfigPeroidTimeActivity.class).putExtra("auto", "1")).setup().get();
        View back = rowOf(timeTable(again), "nok@shop.test");
        // The times come back as two-digit hours and minutes, so 9:30 shows as 09:30.
        assertEquals("09:30", ((TextView) back.findViewById(R.id.txtStart)).getText().toString());
        assertEquals("18:05", ((TextView) back.findViewById(R.id.txtEnd)).getText().toString());
    }
    /** Another device of the org uploads a partner's product map (the account app's HTTPS upload). */
    private static void uploadPdMap(String sPartner, String[][] items) throws Exception {
        // The gid is pdmap followed by the partner code, so each partner's map upload has its own
        // id.
        String sOrg = _Global.getOrgCode(), sGid = "pdmap-" + sPartner, sTime = _Global.CurrentDbDate(0, 0, 0);
        org.json.JSONArray a = new org.json.JSONArray();
        // Each item row carries the partner code, our item code and name, the partner's code and
        // name, the price, the org and the account.
        for (String[] it : items)
            a.put(new org.json.JSONObject().put("s_gperson_code", sPartner).put("s_partner_pdmap_item_code", it[0])
                    .put("s_partner_pdmap_item_name", it[1]).put("s_partner_pdmap_item_partner_code", it[2])
                    .put("s_partner_pdmap_item_partner_name", it[3]).put("s_price", it[4])
                    .put("s_orgcode", sOrg).put("s_cuacc", TestSession.EMAIL));
        org.json.JSONObject head = new org.json.JSONObject().put("s_gperson_code", sPartner).put("s_code_inumber", sPartner)
                .put("s_gid", sGid).put("s_orgcode", sOrg).put("s_cuacc", TestSession.EMAIL).put("s_save_timestamp_upd_edit", sTime);
        // The plain record pairs the header with its items under the table names.
        org.json.JSONObject plain = new org.json.JSONObject().put("partner_pdmap", head)
                .put("items", new org.json.JSONObject().put("partner_pdmap_item", a));
        // The body carries the plain record serialized to a string inside app_data, and app_data
        // itself serialized to a string as well.
        org.json.JSONObject body = new org.json.JSONObject().put("s_cuacc", TestSession.EMAIL).put("s_orgcode", sOrg)
                .put("s_common_tabname", "partner_pdmap").put("s_gid", sGid).put("s_save_timestamp_upd_edit", sTime)
                .put("s_table_type", "db")
                .put("app_data", new org.json.JSONObject().put("_plain_app_upload_field", plain.toString()).toString());
        // The upload must be accepted by the account stub.
        assertTrue(com.solverex.csgaccount.stub.AccountStore.get().httpUpload(body));
    }

    @Test
    public void partnerProductMap() throws Exception {
        main.onClick_textContact(null);
        CustomerMetro metro = next(main, CustomerMetro.class);
        newContact(metro, "C041", "Siam Wholesale", "021114444").onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        uploadPdMap("C041", new String[][]{{"8850001", "Green tea", "SW-GT-12", "Green tea 12 btl", "280"},
                {"8850002", "Black coffee", "SW-BC-06", "Coffee 6 cans", "210"}});
        // The sync service is started after the upload, so the partner map is there when it looks.
        Robolectric.buildService(_MyService.class).create().startCommand(0, 1);   // the app's sync service
        main.onClick_txtPartnerPDMap(null);   // the contact list in product-map mode
        CustomerMetro pick = next(main, CustomerMetro.class);
        // Refresh asks for the partner maps.
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        dbPartnerPDMap db = new dbPartnerPDMap(main);
        // Polls up to 40 times, with run(1), until two rows for C041 are stored.
        for (int i = 0; i < 40 && db.getLastRow("C041") < 2; i++) run(1);
        assertEquals(2, db.getLastRow("C041"));
        RecyclerView rv = pick.findViewById(R.id.RecyclerViewCustomer);
        View row = null;
        // Looks through the listed contacts for C041's row.
        for (int i = 0; i < rv.getChildCount(); i++)
            if ("C041".equals(((TextView) rv.getChildAt(i).findViewById(R.id.txtCode)).getText().toString())) row = rv.getChildAt(i);
        assertNotNull(row);
        row.performClick();
        PartnerPDMapActivity map = next(pick, PartnerPDMapActivity.class);
        RecyclerView items = map.findViewById(R.id.RecyclerViewProduct);
        assertEquals(2, items.getAdapter().getItemCount());
        // With the two items shown, the hint is hidden.
        assertEquals(View.GONE, map.findViewById(R.id.rlitemHint).getVisibility());
    }
    /**
     * measure(0, 0) passes an unspecified spec of size 0 and the layout gives a 1000 by 2000 area,
     * so the RecyclerView creates its rows; without a layout pass it has no children and no view
     * holders.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
    }

    /** A cash sale on the Sales tile of two units of the asset AS100 to contact sCus; returns its number. */
    private String sellAsset(String sCus) {
        // The company is saved first with its own verified contact id.
        saveCompany(companyForm("shop1.care"));
        main.onClick_txtProduct(null);   // the asset, with the service card that its warranties follow
        ProductMetro metro = next(main, ProductMetro.class);
        metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ProductActivity form = next(metro, ProductActivity.class);
        type(form, R.id.editBarcode, "AS100");
        type(form, R.id.editName, "Air conditioner");
        type(form, R.id.editPrice, "12000");
        type(form, R.id.editCost, "9000");
        Spinner cards = form.findViewById(R.id.spinService);
        // Two entries in the service card spinner: no card, then SV-01.
        assertEquals("no card, SV-01", 2, cards.getCount());
        // Position 1 links the asset to SV-01.
        cards.setSelection(1);
        form.onClickSave(null);
        assertTrue(form.isFinishing());
        // The money-in tile opens the product list for a sale.
        main.onClick_TextMoneyIn(null);
        ProductMetro pm = next(main, ProductMetro.class);
        RecyclerView rv = pm.findViewById(R.id.RecyclerViewProduct);
        layout(rv);
        // Two clicks on the first product's cart button put two units in the cart.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addcart).performClick();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addcart).performClick();
        // Done carries the cart to the POS screen.
        pm.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        POS1Activity pos = next(pm, POS1Activity.class);
        pos.OnclickCusMetro(null);
        CustomerMetro cm = next(pos, CustomerMetro.class);
        RecyclerView crv = cm.findViewById(R.id.RecyclerViewCustomer);
        layout(crv);
        // Clicks the customer whose code matches sCus.
        for (int i = 0; i < crv.getChildCount(); i++)
            if (sCus.equals(((TextView) crv.getChildAt(i).findViewById(R.id.txtCode)).getText().toString()))
                crv.getChildAt(i).performClick();
        idle();
        // 30000 received covers two units at 12000, a total of 24000.
        type(pos, R.id.editMoney, "30000");
        TestSession.saveSale(pos);
        Cursor c = new dbPOS(main).getPosHead();
        // Exactly one sale is stored, and its number is returned.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String sNo = c.getString(c.getColumnIndex("s_code_inumber"));
        c.close();
        return sNo;
    }

    @Test
    public void registerWarrantiesAndServiceAppointments() {
        main.onClick_textContact(null);
        CustomerMetro metro = next(main, CustomerMetro.class);
        newContact(metro, "C051", "Cool Home", "021115555").onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        main.onClick_TextService(null);   // the asset's service card: two visits
        ServiceActivity card = next(main, ServiceActivity.class);
        type(card, R.id.editCode, "SV-01");
        type(card, R.id.editDescription, "Air conditioner care");
        TableLayout tl = card.findViewById(R.id.tlInvItems);
        // The card's two visits fall at months 6 and 12.
        for (int i = 1; i <= 2; i++) {
            ((EditText) tl.getChildAt(i).findViewById(R.id.edit_month)).setText(String.valueOf(i * 6));
            ((EditText) tl.getChildAt(i).findViewById(R.id.edit_description)).setText("Clean filter " + i);
        }
        card.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        String sNo = sellAsset("C051");

        main.onClick_txtAssetWarranty(null);   // one warranty number per unit sold
        InvoiceAssetListActivity sales = next(main, InvoiceAssetListActivity.class);
        RecyclerView rv = sales.findViewById(R.id.RecyclerViewInvoice);
        layout(rv);
        // The warranty list shows the one sale.
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        WarrantyActivity reg = next(sales, WarrantyActivity.class);
        ListView lv = reg.findViewById(R.id.listViewWarranty);
        // Two warranty numbers, one per unit sold.
        assertEquals(2, lv.getAdapter().getCount());
        // The second row's code is the card code, a dash, the sale number and the digit 2, with no
        // dash before the digit.
        assertEquals("SV-01-" + sNo + "2", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.textCode)).getText().toString());

        // A long click on the sale opens the register dialog.
        rv.getChildAt(0).performLongClick();   // register the sale's asset for service
        idle();
        // The dialog fragment is found under the tag "dialog".
        View dv = ((android.app.DialogFragment) sales.getFragmentManager().findFragmentByTag("dialog")).getView();
        // The service card field is filled with SV-01 from the asset.
        assertEquals("SV-01", ((EditText) dv.findViewById(R.id.editService)).getText().toString());
        dv.findViewById(R.id.textDialogButtonYes).performClick();   // the contact has no e-mail: not saved
        // With no e-mail, nothing is stored.
        assertEquals(0, count(new dbAsset(main).getAsset()));
        ((EditText) dv.findViewById(R.id.editEmail)).setText("care@coolhome.test");
        dv.findViewById(R.id.textDialogButtonYes).performClick();
        Cursor asset = new dbAsset(main).getAsset();
        assertTrue(asset.moveToFirst());
        // The asset is stored with its barcode as the serial and the typed e-mail as its
        // destination account.
        assertEquals("AS100", asset.getString(asset.getColumnIndex("s_asset_sn")));
        assertEquals("care@coolhome.test", asset.getString(asset.getColumnIndex("s_dest_cuacc")));
        asset.close();

        main.onClick_txtWarrantyService(null);   // the service visits of the first unit
        InvoiceAssetWarrantyListActivity units = next(main, InvoiceAssetWarrantyListActivity.class);
        RecyclerView urv = units.findViewById(R.id.RecyclerViewInvoice);
        layout(urv);
        // Two units are listed, one per warranty.
        assertEquals(2, urv.getAdapter().getItemCount());
        urv.getChildAt(0).performClick();
        WarrantyActivity2 visit = next(units, WarrantyActivity2.class);
        TableLayout visits = visit.findViewById(R.id.tlInvItems);
        // One table row for each line of the card, plus one more row.
        assertEquals("a row per line of the card", count(new dbService(main).GetServiceTemp("SV-01")) + 1, visits.getChildCount());
        // The date of the second visit is filled in.
        assertFalse(((TextView) visits.getChildAt(2).findViewById(R.id.textDate)).getText().toString().isEmpty());
        visit.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        String sWarranty = "SV-01-" + sNo + "-1";
        dbWarranty db = new dbWarranty(main);
        // Each table line except the first row is saved as an item of this warranty.
        assertEquals(visits.getChildCount() - 1, count(db.getItemByWarranty(sWarranty)));
        // One appointment is stored for this warranty and asset.
        assertEquals(1, count(db.getAppointmentView(sWarranty, "AS100")));
    }

    @Test
    public void reusedWarrantyRowShowsItsOwnEntry() {
        main.onClick_textContact(null);
        CustomerMetro metro = next(main, CustomerMetro.class);
        newContact(metro, "C052", "Cool Home", "021115556").onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        main.onClick_TextService(null);
        ServiceActivity card = next(main, ServiceActivity.class);
        type(card, R.id.editCode, "SV-01");
        type(card, R.id.editDescription, "Air conditioner care");
        TableLayout tl = card.findViewById(R.id.tlInvItems);
        ((EditText) tl.getChildAt(1).findViewById(R.id.edit_month)).setText("6");
        ((EditText) tl.getChildAt(1).findViewById(R.id.edit_description)).setText("Clean filter");
        card.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        String sNo = sellAsset("C052");
        main.onClick_txtAssetWarranty(null);
        InvoiceAssetListActivity sales = next(main, InvoiceAssetListActivity.class);
        RecyclerView rv = sales.findViewById(R.id.RecyclerViewInvoice);
        layout(rv);
        rv.getChildAt(0).performClick();
        ListView lv = next(sales, WarrantyActivity.class).findViewById(R.id.listViewWarranty);
        View row = lv.getAdapter().getView(0, null, lv);   // a row scrolled out is handed back for the next entry
        // The row built for position 0 is passed back as the view to reuse for position 1, and it
        // must show position 1's code.
        row = lv.getAdapter().getView(1, row, lv);
        // The reused row shows the second warranty's code, not the first one's.
        assertEquals("SV-01-" + sNo + "2", ((TextView) row.findViewById(R.id.textCode)).getText().toString());
    }

    /** A contact whose position is picked on the contact form's location screen. */
    private void contactAt(CustomerMetro metro, String sCode, String sName, String sLat, String sLng) {
        // The phone is 0211 followed by the code, so 0211C062 for C062.
        Customer2Activity form = newContact(metro, sCode, sName, "0211" + sCode);
        form.onClickMap(null);
        // The map screen is started for a result; its intent is used to build the map screen here.
        ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        CustomerMapActivity map = Robolectric.buildActivity(CustomerMapActivity.class, req.intent).setup().get();
        type(map, R.id.editLat, sLat);
        type(map, R.id.editLng, sLng);
        map.onClickDone(null);
        // The map's result is forwarded to the form, and the form saves with the picked position.
        shadowOf(form).receiveResult(req.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(form.isFinishing());
    }

    @Test
    public void contactsNearMe() throws Exception {
        // Location permission is granted so the nearby screen may ask for the device position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        main.onClick_textContact(null);
        CustomerMetro metro = next(main, CustomerMetro.class);
        contactAt(metro, "C062", "Mid Market", "13.7300", "100.5200");
        contactAt(metro, "C061", "Near Cafe", "13.7400", "100.5300");
        contactAt(metro, "C063", "Far Farm", "18.7900", "98.9800");
        metro.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Customer2Activity form = next(metro, Customer2Activity.class);
        form.onClickMap(null);
        CustomerMapActivity map = Robolectric.buildActivity(CustomerMapActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        type(map, R.id.editLat, "abc");
        // A latitude that is not a number is refused, and the map screen stays open.
        map.onClickDone(null);   // not a coordinate: refused
        assertFalse(map.isFinishing());
        // The nearby button starts the contact location screen with the saved contacts.
        map.onClickNearby(null);
        Intent near = shadowOf(map).getNextStartedActivity();
        assertEquals(ContactLocationActivity.class.getName(), near.getComponent().getClassName());
        // Three extras, one per saved contact, keyed by contact code.
        assertEquals(3, near.getExtras().size());
        // Each contact's list starts with its name.
        assertEquals("Near Cafe", near.getStringArrayListExtra("C061").get(0));
        ContactLocationActivity loc = Robolectric.buildActivity(ContactLocationActivity.class, near).setup().get();
        idle();
        // no Play services here: its client fails to connect ("Connection Failed"); the test makes
        // the host's onConnected call, which opens the map; the client's getLastLocation answers null
        loc.onConnected(null);
        idle();
        ListView lv = loc.findViewById(R.id.contactList);
        // With no position known, the list has no adapter.
        assertEquals(null, lv.getAdapter());
        // the device position the host would answer (Lumphini, Bangkok), put where the screen keeps it
        Location here = new Location("fused");
        here.setLatitude(13.7310);
        here.setLongitude(100.5410);
        // The screen keeps the position and the permission flag in private fields, set here by
        // reflection.
        Field f = ContactLocationActivity.class.getDeclaredField("mLastKnownLocation");
        f.setAccessible(true);
        f.set(loc, here);
        f = ContactLocationActivity.class.getDeclaredField("mLocationPermissionGranted");
        f.setAccessible(true);
        f.set(loc, true);
        ((Spinner) loc.findViewById(R.id.radiusSpinner)).setSelection(4);   // within 5 km
        idle();
        // Two contacts fall within 5 km, nearest first. For C061, 0.009 degrees of latitude is
        // about 1.00 km and 0.011 degrees of longitude is about 1.19 km at this latitude, about
        // 1.55 km in all; for C062, 0.021 degrees of longitude is about 2.27 km, plus about 0.11
        // km of latitude.
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue(lv.getAdapter().getItem(0).toString(), lv.getAdapter().getItem(0).toString().startsWith("Name: Near Cafe\n1.55 km"));
        assertTrue(lv.getAdapter().getItem(1).toString().startsWith("Name: Mid Market\n2.27 km"));
        ((Spinner) loc.findViewById(R.id.radiusSpinner)).setSelection(10);   // within 500 km: Chiang Mai is further
        idle();
        // C063 is about 674 km north, 6.06 degrees of latitude, so it is still outside 500 km.
        assertEquals(2, lv.getAdapter().getCount());
        ((Spinner) loc.findViewById(R.id.radiusSpinner)).setSelection(11);
        idle();
        // The widest radius takes in all three contacts.
        assertEquals(3, lv.getAdapter().getCount());
    }
}
