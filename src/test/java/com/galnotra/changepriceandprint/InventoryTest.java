/*
 * Robolectric tests of the stocktake screens. They cover the start button, the list and its
 * order-number and supplier filters, the create screen's scan and typed lookups, saving a count
 * and refreshing the list, the checks for missing input and a missing address, and how server
 * error replies and failed lookups are shown or sounded. setUp calls StandIns.start and
 * StandIns.runningTrial before each test. Two tests instead point the port preference at a local
 * HttpServer whose status and body they set for each case. Screens load asynchronously, so the
 * tests wait with StandIns.await instead of asserting straight away.
 */
package com.galnotra.changepriceandprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsk.scandemon6603.Scanner;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    /** A server of the test's own that gives whatever reply the test sets, for the error paths. */
    private static HttpServer canned;
    /**
     * volatile because the server's handler thread reads these values while the test thread
     * changes them between cases.
     */
    private static volatile int cannedStatus;
    private static volatile String cannedBody;

    private Context context;
    private SharedPreferences prefs;
    /**
     * Shadows of every MediaPlayer created during a test, added by the listener set in setUp. A
     * test detects a new sound when this list grows.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The preferences file that holds the server address keys Ip and port, which some tests
        // change.
        prefs = context.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        StandIns.start(context);
        StandIns.runningTrial(context);
        // Registers both sound resources with a 100 ms duration and no preparation delay, so the
        // shadow media player accepts them as data sources.
        for (int raw : new int[]{R.raw.tip, R.raw.tip2}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(
                    "android.resource://" + context.getPackageName() + "/" + raw)), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void startButtonOpensListFilteredByOrderNumberAndSupplier() throws Exception {
        // Under Robolectric the click only records the intent. The test builds the list screen
        // from that intent itself.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_inventory).performClick();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(InventoryListActivity.class.getName(), opened.getComponent().getClassName());

        InventoryListActivity list = Robolectric.buildActivity(InventoryListActivity.class, opened).setup().get();
        // The first load shows two rows before any filter is applied.
        StandIns.await(() -> count(list) == 2);

        query(list, "001");
        StandIns.await(() -> count(list) == 1);
        assertEquals("订单号: ALB-2026-001|供应商: Frutas Garcia S.L.|Manzana Golden 1kg|库存: 40|\n", rows(list));

        EditText key = list.findViewById(R.id.et_key);
        ((Spinner) list.findViewById(R.id.filterSpinner)).setSelection(1);
        // Choosing position 1 changes the hint to the supplier prompt and clears the key. The test
        // waits on the hint because the selection callback runs later.
        StandIns.await(() -> "请输入供应商".equals(String.valueOf(key.getHint())));
        assertEquals("", key.getText().toString());
        query(list, "bazar");
        StandIns.await(() -> rows(list).contains("Taza de ceramica"));
        assertEquals(1, count(list));
    }

    @Test
    public void emptyResultShowsNoResultsText() throws Exception {
        InventoryListActivity list = Robolectric.buildActivity(InventoryListActivity.class).setup().get();
        View empty = list.findViewById(R.id.no_results_text);
        StandIns.await(() -> count(list) == 2);
        // The empty text stays hidden while rows exist.
        assertEquals(View.GONE, empty.getVisibility());

        query(list, "999");
        // A key that matches nothing shows the empty text and leaves zero rows.
        StandIns.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
        assertEquals("暂无盘点记录", ((TextView) empty).getText().toString());
    }

    @Test
    public void scannedProductShowsAndItsCountedStockIsSaved() throws Exception {
        CreateInventoryActivity create = Robolectric.buildActivity(CreateInventoryActivity.class).setup().get();
        // Simulates the scanner by broadcasting its result action with a bar code extra.
        context.sendBroadcast(new Intent(Scanner.ACTION_SCAN_RESULT).putExtra(Scanner.EXTRA_SCAN_DATA, "8410001000028"));
        StandIns.await(() -> "Naranja 2kg".equals(text(create, R.id.tv_product_name)));
        assertEquals("A002", text(create, R.id.tv_product_id));
        assertEquals("25", text(create, R.id.tv_stock_quantity));

        ((EditText) create.findViewById(R.id.et_stock)).setText("30");
        create.findViewById(R.id.btn_create_inventory).performClick();
        // Saving finishes the screen asynchronously. Its result carries needRefresh=true so the
        // list knows to reload.
        StandIns.await(create::isFinishing);
        assertEquals("盘点成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(shadowOf(create).getResultIntent().getBooleanExtra("needRefresh", false));

        // The store holds the new stock: a new lookup by user code shows it.
        CreateInventoryActivity again = Robolectric.buildActivity(CreateInventoryActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_key)).setText("A002");
        again.findViewById(R.id.tv_query).performClick();
        StandIns.await(() -> "30".equals(text(again, R.id.tv_stock_quantity)));
    }

    @Test
    public void countTypedOnNewStocktakeShowsInListAfterItReturns() throws Exception {
        InventoryListActivity list = Robolectric.buildActivity(InventoryListActivity.class).setup().get();
        StandIns.await(() -> count(list) == 2);
        list.findViewById(R.id.create_inventory_btn).performClick();
        // The list opens the create screen for a result. The test hands that result back itself
        // with receiveResult.
        Intent request = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateInventoryActivity.class.getName(), request.getComponent().getClassName());

        CreateInventoryActivity create = Robolectric.buildActivity(CreateInventoryActivity.class, request).setup().get();
        EditText key = create.findViewById(R.id.et_key);
        key.setText("B002");
        // Pressing Done on the key field starts the lookup, so no query button click is needed.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        StandIns.await(() -> "Escoba con palo".equals(text(create, R.id.tv_product_name)));
        ((EditText) create.findViewById(R.id.et_stock)).setText("5");
        create.findViewById(R.id.btn_create_inventory).performClick();
        StandIns.await(create::isFinishing);

        shadowOf(list).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // Handling the result reloads the list, which now has a third row for the new count.
        StandIns.await(() -> count(list) == 3);
        assertTrue(rows(list).contains("订单号: 3|供应商: Bazar Oriente S.A.|Escoba con palo|库存: 5|"));
    }

    @Test
    public void createScreenChecksProductStockAndServerAddress() throws Exception {
        CreateInventoryActivity create = Robolectric.buildActivity(CreateInventoryActivity.class).setup().get();
        View save = create.findViewById(R.id.btn_create_inventory);
        // With no product looked up yet, saving shows no toast at all.
        save.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.tv_query).performClick();
        // Querying with an empty key asks for a bar code.
        assertEquals("请输入商品条码", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_key)).setText("A001");
        create.findViewById(R.id.tv_query).performClick();
        StandIns.await(() -> "A001".equals(text(create, R.id.tv_product_id)));
        save.performClick();
        // A found product with no stock value typed in is refused.
        assertEquals("请输入库存", ShadowToast.getTextOfLatestToast());

        // commit writes synchronously, so the address is already gone when the save reads it.
        prefs.edit().remove("Ip").commit();
        ((EditText) create.findViewById(R.id.et_stock)).setText("3");
        save.performClick();
        assertEquals("服务器请求出错", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the screen open.
        assertFalse(create.isFinishing());

        // Reset so that the next assertion sees only the list screen's own toast.
        ShadowToast.reset();
        Robolectric.buildActivity(InventoryListActivity.class).setup();
        assertEquals("服务器请求出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listReportsCodeStatusAndUnreadableReplies() throws Exception {
        // A 200 reply whose code is 500 shows the message text after the error prefix.
        useCanned(200, "{\"code\":\"500\",\"message\":\"数据库错误\"}");
        InventoryListActivity list = Robolectric.buildActivity(InventoryListActivity.class).setup().get();
        StandIns.await(() -> "服务器请求出错: 数据库错误".equals(ShadowToast.getTextOfLatestToast()));

        // Each case changes only the body, while the status stays 200. Toasts are not reset
        // between cases, so each expected prefix must differ from the toast before it. The second
        // prefix matches the first toast shown, which works only because the first case replaces
        // that toast beforehand.
        String[][] cases = {
                {"{\"status\":\"499\"}", "查询失败"},
                {"{\"status\":\"500\"}", "服务器请求出错: "},
                {"oops", "解析数据失败: "}};
        for (String[] c : cases) {
            cannedBody = c[0];
            query(list, "");
            // String.valueOf turns the null returned before any toast into "null", so startsWith
            // does not throw.
            StandIns.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(c[1]));
        }
    }

    @Test
    public void lookupFailuresPlayTheirSounds() throws Exception {
        // These first values are replaced in each case below.
        useCanned(404, "{\"code\":\"404\"}");
        CreateInventoryActivity create = Robolectric.buildActivity(CreateInventoryActivity.class).setup().get();
        // Each case holds the status, the body, the expected sound resource, and the expected
        // toast, where null means no toast. A 404, and a 500 with an empty body, play their sounds
        // with no toast. A 200 with code 300 shows the reply's message. A 200 with an empty body
        // shows "Error".
        Object[][] cases = {
                {404, "{\"code\":\"404\"}", R.raw.tip, null},
                {500, "", R.raw.tip2, null},
                {200, "{\"code\":\"300\",\"message\":\"商品已停用\"}", R.raw.tip, "商品已停用"},
                {200, "", R.raw.tip, "Error"}};
        for (Object[] c : cases) {
            cannedStatus = (int) c[0];
            cannedBody = (String) c[1];
            // Counted before the scan, so the wait and the check see only the player created for
            // this scan.
            int before = players.size();
            context.sendBroadcast(new Intent(Scanner.ACTION_SCAN_RESULT).putExtra(Scanner.EXTRA_SCAN_DATA, "0000"));
            StandIns.await(() -> players.size() > before);
            assertEquals(c[2], players.get(before).getSourceResId());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // Reset so that a null expectation in the next case is not matched against this toast.
            ShadowToast.reset();
        }
        // None of the failed lookups fills in the product ID.
        assertEquals("", text(create, R.id.tv_product_id));
    }

    /**
     * Starts the local server only once, because the field is static. It binds to port 0 so the
     * system picks a free port, then points the app's port preference at that port. Status and
     * body can change later without a restart. The Ip preference is left unchanged.
     */
    private static void useCanned(int status, String body) throws IOException {
        cannedStatus = status;
        cannedBody = body;
        if (canned == null) {
            canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            canned.createContext("/", exchange -> {
                exchange.getRequestBody().readAllBytes();
                byte[] bytes = cannedBody.getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer that no body follows. A length of 0 would
                // instead mean chunked encoding.
                exchange.sendResponseHeaders(cannedStatus, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            canned.start();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("savedata", Context.MODE_PRIVATE).edit()
                .putString("port", String.valueOf(canned.getAddress().getPort())).commit();
    }

    /**
     * Sets the key and clicks the query button. Results arrive later, so callers wait for them.
     */
    private static void query(InventoryListActivity list, String key) {
        ((EditText) list.findViewById(R.id.et_key)).setText(key);
        list.findViewById(R.id.ib_query).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items rather than laid-out rows, so no layout pass is needed.
     */
    private static int count(InventoryListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The texts of the laid-out rows, one row a line. */
    private static String rows(InventoryListActivity list) {
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        // A fixed 480 by 1600 measure and layout makes the RecyclerView create child views. Only
        // rows that fit in that height are listed.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 1600);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) recyclerView.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Every direct child of a row is cast to TextView, so a row holding any other view
                // throws ClassCastException.
                text.append(((TextView) row.getChildAt(j)).getText()).append('|');
            }
            text.append('\n');
        }
        return text.toString();
    }
}
