/*
 * Robolectric tests that drive ExcelParseActivity through its real views: they load a sheet from
 * the StubServer, set prices in the preprocess sheet, then press update or import and check
 * toasts, list rows and the products kept in ShopStore. setUp runs first and supplies the server
 * whose port open() and query() use to build sheet links. StandIns.await polls until background
 * work has shown its toast or changed the list. The last test runs the data-source parsers on
 * their own, driving each WebView that CapturingWebView records through its client callbacks and
 * JavaScript bridge.
 */
package com.galnotra.module_server_excel_parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.changepriceandprint.StandIns;
import com.galnotra.changepriceandprint.StartActivity;
import com.galnotra.module_server_excel_parse.adapter.ExcelDataAdapter;
import com.galnotra.module_server_excel_parse.model.ExcelDataModel;
import com.galnotra.module_server_excel_parse.parser.DataSourceParser;
import com.galnotra.module_server_excel_parse.parser.DataSourceParserFactory;
import com.galnotra.module_server_excel_parse.ui.ExcelParseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ShopStore;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExcelParseActivityTest {
    /**
     * Application context, reused by the parser factory test.
     */
    private Context context;
    /**
     * Server returned by StandIns.start; its port() feeds every sheet URL the tests type.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandIns.start(context);
        StandIns.runningTrial(context);
    }

    @Test
    public void newUserTurnsTypedSheetLinkIntoProducts() throws Exception {
        ServerExcelParseModule.init("", "");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(com.galnotra.changepriceandprint.R.id.btn_excel).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // ready() blocks until preprocess is enabled, so the assertions below see the loaded
        // sheet.
        ExcelParseActivity a = ready(Robolectric.buildActivity(ExcelParseActivity.class, intent).setup().get());
        TextView total = a.findViewById(R.id.tv_total);
        assertEquals("共 42 件，合计 30.6", total.getText().toString());
        assertEquals("0.89 1.69 0.49", prices(a));

        query(a, "missing.csv");
        StandIns.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("表格下载失败"));
        // A failed download keeps the three rows already shown instead of clearing the list.
        assertEquals(3, list(a).getItemCount());

        query(a, "order-2031.csv");
        StandIns.await(() -> "解析成功，共2条".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("共 18 件，合计 32.46", total.getText().toString());
        // Ratio 2 with the zero-or-five ending; the umbrella row ends up stored with 2.35 as
        // purchase price and 4.70 as unit price.
        preprocess(a, "2", "", R.id.btnZeroOrFive, false);
        assertEquals("4.70 2.25", prices(a));

        a.findViewById(R.id.btn_update).performClick();
        // Both codes are missing from the store, so update refuses and the two rows and the import
        // button stay as they were.
        StandIns.await(() -> "商品不存在: CS2001, CS2002".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list(a).getItemCount());
        assertTrue(a.findViewById(R.id.btn_import).isEnabled());

        a.findViewById(R.id.btn_import).performClick();
        StandIns.await(() -> "入库成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful import the list is emptied and import is disabled again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_text).getVisibility());
        assertFalse(a.findViewById(R.id.btn_import).isEnabled());
        JsonObject umbrella = product("CS2001");
        assertEquals("蓝色雨伞 2.35 4.70 1 1 21", umbrella.get("productname").getAsString() + " "
                + umbrella.get("pricepurchase").getAsString() + " " + umbrella.get("unitprice").getAsString() + " "
                + umbrella.get("supplierid").getAsString() + " " + umbrella.get("categoryid").getAsString() + " "
                + umbrella.get("tax").getAsString());
    }

    @Test
    public void autoTranslatedImportThenPriceOnlyUpdate() throws Exception {
        ExcelParseActivity a = open();
        // Tax " 10 " has spaces on purpose: the stored tax of CS1001 comes out as 10.
        preprocess(a, "1.5", " 10 ", R.id.btnNine, true);
        Dialog modelDialog = ShadowDialog.getLatestDialog();
        // The model dialog is taken before the wait so the test can check that it closes once the
        // download toast appears.
        StandIns.await(() -> "翻译模型下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(modelDialog instanceof android.app.AlertDialog);
        assertFalse(modelDialog.isShowing());

        // refused first: the second try translates the original names again, not the translations
        a.findViewById(R.id.btn_update).performClick();
        StandIns.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("商品不存在"));
        a.findViewById(R.id.btn_import).performClick();
        StandIns.await(() -> "入库成功".equals(ShadowToast.getTextOfLatestToast()));
        // Worked case for the nine ending: 0.85 × 1.5 = 1.275, which becomes 1.29; the translated
        // name goes to productname and the typed one to productname2.
        JsonObject cup = product("CS1001");
        assertEquals("taza cerámica|陶瓷杯子|0.85|1.29|10", cup.get("productname").getAsString() + "|"
                + cup.get("productname2").getAsString() + "|" + cup.get("pricepurchase").getAsString() + "|"
                + cup.get("unitprice").getAsString() + "|" + cup.get("tax").getAsString());
        assertEquals("cuaderno rojo", product("CS1003").get("productname").getAsString());

        // Another supplier's sheet of products already in the store: only their prices change.
        query(a, "garcia-2032.csv");
        // The list changes only after the background download finishes, so the test waits on the
        // row count.
        StandIns.await(() -> list(a).getItemCount() == 2);
        a.findViewById(R.id.btn_update).performClick();
        // When every code exists, update clears the list.
        StandIns.await(() -> list(a).getItemCount() == 0);
        JsonObject apple = product("A001");
        assertEquals("Manzana Golden 1kg 1.30 1.99", apple.get("productname").getAsString() + " "
                + apple.get("pricepurchase").getAsString() + " " + apple.get("unitprice").getAsString());
    }

    @Test
    public void preprocessSheetRefusesBadInputAndSearchesSuppliers() throws Exception {
        ExcelParseActivity a = open();
        // Import before any preprocess only shows a toast.
        a.findViewById(R.id.btn_import).performClick();
        assertEquals("请先进行预处理配置", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_preprocess).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText ratio = sheet.findViewById(R.id.et_sales_ratio);
        EditText tax = sheet.findViewById(R.id.et_tax_rate_override);
        assertEquals("1.00", ratio.getText().toString());
        ratio.setText(" ");
        sheet.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入销售比例", String.valueOf(ratio.getError()));
        // A comma as decimal separator is refused like any other non-number.
        ratio.setText("1,2");
        sheet.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入有效的数字", String.valueOf(ratio.getError()));
        ratio.setText("1.2");
        tax.setText("iva");
        sheet.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入有效的数字", String.valueOf(tax.getError()));
        // Any error keeps the sheet open, and import stays disabled.
        assertTrue(sheet.isShowing());
        assertFalse(a.findViewById(R.id.btn_import).isEnabled());

        TextView supplier = sheet.findViewById(R.id.select_supplier_text);
        assertEquals("Frutas Garcia S.L.", supplier.getText().toString());
        supplier.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker with nothing selected is refused.
        picker.findViewById(R.id.tv_create).performClick();
        assertEquals("请选择一个供应商", ShadowToast.getTextOfLatestToast());
        ((EditText) picker.findViewById(R.id.et_search_supplier)).setText("LUNA");
        RecyclerView suppliers = picker.findViewById(R.id.recycler_supplier);
        // The search runs on the main looper, so it has to be idled before the adapter count is
        // read; upper-case "LUNA" still finds Papeleria Luna.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, suppliers.getAdapter().getItemCount());
        suppliers.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_create).performClick();
        assertEquals("Papeleria Luna", supplier.getText().toString());
        assertFalse(picker.isShowing());
    }

    @Test
    public void zeroEndingRoundsUpAndTaxOverrideRules() throws Exception {
        ExcelParseActivity a = open();
        // 0.85, 1.60 and 0.45 times 1.5, up to the cent and then to the next ten cents
        preprocess(a, "1.5", "", R.id.btnZero, false);
        // For example 0.85 × 1.5 = 1.275 goes up to 1.28 and then to 1.30.
        assertEquals("1.30 2.40 0.70", prices(a));
        // The sheet accepts -4 and closes; the negative tax is refused only at import, leaving all
        // three rows.
        preprocess(a, "1.5", "-4", R.id.btnZero, false);
        a.findViewById(R.id.btn_import).performClick();
        assertEquals("税率不能为负数", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list(a).getItemCount());

        List<ExcelDataModel> rows = new ArrayList<>();
        // Each pair holds a tax input and the message updateProductsTaxRate must throw for it.
        String[][] refusals = {{" ", "税率不能为空"}, {"-4", "税率不能为负数"}, {"21%", "请输入有效的税率数字"}};
        for (String[] r : refusals) {
            // rows is still empty here, so the input is checked even when there is nothing to
            // update.
            assertEquals(r[1], assertThrows(IllegalArgumentException.class,
                    () -> a.updateProductsTaxRate(rows, r[0])).getMessage());
        }
        rows.add(new Gson().fromJson("{\"tax\":\"21\"}", ExcelDataModel.class));
        // Zero is accepted and trimmed: the row's tax of 21 becomes "0".
        a.updateProductsTaxRate(rows, " 0 ");
        assertTrue(new Gson().toJson(rows).contains("\"tax\":\"0\""));
    }

    @Test
    @Config(shadows = CapturingWebView.class)
    public void parsersBuildExportLinksFromPageResults() throws Exception {
        DataSourceParserFactory factory = new DataSourceParserFactory(context);
        // Successes and "! "-prefixed failures share this list, so the final assertion also fixes
        // their order.
        List<String> out = new ArrayList<>();
        DataSourceParser.DataParseCallback callback = new DataSourceParser.DataParseCallback() {
            @Override
            public void onSuccess(String url) {
                out.add(url);
            }

            @Override
            public void onFailure(String message) {
                out.add("! " + message);
            }
        };

        // a script of the page that failed to load
        WebResourceRequest script = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        String page = "https://www.casacado.com/pedido.php?id=77";
        factory.createParser(CompanyDomain.fromUrl(page)).parse(page, callback);
        ShadowWebView web = shadowOf(CapturingWebView.last);
        assertEquals(page, web.getLastLoadedUrl());
        // Page start is what runs the link-finding script, which looks for the "简单 CSV" entry.
        web.getWebViewClient().onPageStarted(CapturingWebView.last, page, null);
        assertTrue(web.getLastEvaluatedJavascript().contains("简单 CSV"));
        // A "null" script result alone does not fail the parse; the link can still come through
        // the bridge.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        web.getWebViewClient().onReceivedError(CapturingWebView.last, script, null);
        Object bridge = web.getJavascriptInterface("Android");
        // setAccessible lets the reflective call reach the method even when the bridge class is
        // not public.
        Method extracted = bridge.getClass().getMethod("onLinkExtracted", String.class);
        extracted.setAccessible(true);
        // The relative link is resolved against the page host with http, as the first expected
        // entry shows.
        extracted.invoke(bridge, "exportar.php?tipo=csv&id=77");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.wasDestroyCalled());
        factory.createParser(CompanyDomain.fromUrl(page)).parse(page, callback);
        // No link ever arrives here, so the parser's timeout within 60 seconds gives the second
        // entry and destroys the WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(shadowOf(CapturingWebView.last).wasDestroyCalled());

        String order = "https://s7star.online/customers/order?_id=5&_token=ot%2B1";
        // The first token is a JSON string: its quotes are dropped and its space becomes "+" in
        // the export link, while the order token stays as encoded in the page URL; "null" gives
        // the missing-token failure.
        for (String token : new String[]{"\"csrf 9\"", "null"}) {
            factory.createParser(CompanyDomain.fromUrl(order)).parse(order, callback);
            web = shadowOf(CapturingWebView.last);
            web.getWebViewClient().onReceivedError(CapturingWebView.last, script, null);
            web.getWebViewClient().onPageFinished(CapturingWebView.last, order);
            web.getLastEvaluatedJavascriptCallback().onReceiveValue(token);
        }
        // A direct CSV link is handed back unchanged, as the last entry shows.
        factory.createParser(CompanyDomain.fromUrl("http://127.0.0.1/x.csv")).parse("http://127.0.0.1/x.csv", callback);

        assertEquals(List.of("http://casacado.com/exportar.php?tipo=csv&id=77", "! Densen.es解析失败: 未找到「简单 CSV」的下载链接",
                "https://s7star.online/customers/order/export/photo?_token=csrf+9&_order_token=ot%2B1&_order_id=5",
                "! Densen.es解析失败: 未在S7Star页面找到CSRF Token", "http://127.0.0.1/x.csv"), out);
    }

    /** Remembers the WebView that a fetcher made, so the test can drive it. */
    @Implements(WebView.class)
    public static class CapturingWebView extends ShadowWebView {
        /**
         * Static so the test can reach the WebView a parser created; each loadUrl overwrites it
         * with the newest one.
         */
        static WebView last;
        @RealObject
        WebView real;

        @Override
        @Implementation
        protected void loadUrl(String url) {
            // Recorded before the real load so the shadow state read by the test belongs to this
            // WebView.
            last = real;
            super.loadUrl(url);
        }
    }

    private ExcelParseActivity open() throws Exception {
        // Points the module at the local StubServer before the activity starts.
        ServerExcelParseModule.init("127.0.0.1", String.valueOf(server.port()));
        return ready(Robolectric.buildActivity(ExcelParseActivity.class).setup().get());
    }

    private static ExcelParseActivity ready(ExcelParseActivity a) throws Exception {
        // Preprocess becomes enabled only once the first sheet has loaded.
        StandIns.await(() -> a.findViewById(R.id.btn_preprocess).isEnabled());
        return a;
    }

    private void query(Activity a, String file) {
        ((EditText) a.findViewById(R.id.et_key)).setText("http://127.0.0.1:" + server.port() + "/files/" + file);
        a.findViewById(R.id.tv_query).performClick();
    }

    private static void preprocess(Activity a, String ratio, String tax, int ending, boolean translate) {
        a.findViewById(R.id.btn_preprocess).performClick();
        // Idling first makes sure the sheet dialog is showing before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_sales_ratio)).setText(ratio);
        ((EditText) sheet.findViewById(R.id.et_tax_rate_override)).setText(tax);
        sheet.findViewById(ending).performClick();
        // The switch is clicked only when asked, so a false argument leaves it in its default
        // state.
        if (translate) sheet.findViewById(R.id.autoTranslateSwitch).performClick();
        sheet.findViewById(R.id.btn_confirm).performClick();
        // A closed sheet proves the input was accepted; the refusal cases are tested separately.
        assertFalse(sheet.isShowing());
    }

    private static ExcelDataAdapter list(Activity a) {
        return (ExcelDataAdapter) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static String prices(Activity a) {
        StringBuilder text = new StringBuilder();
        // Joins each row's purchase price with single spaces, e.g. "1.30 2.40 0.70".
        for (ExcelDataModel row : list(a).getItems()) text.append(text.length() > 0 ? " " : "").append(row.getPricePurchase());
        return text.toString();
    }

    private static JsonObject product(String usercode) {
        // Looks up the stored product whose usercode matches, so assertions read what the import
        // or update wrote.
        return ShopStore.find(ShopStore.products, "usercode", usercode);
    }
}
