/*
 * Wraps a non-cancelable AlertDialog showing translation model download progress: show opens it
 * with a cancel button wired to the listener, updateStatus and the success and failure methods
 * replace its message, and dismiss closes it.
 */
package com.galnotra.mltranslation;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 翻译模型下载进度对话框
 */
public class ModelDownloadDialog {
    private final Context context;
    private AlertDialog dialog;

    public ModelDownloadDialog(Context context) {
        this.context = context;
    }

    public void show(OnDownloadDialogListener listener) {
        // Closing any open dialog first keeps repeated show calls from stacking dialogs.
        dismiss();
        dialog = new AlertDialog.Builder(context)
                .setTitle("翻译模型")
                .setMessage("准备下载翻译模型...")
                .setCancelable(false)
                .setNegativeButton("取消", (d, which) -> listener.onDownloadCancelled())
                .create();
        dialog.show();
    }

    public void updateStatus(String status) {
        // Calls before show are ignored; after dismiss the old dialog object still receives the
        // text.
        if (dialog != null) {
            dialog.setMessage(status);
        }
    }

    public void showDownloadSuccess() {
        updateStatus("翻译模型下载完成");
        Toast.makeText(context, "翻译模型下载完成", Toast.LENGTH_SHORT).show();
    }

    public void showDownloadFailed(String error) {
        updateStatus("翻译模型下载失败: " + error);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnDownloadDialogListener {
        void onDownloadCancelled();
    }
}
