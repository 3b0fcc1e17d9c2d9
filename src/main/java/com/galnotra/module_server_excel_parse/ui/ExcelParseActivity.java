/*
 * Turns a typed or scanned link into a product list from a server, reprices it, can
 * machine-translate product names, and sends the list back as an import or a price-only update. A
 * link goes to prepareUrlForParsing, which picks a parser by domain; the parser resolves a
 * download URL, and parseExcelDataFromUrl loads the rows into excelDataResponseList. updateList
 * then builds repriced copies for the adapter, and those copies are what the update and import
 * buttons submit. The preprocess sheet fills the shared preprocessConfig, and both submit buttons
 * require it. With auto-translate on, names are translated on a thread pool, and the last
 * completion starts performImportOperation.
 */
package com.galnotra.module_server_excel_parse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galnotra.common.base.ApiResponse;
import com.galnotra.common.base.BaseScanPrintActivity;
import com.galnotra.common.utils.LoadingUtils;
import com.galnotra.common.utils.ToastUtils;
import com.galnotra.mltranslation.ModelDownloadDialog;
import com.galnotra.mltranslation.TranslationManager;
import com.galnotra.module_server_excel_parse.CompanyDomain;
import com.galnotra.module_server_excel_parse.R;
import com.galnotra.module_server_excel_parse.ServerExcelParseModule;
import com.galnotra.module_server_excel_parse.adapter.ExcelDataAdapter;
import com.galnotra.module_server_excel_parse.databinding.ActivityExcelParseBinding;
import com.galnotra.module_server_excel_parse.model.ExcelDataModel;
import com.galnotra.module_server_excel_parse.model.ExcelDataResponse;
import com.galnotra.module_server_excel_parse.model.GetClassSuccess;
import com.galnotra.module_server_excel_parse.model.GetSupplierSuccess;
import com.galnotra.module_server_excel_parse.model.PreprocessConfig;
import com.galnotra.module_server_excel_parse.parser.DataSourceParser;
import com.galnotra.module_server_excel_parse.parser.DataSourceParserFactory;
import com.galnotra.module_server_excel_parse.repository.ExcelRepository;
import com.galnotra.module_server_excel_parse.utils.NumberUtils;
import com.galnotra.module_server_excel_parse.view.SalesInputBottomSheet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * 服务器EXCEL  文件解析
 */
public class ExcelParseActivity extends BaseScanPrintActivity {

    /**
     * Used when no ratio has been saved under the "salesRatio" preference key.
     */
    private final String DEFAULT_SALES_RATIO = "1.00";
    /**
     * Stored in preferences by its description string and turned back into the enum with
     * fromDescription.
     */
    private final SalesInputBottomSheet.NumEndingRound DEFAULT_NUM_ENDING_ROUND = SalesInputBottomSheet.NumEndingRound.OPTION_NINE;

    /**
     * Built once when the activity object is created, so it uses the module's ip and port at that
     * moment. It prefixes the supplier and category requests and is passed to the repository.
     */
    private final String BASE_URL = "http://" + ServerExcelParseModule.getIp() + ":" + ServerExcelParseModule.getPort();
    /**
     * Holds the raw rows as received. updateList copies them instead of repricing them in place,
     * so repeated repricing always starts from the original unit prices. The list is cleared after
     * a successful import.
     */
    private List<ExcelDataModel> excelDataResponseList = new ArrayList<>();
    private List<GetSupplierSuccess.DataBean> supplierList = new ArrayList<>();
    private List<GetClassSuccess.DataBean> classList = new ArrayList<>();

    /**
     * Set only when the response code is "200". Both flags must be true before the preprocess
     * button is enabled.
     */
    private boolean isSuppliersFetched = false;
    private boolean isClassFetched = false;

    private ActivityExcelParseBinding binding;

    protected ExcelRepository repository;  // 数据仓库（处理网络请求和业务逻辑）

    private DataSourceParserFactory parserFactory;

    private ExcelDataAdapter adapter;

    private SharedPreferences sp;

    private ModelDownloadDialog modelDownloadDialog;

    // 翻译相关
    private TranslationManager translationManager;
    /**
     * One instance is shared with the bottom sheet and read again at submit time, so the last
     * confirmed settings apply to every later submit.
     */
    private final PreprocessConfig preprocessConfig = new PreprocessConfig();
    /**
     * Reset from the loaded link after each successful fetch. It is the preference key that stores
     * the auto-translate choice for that site.
     */
    private String mainDomain = "";

    // 并发翻译相关
    private ExecutorService translationExecutor;
    /**
     * Both counters change only inside the synchronized onSingleTranslationCompleted, or on reset
     * before any task is submitted.
     */
    private int completedTranslationCount = 0;
    private int totalTranslationCount = 0;
    /**
     * A new list holding the same item objects that the adapter shows, so translation changes
     * those items in place.
     */
    private List<ExcelDataModel> translationList = new ArrayList<>();
    /**
     * Remembers which button started the translation, so the delayed import runs in the matching
     * mode.
     */
    private boolean isOnlyUpdatePrice = false;

    /**
     * Volatile so that a pool thread sees the reset made on the UI thread. Once it is true, late
     * completion calls are ignored.
     */
    private volatile boolean isTranslationCompleted = false;

    // 最大并发翻译数（CPU核心数）
    private static final int MAX_CONCURRENT_TRANSLATIONS = Runtime.getRuntime().availableProcessors();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityExcelParseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        translationManager = new TranslationManager(this);

        // 初始化下载对话框
        modelDownloadDialog = new ModelDownloadDialog(this);

        // 初始化并发翻译线程池
        translationExecutor = Executors.newFixedThreadPool(MAX_CONCURRENT_TRANSLATIONS);

        // Shows the pool size, which equals the processor count.
        ToastUtils.showShort("CPU核心数：" + MAX_CONCURRENT_TRANSLATIONS);


        // Holds the sales ratio, the rounding option, and one auto-translate boolean per site
        // domain.
        sp = getSharedPreferences("excel_parse_settings", Context.MODE_PRIVATE);
        // 读取销售比例  和四舍五入 配置
        preprocessConfig.setSalesRatio(sp.getString("salesRatio", DEFAULT_SALES_RATIO));
        // A stored description that fromDescription does not recognise is passed straight to
        // setNumEndingRound.
        String endingRound = sp.getString("numEndingRound", DEFAULT_NUM_ENDING_ROUND.getDescription());
        preprocessConfig.setNumEndingRound(SalesInputBottomSheet.NumEndingRound.fromDescription(endingRound));

        // Both requests are asynchronous. Their callbacks only replace the lists and may enable
        // the preprocess button; fetchSuppliers and fetchClass are called only here.
        fetchSuppliers();
        fetchClass();


        parserFactory = new DataSourceParserFactory(ExcelParseActivity.this);
        repository = new ExcelRepository(BASE_URL, getApplication());


        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Empty input is ignored. Any other text goes through the same path as a scanned code.
        binding.tvQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = binding.etKey.getText().toString();
                if (inputText.isEmpty()) return;

                prepareUrlForParsing(inputText);
            }
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExcelDataAdapter();
        // Taps on list rows do nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ExcelDataModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<ExcelDataModel, ?> baseQuickAdapter, @NonNull View view, int i) {

            }
        });
        binding.recyclerView.setAdapter(adapter);

        // The sheet receives the list objects current at click time. A later successful fetch
        // replaces the lists rather than changing them.
        binding.btnPreprocess.setOnClickListener(view ->
                new SalesInputBottomSheet(
                        this, // 确保传递正确的上下文
                        supplierList,
                        classList,
                        preprocessConfig,
                        new SalesInputBottomSheet.SalesInputDialogListener() {
                            @Override
                            public void onSalesInputConfirmed(GetSupplierSuccess.DataBean selectedSupplier,
                                                              GetClassSuccess.DataBean selectedClass,
                                                              SalesInputBottomSheet.ProType proType,
                                                              String salesRatio,
                                                              String taxRateOverride,
                                                              SalesInputBottomSheet.NumEndingRound endingRound,
                                                              boolean syncAllProductInfoFlag,
                                                              boolean isAutoTranslate) {

                                // Enables the buttons even when the list was already filled before
                                // the first confirmation.
                                if (!excelDataResponseList.isEmpty()) {
                                    binding.btnUpdate.setEnabled(true);
                                    binding.btnImport.setEnabled(true);
                                }

                                // The config is updated before updateList below, so repricing uses
                                // the new ratio and rounding.
                                preprocessConfig.setPreprocessed(true);
                                preprocessConfig.setSelectedSupplier(selectedSupplier);
                                preprocessConfig.setSelectedClass(selectedClass);
                                preprocessConfig.setSelectProType(proType.getValue());
                                preprocessConfig.setSalesRatio(salesRatio);
                                preprocessConfig.setTaxRateOverride(taxRateOverride);
                                preprocessConfig.setNumEndingRound(endingRound);
                                preprocessConfig.setSyncAllProductInfoFlag(syncAllProductInfoFlag);
                                preprocessConfig.setAutoTranslateFlag(isAutoTranslate);


                                // Saved so that the next launch starts with these defaults.
                                sp.edit().putString("salesRatio", salesRatio).apply();
                                sp.edit().putString("numEndingRound", endingRound.getDescription()).apply();
                                // 记录是否自动翻译
                                sp.edit().putBoolean(mainDomain, isAutoTranslate).apply();

                                // Reprices the shown copies from the raw rows using the new ratio.
                                updateList();

                                // 如果启用了自动翻译但模型未下载，提示用户
                                if (isAutoTranslate && !translationManager.isModelDownloaded()) {
                                    showModelDownloadDialog();
                                }
                            }
                        }).show()
        );

        // Checks run in order: preprocessed, then data present, then the model if auto-translate
        // is on. The first check that fails shows a message and stops.
        binding.btnUpdate.setOnClickListener(view -> {
            if (!preprocessConfig.isPreprocessed()) {
                Toast.makeText(ExcelParseActivity.this,
                        "请先进行预处理配置", Toast.LENGTH_SHORT).show();
                return;
            }

            if (excelDataResponseList.isEmpty()) {
                Toast.makeText(ExcelParseActivity.this,
                        "暂无更新数据", Toast.LENGTH_SHORT).show();
                return;
            }

            // 检查模型是否已下载
            if (preprocessConfig.isAutoTranslateFlag() && !translationManager.isModelDownloaded()) {
                ToastUtils.showShort("翻译模型正在下载或未下载，请稍后再试或检查下载状态。");
                showModelDownloadDialog();
                return;
            }

            // These are the repriced copies built by updateList, not the raw rows.
            List<ExcelDataModel> allProducts = this.adapter.getItems();

            if (preprocessConfig.isAutoTranslateFlag()) {
                // 自动翻译模式：开始翻译
                isOnlyUpdatePrice = true;
                // The import runs later from onBatchTranslationCompleted, using the saved
                // isOnlyUpdatePrice.
                startBatchTranslation(allProducts);
            } else {
                // 直接更新模式
                performImportOperation(allProducts, preprocessConfig.isSyncAllProductInfoFlag(), true);
            }
        });

        // Same checks and flow as the update button, but the import is sent with isOnlyUpdatePrice
        // false.
        binding.btnImport.setOnClickListener(view -> {
            if (!preprocessConfig.isPreprocessed()) {
                Toast.makeText(ExcelParseActivity.this,
                        "请先进行预处理配置", Toast.LENGTH_SHORT).show();
                return;
            }

            if (excelDataResponseList.isEmpty()) {
                Toast.makeText(ExcelParseActivity.this,
                        "暂无入库数据", Toast.LENGTH_SHORT).show();
                return;
            }

            // 检查模型是否已下载
            if (preprocessConfig.isAutoTranslateFlag() && !translationManager.isModelDownloaded()) {
                ToastUtils.showShort("翻译模型正在下载或未下载，请稍后再试或检查下载状态。");
                showModelDownloadDialog();
                return;
            }

            List<ExcelDataModel> allProducts = this.adapter.getItems();

            if (preprocessConfig.isAutoTranslateFlag()) {
                // 自动翻译模式：开始翻译
                isOnlyUpdatePrice = false;
                startBatchTranslation(allProducts);
            } else {
                // 直接入库模式
                performImportOperation(allProducts, preprocessConfig.isSyncAllProductInfoFlag(), false);
            }
        });

        // Fills the list from a bundled asset at startup, before any link is parsed.
        loadTempData();
    }


    /**
     * Reads the whole asset into a buffer sized by available(), then parses it with Gson.
     */
    private void loadTempData() {
        try {
            // 1. 读取文件
            InputStream is = getAssets().open("small_temp_data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String jsonString = new String(buffer, StandardCharsets.UTF_8);

            // 2. 解析 JSON
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // ExcelDataResponse objects rather than maps.
            Type listType = new TypeToken<ApiResponse<List<ExcelDataResponse>>>() {
            }.getType();
            ApiResponse<List<ExcelDataResponse>> rsp = gson.fromJson(jsonString, listType);


            // The list is cleared first, so a null parse result leaves it empty. updateList still
            // runs to refresh the view and the buttons.
            excelDataResponseList.clear();
            if (rsp != null) {
                for (ExcelDataResponse data : rsp.getData()) {
                    excelDataResponseList.add(new ExcelDataModel(data));
                }
            }
            updateList();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the translation manager before the pool is stopped.
        if (translationManager != null) {
            translationManager.close();
        }
        // 1. 检查线程池是否存在且未关闭
        if (translationExecutor != null && !translationExecutor.isShutdown()) {
            // shutdown refuses new tasks but lets running ones finish. The code waits up to 5
            // seconds, then interrupts with shutdownNow and waits up to 5 more.
            translationExecutor.shutdown();
            try {
                // 2. 等待一段时间，让任务执行完毕
                if (!translationExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                    // 3. 如果超时，尝试强制关闭
                    translationExecutor.shutdownNow();
                    // 可以再次等待一下，看看是否能中断任务
                    translationExecutor.awaitTermination(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ie) {
                // 如果当前线程在等待时被中断，也尝试强制关闭
                translationExecutor.shutdownNow();
                // 保留中断状态
                Thread.currentThread().interrupt();
            }
            // 4. 将引用置空，帮助GC回收
            translationExecutor = null;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN. It compares raw screen coordinates with the focused field's
        // global visible rectangle.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取当前获得焦点的 View
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                // 点击位置是否在 EditText 范围内
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    // 点击在 EditText 外，收起键盘并清除焦点
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // 清除焦点
                    v.clearFocus();
                }
            }
        }
        // Always passed on, so the touched view still gets the event after the keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 开始批量并发翻译
     */
    public void startBatchTranslation(List<ExcelDataModel> allProducts) {
        // A null or empty list stops here without calling performImportOperation.
        if (allProducts == null || allProducts.isEmpty()) {
            ToastUtils.showShort("没有需要翻译的数据");
            return;
        }

        // 检查模型是否已下载
        if (!translationManager.isModelDownloaded()) {
            ToastUtils.showShort("翻译模型未下载，请先下载模型");
            showModelDownloadDialog();
            return;
        }

        // A shallow copy: the list is new, but the items are the same objects.
        translationList = new ArrayList<>(allProducts);

        // 重置计数器和标志
        completedTranslationCount = 0;
        // Reset before counting, so a late callback from an earlier run is not blocked by a
        // finished flag left over from that run.
        isTranslationCompleted = false;
        totalTranslationCount = 0;

        // Counts items whose original name is not blank. For example, 5 items with 2 blank names
        // give a total of 3, and startConcurrentTranslation creates 3 tasks with the same filter.
        for (ExcelDataModel item : allProducts) {
            if (needsTranslation(originalName(item))) {
                totalTranslationCount++;
            }
        }

        // With nothing to translate, the import starts at once with the names unchanged.
        if (totalTranslationCount == 0) {
            // 没有需要翻译的项目，直接入库
            onBatchTranslationCompleted();
            return;
        }

        // 显示总体进度
        LoadingUtils.showLoading(this, "正在翻译商品名称... (0/" + totalTranslationCount + ")", false);

        // 开始并发翻译
        startConcurrentTranslation();
    }

    /**
     * 判断是否需要翻译
     */
    private boolean needsTranslation(String productName) {
        // Whitespace-only names count as blank and are not translated.
        return productName != null && !productName.trim().isEmpty();
    }

    /**
     * 翻译前的原名：已翻译过的行（入库失败或 601 后再次提交）取 productName2 中的原名
     */
    private String originalName(ExcelDataModel item) {
        return item.getProductName2() != null ? item.getProductName2() : item.getProductName();
    }

    /**
     * 启动并发翻译
     */
    private void startConcurrentTranslation() {
        // When the pool is missing or shut down, the code skips translation and goes straight to
        // the import with the names unchanged.
        if (translationExecutor == null || translationExecutor.isShutdown()) {
            Log.e("BatchTranslation", "Translation executor is not available or has been shut down.");
            ToastUtils.showShort("翻译服务暂时不可用，请重试。");
            onBatchTranslationCompleted();
            return;
        }

        // 创建所有翻译任务
        List<TranslationTask> tasks = new ArrayList<>();
        // Uses the same filter as the counting step, so the number of tasks equals
        // totalTranslationCount.
        for (ExcelDataModel item : translationList) {
            if (needsTranslation(originalName(item))) {
                tasks.add(new TranslationTask(item, originalName(item)));
            }
        }

        // 提交所有任务到线程池
        for (int i = 0; i < tasks.size(); i++) {
            final TranslationTask task = tasks.get(i);
            // This is the name before translation. After the callback, productName holds the
            // translation (or "" on any failure) and productName2 holds the original.
            final String productName = task.chineseProductName;
            // Each task only starts the translation request on a pool thread. The completion count
            // rises when the callback runs.
            translationExecutor.submit(() -> {
                translateSingleText(task.chineseProductName, (String result) -> {
                    // The result is written before the counter rises, so when the last count
                    // arrives, every translated item already holds its result.
                    task.item.setProductName(result);
                    task.item.setProductName2(productName);
                    onSingleTranslationCompleted();
                });
            });
        }
    }

    /**
     * 翻译单个文本
     */
    private void translateSingleText(String chineseText, TranslationResultCallback callback) {
        try {
            // Every callback branch except onModelDownloaded reports exactly one result. A blank
            // or null translation becomes an empty string.
            translationManager.translateText(chineseText, new TranslationManager.TranslationCallback() {
                @Override
                public void onTranslationSuccess(String translatedText) {
                    String safeText = translatedText == null || translatedText.trim().isEmpty()
                            ? "" : translatedText;
                    callback.onResult(safeText); // 只调用一次！
                }

                @Override
                public void onTranslationFailure(String error) {
                    callback.onResult("");
                }

                @Override
                public void onModelDownloading() {
                    callback.onResult("");
                }

                @Override
                public void onModelDownloaded() {
                }

                @Override
                public void onModelDownloadFailed(String error) {
                    Log.w("BatchTranslation", "模型下载失败: " + error + "，留空显示");
                    callback.onResult("");
                }
            });
        } catch (Exception e) {
            // An exception thrown synchronously by translateText still produces one empty result,
            // so the counter can reach the total.
            Log.e("BatchTranslation", "翻译过程异常: " + e.getMessage());
            callback.onResult("");
        }
    }

    /**
     * 单个翻译任务完成
     */
    private synchronized void onSingleTranslationCompleted() {
        // 如果过程已经结束，不再处理后续的完成通知
        if (isTranslationCompleted) {
            // Ignores calls after the batch finished, so the import starts only once per run.
            return;
        }

        completedTranslationCount++;

        // 更新进度
        updateTranslationProgress();

        // 检查是否全部完成
        if (completedTranslationCount >= totalTranslationCount) {
            // For a total of 3, the third call sets the flag and starts the import. Any later call
            // returns at the guard.
            isTranslationCompleted = true;
            // 所有任务完成
            onBatchTranslationCompleted();
        }
    }

    /**
     * Builds a message such as "(2/3)" from the counters. A failure to update the loading view is
     * only logged.
     */
    private void updateTranslationProgress() {
        if (isTranslationCompleted) {
            return;
        }
        String progressText = "正在翻译商品名称... (" +
                completedTranslationCount + "/" +
                totalTranslationCount + ")";

        try {
            LoadingUtils.updateLoadingMessage(progressText);
        } catch (Exception e) {
            Log.w("BatchTranslation", "更新翻译进度失败: " + e.getMessage());
        }
    }

    private void onBatchTranslationCompleted() {
        // Can be reached from a pool or callback thread, so the import is posted to the UI thread.
        // It reads translationList and isOnlyUpdatePrice when it runs.
        runOnUiThread(() -> {
            performImportOperation(translationList, preprocessConfig.isSyncAllProductInfoFlag(), isOnlyUpdatePrice);
        });
    }

    /**
     * 任务数据类
     */
    private static class TranslationTask {
        /**
         * The item whose name is overwritten and the original name captured when the task is
         * created.
         */
        ExcelDataModel item;
        String chineseProductName;

        TranslationTask(ExcelDataModel item, String chineseProductName) {
            this.item = item;
            this.chineseProductName = chineseProductName;
        }
    }

    /**
     * 自定义回调接口
     */
    private interface TranslationResultCallback {
        /**
         * Receives one string per task: the translation, or an empty string.
         */
        void onResult(String result);
    }

    private void showModelDownloadDialog() {
        // Creates the dialog again if the field is null.
        if (modelDownloadDialog == null) {
            modelDownloadDialog = new ModelDownloadDialog(this);
        }

        // Cancelling only shows a toast. The download below starts either way.
        modelDownloadDialog.show(new ModelDownloadDialog.OnDownloadDialogListener() {
            @Override
            public void onDownloadCancelled() {
                ToastUtils.showShort("翻译已取消");
            }
        });

        // Only the download callbacks drive the dialog. The two translation callbacks are left
        // empty.
        translationManager.downloadModelIfNeeded(new TranslationManager.TranslationCallback() {
            @Override
            public void onModelDownloading() {
                modelDownloadDialog.updateStatus("正在下载翻译模型...");
            }

            @Override
            public void onModelDownloaded() {
                modelDownloadDialog.showDownloadSuccess();
                modelDownloadDialog.dismiss();
            }

            @Override
            public void onModelDownloadFailed(String error) {
                modelDownloadDialog.showDownloadFailed(error);
            }


            @Override
            public void onTranslationSuccess(String translatedText) {
            }

            @Override
            public void onTranslationFailure(String error) {

            }
        });
    }

    private void performImportOperation(List<ExcelDataModel> insertProductList, boolean syncAllProductInfoFlag, boolean isOnlyUpdatePrice) {
        // The loading text depends on the mode: update or import.
        String loading = isOnlyUpdatePrice ? "更新中..." : "入库中...";

        // In auto-translate mode, the loading view is expected to be open from the translation
        // step, so only its text changes.
        if (preprocessConfig.isAutoTranslateFlag()) {
            // 如果是自动翻译模式，我们已经显示了翻译loading，这里更新消息即可，无需重新showLoading
            LoadingUtils.updateLoadingMessage(loading);
        } else {
            // 如果是手动模式，才需要显示这个loading
            LoadingUtils.showLoading(ExcelParseActivity.this, loading, false);
        }

        // The list stays unchanged unless a tax rate override is set.
        List<ExcelDataModel> handledProductList = insertProductList;
        // The override is written into every product object in place, and the same list is
        // returned. getTaxRateOverride must not return null here. A rate it refuses, such as a
        // negative one, is shown and nothing is sent.
        if (!preprocessConfig.getTaxRateOverride().isEmpty()) {
            try {
                // On success, the same list comes back with every item's tax replaced.
                handledProductList = updateProductsTaxRate(insertProductList, preprocessConfig.getTaxRateOverride());
            } catch (IllegalArgumentException e) {
                // The loading view is closed before the rejection message is shown, so the screen
                // does not stay blocked.
                LoadingUtils.dismissLoading();
                ToastUtils.showShort(e.getMessage());
                return;
            }
        }

        // Supplier, category, product type and ratio come from the last confirmed sheet. The list
        // sent is the adapter's repriced copies, possibly with translated names.
        repository.insertExcelData(preprocessConfig.getSelectedSupplier().getSupplierid(),
                preprocessConfig.getSelectedClass().getCategoryid(),
                preprocessConfig.getSelectProType(),
                preprocessConfig.getSalesRatio(),
                "test",
                syncAllProductInfoFlag,
                isOnlyUpdatePrice,
                handledProductList,
                new ExcelRepository.ExcelDataCallback<Object>() {
                    @Override
                    public void onSuccess(ApiResponse<Object> response) {
                        LoadingUtils.dismissLoading();

                        // With code "601", the server message is shown and the list is kept so it
                        // can be sent again. Any other success clears the raw rows, and updateList
                        // then empties the view and disables both buttons.
                        if (response.getCode().equals("601")) {
                            Toast.makeText(ExcelParseActivity.this,
                                    response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ExcelParseActivity.this,
                                    "入库成功", Toast.LENGTH_SHORT).show();
                            excelDataResponseList.clear();
                            updateList();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // On a failure the list is kept, so the user can retry.
                        Toast.makeText(ExcelParseActivity.this,
                                errorMessage, Toast.LENGTH_SHORT).show();
                        LoadingUtils.dismissLoading();
                    }
                });
    }

    // 真正处理数据
    private void parseExcelDataFromUrl(String inputText, String url) {
        // The loading view was opened in prepareUrlForParsing, and each callback below closes it.
        LoadingUtils.updateLoadingMessage("正在处理数据...");
        repository.getExcelData(inputText, url, new ExcelRepository.ExcelDataCallback<List<ExcelDataResponse>>() {
            @Override
            public void onSuccess(ApiResponse<List<ExcelDataResponse>> response) {
                Toast.makeText(ExcelParseActivity.this,
                        response.getMessage(),
                        Toast.LENGTH_SHORT).show();
                // The new rows replace the old ones completely, then the list is repriced with the
                // current config.
                excelDataResponseList.clear();
                for (ExcelDataResponse data : response.getData()) {
                    excelDataResponseList.add(new ExcelDataModel(data));
                }
                updateList();

                LoadingUtils.dismissLoading();

                // Derived from the link the user entered, not from the resolved download URL.
                mainDomain = getMainDomain(inputText);

                // Restores this site's saved auto-translate choice, which defaults to false. A
                // later sheet confirmation overwrites it.
                boolean isAutoTranslate = sp.getBoolean(mainDomain, false);

                preprocessConfig.setAutoTranslateFlag(isAutoTranslate);
            }

            @Override
            public void onFailure(String errorMessage) {
                // The previous rows stay in place when the fetch fails.
                Toast.makeText(ExcelParseActivity.this,
                        errorMessage, Toast.LENGTH_SHORT).show();
                LoadingUtils.dismissLoading();
            }
        });
    }


    public List<ExcelDataModel> updateProductsTaxRate(List<ExcelDataModel> products, String newTaxRate) {
        // Validation order: blank, then not a number, then negative. The negative check throws a
        // plain IllegalArgumentException, which the NumberFormatException catch does not catch, so
        // its own message reaches the caller.
        if (newTaxRate == null || newTaxRate.trim().isEmpty()) {
            throw new IllegalArgumentException("税率不能为空");
        }
        try {
            // For example, "abc" fails to parse and gets the valid-number message, while "-5"
            // parses to -5.0 and gets the negative message.
            double tax = Double.parseDouble(newTaxRate.trim());
            if (tax < 0) {
                throw new IllegalArgumentException("税率不能为负数");
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("请输入有效的税率数字");
        }

        // Stores the trimmed text, so " 21 " becomes "21". Items are changed in place and the same
        // list is returned.
        for (ExcelDataModel product : products) {
            product.setTax(newTaxRate.trim());
        }
        return products;
    }


    private void updateTotal() {
        // With no rows, the total is hidden and both submit buttons are disabled, whatever the
        // preprocess state.
        if (excelDataResponseList.isEmpty()) {
            binding.emptyText.setVisibility(View.VISIBLE);
            binding.tvTotal.setVisibility(View.GONE);
            binding.btnUpdate.setEnabled(false);
            binding.btnImport.setEnabled(false);

        } else {
            binding.tvTotal.setVisibility(View.VISIBLE);
            // The buttons are enabled only after the sheet has been confirmed at least once.
            if (preprocessConfig.isPreprocessed()) {
                binding.btnUpdate.setEnabled(true);
                binding.btnImport.setEnabled(true);
            }
            binding.emptyText.setVisibility(View.GONE);

            // Sums quantity and subtotal over the raw rows, not the repriced copies, so the total
            // price ignores the sales ratio. For example, quantities "2" and "3" give 5.
            BigDecimal total = new BigDecimal(0);
            BigDecimal totalPrice = new BigDecimal(0);
            for (ExcelDataModel item : excelDataResponseList) {
                total = total.add(NumberUtils.parseToBigDecimal(item.getQuantity()));

                BigDecimal subTotal = NumberUtils.parseToBigDecimal(item.getSubTotal());
                totalPrice = totalPrice.add(subTotal);
            }


            binding.tvTotal.setText(getString(R.string.total_info,
                    NumberUtils.bigDecimalToString(total),
                    NumberUtils.bigDecimalToString(totalPrice)
            ));
        }
    }

    private void updateList() {

        // 更新单价
        String ratioStr = preprocessConfig.getSalesRatio();
        // A null or empty ratio falls back to 1.0, so prices stay unchanged before any ratio is
        // set.
        if (ratioStr == null || ratioStr.isEmpty()) {
            ratioStr = "1.0";
        }
        BigDecimal salesRatioBig = new BigDecimal(ratioStr);
        SalesInputBottomSheet.NumEndingRound endingRound = preprocessConfig.getEndingRound();
        List<ExcelDataModel> handledExcelDataList = new ArrayList<>();
        for (ExcelDataModel data : excelDataResponseList) {
            // For example, a unit price of "10.50" times a ratio of "1.30" gives 13.6500.
            // Stripping trailing zeros gives 13.65, which formatPrice then rounds using the chosen
            // ending.
            BigDecimal originalPrice = new BigDecimal(data.getUnitPrice());
            BigDecimal result = originalPrice.multiply(salesRatioBig);

            // 去掉结果中多余的零，但保留必要的小数位
            result = result.stripTrailingZeros();

            // 转换为字符串
            String pricePurchaseStr = result.toPlainString();
            // toPlainString is needed because stripTrailingZeros can give an exponent form: 100
            // becomes 1E+2, which prints as "100" here.
            String finalPricePurchase = NumberUtils.formatPrice(pricePurchaseStr, endingRound);
            // Each row is copied, so the raw rows keep their original prices for the next
            // repricing.
            ExcelDataModel newData = new ExcelDataModel(data);
            newData.setPricePurchase(finalPricePurchase);
            handledExcelDataList.add(newData);

        }
        // The adapter now holds only the new copies, and these are what the submit buttons send.
        adapter.submitList(handledExcelDataList);
        updateTotal();
    }

    private void fetchSuppliers() {
        // Sent as a POST with no parameters through executeRequest.
        String url = BASE_URL + "/articulo/supplier";
        executeRequest(url, GetSupplierSuccess.class,
                response -> {
                    if ("200".equals(response.getCode())) {
                        supplierList = response.getData();
                        isSuppliersFetched = true;
                    } else {
                        ToastUtils.showShort("获取供应商失败");
                    }
                    // Called on every outcome, but the button is enabled only after both fetches
                    // succeed.
                    checkAllRequestsCompleted();
                },
                () -> {
                    ToastUtils.showShort("获取供应商失败");
                    checkAllRequestsCompleted();
                });
    }

    private void fetchClass() {
        // Same pattern as fetchSuppliers, for the category list.
        String url = BASE_URL + "/articulo/getClass";
        executeRequest(url, GetClassSuccess.class,
                response -> {
                    if ("200".equals(response.getCode())) {
                        classList = response.getData();
                        isClassFetched = true;
                    } else {
                        ToastUtils.showShort("获取类别失败");
                    }
                    checkAllRequestsCompleted();
                },
                () -> {
                    ToastUtils.showShort("获取类别失败");
                    checkAllRequestsCompleted();
                });
    }

    private void checkAllRequestsCompleted() {
        // Whichever fetch succeeds second enables the button. If either one fails, the button
        // keeps its earlier state.
        if (isSuppliersFetched && isClassFetched) {
            binding.btnPreprocess.setEnabled(true);
        }
    }

    private <T> void executeRequest(String url, Class<T> clazz,
                                    Consumer<T> onSuccess, Runnable onError) {
        // The body is parsed with Gson into clazz. An exception from parsing or from the onSuccess
        // consumer is routed to onError, so every outcome ends in exactly one of the two
        // callbacks.
        OkGo.<String>post(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            T result = new Gson().fromJson(response.body(), clazz);
                            onSuccess.accept(result);
                        } catch (Exception e) {
                            onError.run();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        onError.run();
                    }
                });
    }

    private void prepareUrlForParsing(String inputText) {
        // The loading view opened here is closed on a parser failure, or later in the fetch
        // callbacks.
        LoadingUtils.showLoading(ExcelParseActivity.this, "链接解析中...", false);
        // 解析域名
        CompanyDomain domain = CompanyDomain.fromUrl(inputText);
        // 根据域名创建对应的解析器
        DataSourceParser parser = parserFactory.createParser(domain);
        // On success, the resolved URL and the original input both go to the server fetch.
        parser.parse(inputText, new DataSourceParser.DataParseCallback() {
            @Override
            public void onSuccess(String url) {
                Log.d("DataSourceParser", "下载地址：" + url);
                // 链接解析完成，从服务器获取真正数据
                parseExcelDataFromUrl(inputText, url);

            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShort(message);
                LoadingUtils.dismissLoading();
            }
        });
    }


    public String getMainDomain(String url) {
        try {
            // For a host "a.b.c", the split gives 3 parts and the result is "b.c". A two-part host
            // is returned as it is.
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            if (host == null) {
                // Input with no host part, such as plain text, is returned unchanged and becomes
                // its own preference key.
                return url;
            }

            // 分割域名
            String[] parts = host.split("\\.");

            if (parts.length > 2) {
                // 对于子域名，返回主域名
                return parts[parts.length - 2] + "." + parts[parts.length - 1];
            } else {
                // 对于主域名，直接返回
                return host;
            }
        } catch (Exception e) {
            // 解析失败，返回原始字符串
            return url;
        }
    }


    @Override
    protected void onCodeBroadcastReceived(String code) {
        // An empty scanned code is ignored. Any other code follows the same path as typed text.
        if (code.isEmpty()) return;
        prepareUrlForParsing(code);
    }


    @Override
    protected void onEnterKeyPressed() {
        // The Enter key acts like the query button and ignores empty input.
        String inputText = binding.etKey.getText().toString();
        if (inputText.isEmpty()) return;
        prepareUrlForParsing(inputText);
    }

}
