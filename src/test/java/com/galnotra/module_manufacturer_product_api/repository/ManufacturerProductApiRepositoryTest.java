/*
 * Checks ManufacturerProductApiRepository against VendorServer: product add, search, update and
 * stock count, the token it gets for the densenID saved in preferences, and how missing ids,
 * server errors, not-found results and refused connections reach the caller. Each call reports
 * through an Answer, which records the callback and lets the test wait for it with StandIns.await.
 * setUp starts StandIns and resets VendorServer before every test.
 */
package com.galnotra.module_manufacturer_product_api.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.galnotra.changepriceandprint.R;
import com.galnotra.changepriceandprint.SettingActivity;
import com.galnotra.changepriceandprint.StandIns;
import com.galnotra.module_manufacturer_product_api.ApiCallback;
import com.galnotra.module_manufacturer_product_api.model.CloudProduct;
import com.galnotra.module_manufacturer_product_api.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import okhttp3.OkHttpClient;
import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class ManufacturerProductApiRepositoryTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own repository.
     */
    private final ManufacturerProductApiRepository repository = new ManufacturerProductApiRepository();
    private Context context;

    /** Records the one answer a call gives. */
    static class Answer<T> implements ApiCallback<T> {
        /**
         * Set by either callback, so await() returns on success and failure alike; a call that
         * never answers leaves it false.
         */
        boolean done;
        T value;
        String failure;

        @Override
        public void onSuccess(T result) {
            done = true;
            value = result;
        }

        @Override
        public void onFailure(String message) {
            done = true;
            failure = message;
        }

        Answer<T> await() throws InterruptedException {
            // Returns this, so the result can be read in the same expression that waits for it.
            StandIns.await(() -> done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIns.start(context);
        VendorServer.reset();
    }

    private static CloudProduct product(String barCode, String name) {
        // Gson parses this single-quoted JSON with unquoted keys leniently; only the barcode and
        // name vary, and every other field is fixed.
        return new Gson().fromJson("{userCode:'U1',barCode:'" + barCode + "',productName:'" + name
                + "',pricePurchase:'1.20',unitPrice:'2.50',tax:'21',discount:'0',quantityPerUnit:'6',"
                + "quantityPerUnit2nd:'24'}", CloudProduct.class);
    }

    @Test
    public void addFindUpdateAndSetStockWithTheSettingsDensenId() throws Exception {
        // The densenID is saved through the settings screen's save button.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.et_densenID)).setText("DS-1001");
        settings.findViewById(R.id.bt_save).performClick();

        Answer<String> added = new Answer<>();
        repository.addProduct(context, product("6901 A", "牛奶"), added);
        // The first call gets a token for the densenID and stores it, token-1 here; later calls
        // with the same id keep it.
        assertEquals("完成操作", added.await().value);
        assertEquals("token-1", SharedPreferencesUtil.getToken(context));

        Answer<CloudProduct> found = new Answer<>();
        repository.searchProduct(context, "6901 A", found);
        assertEquals("牛奶", found.await().value.getProductName());
        assertEquals("24", found.value.getQuantityPerUnit2nd());

        Answer<String> updated = new Answer<>();
        repository.updateProduct(context, product("6901 A", "酸奶"), updated);
        assertEquals("完成操作", updated.await().value);
        Answer<CloudProduct> again = new Answer<>();
        repository.searchProduct(context, "6901 A", again);
        assertEquals("酸奶", again.await().value.getProductName());

        Answer<String> stock = new Answer<>();
        repository.inventoryCheck(context, "6901 A", 7, stock);
        assertTrue(stock.await().value, stock.value.contains("\"quantity\":7"));
        assertEquals("token-1", SharedPreferencesUtil.getToken(context));

        ((EditText) settings.findViewById(R.id.et_densenID)).setText("DS-1002");
        settings.findViewById(R.id.bt_save).performClick();
        Answer<CloudProduct> afterChange = new Answer<>();
        repository.searchProduct(context, "6901 A", afterChange);
        assertEquals("酸奶", afterChange.await().value.getProductName());
        // After the densenID changes, the next call gets a new token, token-2.
        assertEquals("token-2", SharedPreferencesUtil.getToken(context));
    }

    @Test
    public void densenIdMissingOrUnknownGivesNoToken() throws Exception {
        Answer<CloudProduct> none = new Answer<>();
        // Without a densenID the search only shows a toast and never calls back; none.done is
        // checked to be false at the end.
        repository.searchProduct(context, "1", none);
        assertEquals("请填写densenID", ShadowToast.getTextOfLatestToast());

        SharedPreferencesUtil.saveDensenID(context, "DS-9999");
        Answer<String> added = new Answer<>();
        repository.addProduct(context, product("1", "x"), added);
        // An unknown densenID fails each call with the same message, also shown as a toast, and no
        // token is stored.
        assertEquals("densenID无效", added.await().failure);
        Answer<CloudProduct> found = new Answer<>();
        repository.searchProduct(context, "1", found);
        assertEquals("densenID无效", found.await().failure);
        assertEquals("densenID无效", ShadowToast.getTextOfLatestToast());
        assertFalse(none.done);
        assertEquals("", SharedPreferencesUtil.getToken(context));
    }

    @Test
    public void serverErrorsReachTheCaller() throws Exception {
        SharedPreferencesUtil.saveDensenID(context, "DS-1001");
        SharedPreferencesUtil.saveToken(context, "token-old");
        // StandIns makes the /1 request fail with status 500; search and stock count report
        // different failure messages for it.
        StandIns.failing("/1", 500);
        Answer<CloudProduct> found = new Answer<>();
        repository.searchProduct(context, "1", found);
        assertEquals("商品查询失败", found.await().failure);
        Answer<String> stock = new Answer<>();
        repository.inventoryCheck(context, "1", 1, stock);
        assertEquals("盘点失败", stock.await().failure);
    }

    @Test
    public void notFoundAndRefusedUpdates() throws Exception {
        SharedPreferencesUtil.saveDensenID(context, "DS-1002");
        for (String barCode : new String[]{"", "404"}) {
            Answer<CloudProduct> found = new Answer<>();
            // An empty barcode and 404 both count as not found: a success with a null value, no
            // failure, and a toast.
            repository.searchProduct(context, barCode, found);
            assertNull(found.await().value);
            assertNull(found.failure);
            assertEquals("未找到商品", ShadowToast.getTextOfLatestToast());
        }
        Answer<String> updated = new Answer<>();
        // For barcode 404, an update and a stock count each fail with their own message.
        repository.updateProduct(context, product("404", "x"), updated);
        assertEquals("操作失败", updated.await().failure);
        Answer<String> stock = new Answer<>();
        repository.inventoryCheck(context, "404", 1, stock);
        assertEquals("商品不存在", stock.await().failure);
    }

    @Test
    public void connectionFailure() throws Exception {
        SharedPreferencesUtil.saveDensenID(context, "DS-1001");
        SharedPreferencesUtil.saveToken(context, "token-old");
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Every OkGo request is rewritten to plain HTTP on that closed local port, so the
        // connection is refused and the repository reports its connection error.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http")
                        .host("127.0.0.1").port(closed).build()).build())).build());
        Answer<CloudProduct> found = new Answer<>();
        repository.searchProduct(context, "1", found);
        assertEquals("连接错误", found.await().failure);
    }
}
