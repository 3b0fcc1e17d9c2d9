/*
 * Shows a bottom-sheet form for the settings that control an import: supplier, category, product
 * type, sales ratio, optional tax rate, price-ending rule and two switches. The constructor copies
 * the starting values from a PreprocessConfig into fields. onCreate shows those values in the
 * widgets, and the widget listeners keep the fields up to date as the user changes them. On
 * confirm, the text inputs are checked as numbers, and all current values go to
 * SalesInputDialogListener in one call before the sheet closes. Supplier selection opens
 * SupplierSelectBottomSheet, whose callback updates both the field and the label.
 */
package com.galnotra.module_server_excel_parse.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.galnotra.module_server_excel_parse.R;
import com.galnotra.module_server_excel_parse.model.GetClassSuccess;
import com.galnotra.module_server_excel_parse.model.GetSupplierSuccess;
import com.galnotra.module_server_excel_parse.model.PreprocessConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Each selection field is changed only through widget callbacks and is read when the user
 * confirms.
 */
public class SalesInputBottomSheet extends BottomSheetDialog {

    private SalesInputDialogListener listener;
    private List<GetSupplierSuccess.DataBean> supplierList;
    private List<GetClassSuccess.DataBean> classList;
    private GetSupplierSuccess.DataBean selectedSupplier = null;
    private GetClassSuccess.DataBean selectedClass;
    private ProType selectedProType = ProType.CODE_ONLY;
    private String salesRatio;
    private String taxRateOverride;
    private SalesInputBottomSheet.NumEndingRound endingRound;
    private boolean syncAllProductInfoFlag = false;
    private boolean autoTranslateFlag = false;
    public SalesInputBottomSheet(Context context,List<GetSupplierSuccess.DataBean> supplierList,List<GetClassSuccess.DataBean> classList,PreprocessConfig mPreprocessConfig, SalesInputDialogListener listener) {
        super(context);
        this.supplierList = supplierList;
        this.classList = classList;
        selectedSupplier = mPreprocessConfig.getSelectedSupplier();
        selectedClass = mPreprocessConfig.getSelectedClass();
        // fromValue accepts only 1, 2 or 3, so any other stored product type throws here, before
        // the sheet is shown.
        selectedProType = SalesInputBottomSheet.ProType.fromValue(mPreprocessConfig.getSelectProType());
        salesRatio = mPreprocessConfig.getSalesRatio();
        taxRateOverride = mPreprocessConfig.getTaxRateOverride();
        // Must not be null, because onCreate switches on this value.
        endingRound = mPreprocessConfig.getEndingRound();
        syncAllProductInfoFlag = mPreprocessConfig.isSyncAllProductInfoFlag();
        autoTranslateFlag = mPreprocessConfig.isAutoTranslateFlag();
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_preprocess, null);
        setContentView(view);
        // 强制设置为展开状态
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                FrameLayout bottomSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // 强制可拖动（默认已经是true，但可以确保一下）
                    behavior.setDraggable(true);
                    // 可选：允许拖动到完全隐藏
                    behavior.setHideable(true);
                    // 可选：跳过折叠状态，直接可以拖动到隐藏
                    behavior.setSkipCollapsed(true);
                }
            }
        });
        TextInputEditText etSalesRatio = view.findViewById(R.id.et_sales_ratio);
        TextInputEditText taxRateText = view.findViewById(R.id.et_tax_rate_override);
        TextView selectSupplierText = view.findViewById(R.id.select_supplier_text);
        Spinner selectClassText = view.findViewById(R.id.select_class_text);
        Spinner selectProTypeText = view.findViewById(R.id.select_pro_type_text);
        MaterialButtonToggleGroup toggleEndingRound = view.findViewById(R.id.toggleEndingRound);
        MaterialSwitch syncSalesPriceSwitch = view.findViewById(R.id.syncSalesPriceSwitch);
        MaterialSwitch autoTranslateSwitch = view.findViewById(R.id.autoTranslateSwitch);
        etSalesRatio.setText(salesRatio);
        taxRateText.setText(taxRateOverride);
        autoTranslateSwitch.setChecked(autoTranslateFlag);
        // 供应商选择
        selectSupplierText.setOnClickListener(v -> {
            SupplierSelectBottomSheet dialog = new SupplierSelectBottomSheet(getContext(),supplierList, supplier -> {
                // 选择回调
                selectedSupplier = supplier;
                selectSupplierText.setText(selectedSupplier.getCompanyname());
            });
            dialog.show();
        });
        // With no preset supplier, the first list entry becomes the default, so supplierList must
        // not be empty in that case.
        if (selectedSupplier == null) {
            selectedSupplier = supplierList.get(0);
        }
        selectSupplierText.setText(selectedSupplier.getCompanyname());
        setupClassSpinner(selectClassText);
        setupProTypeSpinner(selectProTypeText);

        // The saved rule is shown as the checked button before the listener is added below, so
        // this setup call does not go through that listener.
        switch (endingRound) {
            case OPTION_NINE:
                // 当前选项为 "9"
                toggleEndingRound.check(R.id.btnNine);
                break;
            case OPTION_ZERO_OR_FIVE:
                // 当前选项为 "0或5"
                toggleEndingRound.check(R.id.btnZeroOrFive);
                break;
            case OPTION_ZERO:
                // 当前选项为 "0"
                toggleEndingRound.check(R.id.btnZero);
                break;
        }
        toggleEndingRound.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // Changing the selection also fires an unchecked event for the old button;
                // skipping those keeps endingRound equal to the button now checked.
                if (!isChecked) return;
                if (checkedId == R.id.btnNine) {
                    endingRound = NumEndingRound.OPTION_NINE;
                } else if (checkedId == R.id.btnZeroOrFive) {
                    endingRound = NumEndingRound.OPTION_ZERO_OR_FIVE;
                } else if (checkedId == R.id.btnZero) {
                    endingRound = NumEndingRound.OPTION_ZERO;
                }
            }
        });

        syncSalesPriceSwitch.setChecked(syncAllProductInfoFlag);
        syncSalesPriceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncAllProductInfoFlag = isChecked;
            }
        });
        autoTranslateSwitch.setChecked(autoTranslateFlag);
        autoTranslateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoTranslateFlag = isChecked;
            }
        });
        // Checks run in order and stop at the first failure: sales ratio present, supplier chosen,
        // sales ratio numeric, then the tax rate, which may be empty.
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String salesRatioText  = etSalesRatio.getText().toString().trim();
            if (salesRatioText .isEmpty()) {
                etSalesRatio.setError("请输入销售比例");
                return;
            }
            if (selectedSupplier == null) {
                Toast.makeText(getContext(), "亲选择供应商", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The number is parsed only to check it. The trimmed text is what gets passed on,
                // so "1.5" is sent as "1.5", and "abc" marks the field with an error instead.
                Double.parseDouble(salesRatioText );
            } catch (NumberFormatException e) {
                etSalesRatio.setError("请输入有效的数字");
                return;
            }
            // An empty tax rate is allowed and is passed on as "".
            String taxRate = taxRateText.getText().toString().trim();
            if (!taxRate.isEmpty()) {
                try {
                    Double.parseDouble(taxRate);
                } catch (NumberFormatException e) {
                    taxRateText.setError("请输入有效的数字");
                    return;
                }
            }
            // selectedClass may still be null here if the category list was empty and no category
            // was preset.
            listener.onSalesInputConfirmed(
                    selectedSupplier,
                    selectedClass,
                    selectedProType,
                    salesRatioText ,
                    taxRate,
                    endingRound,
                    syncAllProductInfoFlag,autoTranslateFlag
            );
            // The sheet closes only after the listener returns, and only when every check passed.
            dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

    }


    /**
     * With no categories the spinner is left empty, and selectedClass keeps its preset value.
     */
    private void setupClassSpinner(Spinner spinner) {
        if (classList == null || classList.isEmpty()) return;
        List<String> classNames = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < classList.size(); i++) {
            GetClassSuccess.DataBean category = classList.get(i);
            classNames.add(category.getCategoryname());
            // 设置预选
            if (selectedClass != null &&
                    selectedClass.getCategoryid().equals(category.getCategoryid())) {
                selectedIndex = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                classNames
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match classList indices, because the names were added in the
                // same order.
                selectedClass = classList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 设置销售类型下拉框
     */
    private void setupProTypeSpinner(Spinner spinner) {
        // The adapter shows each constant through toString, so the spinner lists display texts
        // such as "只条码".
        ArrayAdapter<ProType> adapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                ProType.values()
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // 设置预选
        spinner.setSelection(selectedProType.ordinal());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps back through the same values() order that filled the adapter.
                selectedProType = ProType.values()[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    // 销售类型枚举
    public enum ProType {
        // 枚举常量
        CODE_ONLY("只编码", 1),
        BARCODE_ONLY("只条码", 2),
        BOTH("编码条码", 3);

        /**
         * The integer code that fromValue reads and getValue returns, from 1 to 3.
         */
        private final int value;
        private final String displayText;

        // 构造函数
        ProType(String displayText,int value) {
            this.displayText = displayText;
            this.value = value;
        }

        // 通过整数值获取枚举
        public static ProType fromValue(int value) {
            switch (value) {
                case 1:
                    return CODE_ONLY;
                case 2:
                    return BARCODE_ONLY;
                case 3:
                    return BOTH;
                default:
                    throw new IllegalArgumentException("无效值: " + value);
            }
        }

        @Override
        public String toString() {
            return displayText;
        }

        // 获取整数值的 getter
        public int getValue() {
            return value;
        }
        // 获取显示文本的getter
        public String getDisplayText() {
            return displayText;
        }
    }
    /**
     * Rounding rule for the last digit of a price. Each constant holds the text that
     * fromDescription matches.
     */
    public enum NumEndingRound {
        OPTION_NINE("9"),
        OPTION_ZERO_OR_FIVE("0或5"),
        OPTION_ZERO("0");

        private final String description;

        NumEndingRound(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Exact string match against each description, for example "0或5" gives
         * OPTION_ZERO_OR_FIVE. Text that matches nothing throws.
         */
        public static NumEndingRound fromDescription(String desc) {
            for (NumEndingRound option : values()) {
                if (option.getDescription().equals(desc)) {
                    return option;
                }
            }
            throw new IllegalArgumentException("未知的描述: " + desc);
        }
    }
    /**
     * Called once per confirm. The two numeric values arrive as checked but unparsed text.
     */
    public interface SalesInputDialogListener {
        void onSalesInputConfirmed(
                GetSupplierSuccess.DataBean supplier,
                GetClassSuccess.DataBean category,
                ProType proType,
                String salesRatio,
                String taxRateOverride,
                NumEndingRound endingRound,
                boolean syncAllProductInfoFlag,
                boolean autoTranslateFlag
        );
    }
}
