/*
 * Exercises the verification screen for order 5001 against ShopStore data: loading and filtering
 * its lines, barcode search, the code-protected audit and proofread actions, and the shortage
 * print on each printer setup. setUp reuses SweepTest.setUpPurchase, and open() waits until all
 * three lines are loaded. enterCode answers the code dialog that both actions show first. tearDown
 * clears the printer.sdk property, which the printing test sets without restoring.
 */
package com.galnotra.changepriceandprint;

import static com.galnotra.changepriceandprint.SweepTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ShopStore;

/** VerifyActivity: the lines of order 5001 (ordered 10/10/5, received 10/8/0) against the stand-in. */

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {
    /**
     * Application context from setUpPurchase, used for intents and preferences.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = SweepTest.setUpPurchase();
    }

    @After
    public void tearDown() {
        System.clearProperty("printer.sdk");
    }

    private VerifyActivity open() throws Exception {
        Intent intent = new Intent(context, VerifyActivity.class).putExtra("orderid", "5001")
                .putExtra("albaranId", "ALB-2026-001").putExtra("supplierCompanyName", "Frutas Garcia S.L.");
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The lines load asynchronously, so open() returns only once all three are in the adapter.
        StandIns.await(() -> list.getAdapter().getItemCount() == 3);
        return activity;
    }

    /** Clicks the button, types the code into the dialog that opens and confirms it. */
    private void enterCode(VerifyActivity activity, int button, String code) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsFiltersShortagesFindsBarcodeAndOpensLine() throws Exception {
        VerifyActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("Frutas Garcia S.L.", text(activity, R.id.compayname));
        ((Spinner) activity.findViewById(R.id.filterSpinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.search_product_code)).setText("0000");
        activity.findViewById(R.id.search_button).performClick();
        // This is asserted without waiting, so the not-found layout is already shown when the
        // click returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_layout).getVisibility());
        assertEquals("条码0000不存在、请重新扫描或者输入", text(activity, R.id.no_tv));

        ((EditText) activity.findViewById(R.id.search_product_code)).setText("8410001000028");
        activity.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A known barcode narrows the list to its one line, whose row shows 8 - 10 = -2.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("差数：-2", ((android.widget.TextView) row.findViewById(R.id.tv_difference)).getText().toString());
        // Clicking the row opens the order-line screen with the order id, the albaran number and
        // the searched barcode.
        row.performClick();
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(SweepDescActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("5001", line.getStringExtra("orderid"));
        assertEquals("8410001000028", line.getStringExtra("barcode"));
        assertEquals("ALB-2026-001", line.getStringExtra("albaranId"));
    }

    @Test
    public void auditsWithCode1688Only() throws Exception {
        ShopStore.find(ShopStore.lines, "id", "9002").addProperty("unitprice", "1.95");
        VerifyActivity activity = open();
        // Only 1688 is accepted; 1234 shows an error toast and leaves bloqueado at 0.
        enterCode(activity, R.id.btn_review, "1234");
        assertEquals("输入的审核码错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShopStore.find(ShopStore.orders, "orderId", "5001").get("bloqueado").getAsInt());

        enterCode(activity, R.id.btn_review, "1688");
        StandIns.await(() -> "批量更新价格成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After the accepted code, bloqueado becomes 1, the review button is disabled with new
        // text, and the shared REMARK becomes APPROVED.
        assertEquals(1, ShopStore.find(ShopStore.orders, "orderId", "5001").get("bloqueado").getAsInt());
        // the bill price becomes the product's purchase price
        assertEquals("1.95", ShopStore.find(ShopStore.products, "productid", "102").get("pricepurchase").getAsString());
        Button review = activity.findViewById(R.id.btn_review);
        assertEquals("已审核", review.getText().toString());
        assertFalse(review.isEnabled());
        assertEquals(OrderVerificationStatus.APPROVED, SweepActivity.REMARK);
    }

    @Test
    public void proofreadsQuantitiesStockAndTotal() throws Exception {
        VerifyActivity activity = open();
        enterCode(activity, R.id.btn_check, "1688");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> "批量更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Each line's quantity is set to what was received: 8 for 9002 and 0 for 9003.
        assertEquals("8", ShopStore.find(ShopStore.lines, "id", "9002").get("quantity").getAsString());
        assertEquals("0", ShopStore.find(ShopStore.lines, "id", "9003").get("quantity").getAsString());
        // stock plus the difference: 25 - 2 and 12 - 5
        assertEquals("23", ShopStore.find(ShopStore.products, "productid", "102").get("unitsinstock").getAsString());
        assertEquals("7", ShopStore.find(ShopStore.products, "productid", "103").get("unitsinstock").getAsString());
        // 10 x 1.20 + 8 x 1.80 + 0 x 1.10
        assertEquals("26.4", ShopStore.find(ShopStore.orders, "orderId", "5001").get("subTotal").getAsString());
        assertEquals("总价：26.4", text(activity, R.id.order_total));
    }

    @Test
    public void printsShortageListOnEachPrinter() throws Exception {
        // With no device model stored, the output starts with a double-height font directive
        // before the title.
        open().findViewById(R.id.dayin_button).performClick();
        String k60 = SweepTest.printed();
        assertTrue(k60.startsWith("[font HEIGHT_DOUBLE]\n供应商进货单据-缺货单\n"));
        assertTrue(k60.contains("Proveedor:Frutas Garcia S.L.\n"));
        assertTrue(k60.contains("NO.:5001\n"));
        // ordered, received, received less ordered
        assertTrue(k60.contains("Naranja 2kg\n102\n         10    8    -2\nPlatano de Canarias\n103\n         5    0    -5\n"));
        // Only the two short lines are listed, so the count line reads Linea:2.
        assertTrue(k60.endsWith("Linea:2\nFIRMA OPERADOR\n[feed 4]\n"));

        context.getSharedPreferences("savedata", Context.MODE_PRIVATE).edit().putString("device_model", "S60").commit();
        open().findViewById(R.id.dayin_button).performClick();
        // The log accumulates, so each later print is read as the text after the previous length.
        String s60 = SweepTest.printed().substring(k60.length());
        assertTrue(s60.startsWith("供应商进货单据-缺货单\n"));
        assertTrue(s60.contains("         10    8    -2\n"));
        // The S60 output has no font directive and ends with [start].
        assertTrue(s60.endsWith("Linea:2\nFIRMA OPERADOR\n[feed 4]\n[start]\n"));

        // With S60 still stored, the old printer SDK adds [feed 3] and [end] after the usual feed;
        // tearDown clears the property.
        System.setProperty("printer.sdk", "old");
        int before = SweepTest.printed().length();
        open().findViewById(R.id.dayin_button).performClick();
        String old = SweepTest.printed().substring(before);
        assertTrue(old.contains("Platano de Canarias\n"));
        assertTrue(old.contains("         10    8    -2\n"));
        assertTrue(old.endsWith("Linea:2\nFIRMA OPERADOR\n[feed 4]\n[feed 3]\n[end]\n"));
    }
}
