package com.solverex.crystalpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.function.Consumer;

/** Stock and warehouse, delivery and shop-floor jobs, each started from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestSession.signIn();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds two products through the product form, as the user does. */
    private void addProducts() {
        String[][] aProd = {{"8850001", "Rice 5kg", "120", "100"}, {"8850002", "Fish sauce", "25", "18"}};
        for (String[] p : aProd) {
            Intent intent = new Intent(TestSession.deviceReady(), ProductActivity.class);
            intent.putExtra("s_gprod_barcode", p[0]);
            ProductActivity form = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
            ((EditText) form.findViewById(R.id.editName)).setText(p[1]);
            ((EditText) form.findViewById(R.id.editPrice)).setText(p[2]);
            ((EditText) form.findViewById(R.id.editCost)).setText(p[3]);
            form.onClickSave(null);
            assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), form.isFinishing());
        }
    }

    /** Taps a main-menu tile and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromMenu(Consumer<MainActivity> tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).clearNextStartedActivities();
        tile.accept(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return (T) start(next);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static int count(Cursor c) {
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        return n;
    }

    /** Clicks the i-th tile of a product picker's list. */
    private static void tapProduct(Activity picker, int id, int i) {
        RecyclerView rv = picker.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    @Test
    public void openingStockIsSavedFromPickedProducts() {
        addProducts();
        ProductBringListActivity bring = openFromMenu(m -> m.onClick_textProductBring(null));

        // nothing picked yet: Done refuses
        bring.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals(0, count(new dbAdjust(bring).getHead()));

        bring.OnclickSell(null);
        Activity picker = start(shadowOf(bring).getNextStartedActivity());
        tapProduct(picker, R.id.RecyclerViewProduct, 0);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        tapProduct(picker, R.id.RecyclerViewProduct, 1);
        picker.finish();
        bring.onWindowFocusChanged(true);
        assertEquals(2, ((TableLayout) bring.findViewById(R.id.tlInvItems)).getChildCount());

        ((EditText) bring.findViewById(R.id.editRemark)).setText("first count");
        bring.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals(1, count(new dbAdjust(bring).getHead()));
        Cursor c = new dbAdjust(bring).getItem();
        assertEquals(2, c.getCount());
        double dQty = 0;
        while (c.moveToNext()) dQty += c.getDouble(c.getColumnIndex("s_adj_item_qty"));
        c.close();
        assertEquals(3.0, dQty, 0.001);
    }
}
