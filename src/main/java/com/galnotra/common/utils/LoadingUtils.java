/*
 * Shows one loading dialog at a time, built in code as a white rounded card holding an icon and a
 * text line. Every public call goes to the main thread through runOnMain, and the static dialog
 * and messageView fields track the one on screen. showLoading hides any current dialog first, and
 * hide resets both fields.
 */
package com.galnotra.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.common.R;

/**
 * 加载对话框：同一时间只显示一个，可在任意线程调用
 */
public class LoadingUtils {

    /** 仅在主线程访问 */
    private static Dialog dialog;
    /**
     * Kept beside dialog so updateLoadingMessage can change the text without searching the layout;
     * hide clears both together.
     */
    private static TextView messageView;

    private LoadingUtils() {
    }

    public static void showLoading(Context context) {
        showLoading(context, "加载中...", false);
    }

    public static void showLoading(Context context, String message, boolean cancelable) {
        runOnMain(() -> {
            // Hiding first keeps at most one dialog; show and hide both run on the main thread, so
            // they never interleave.
            hide();
            // A finishing activity cannot show a window, so nothing is shown; the old dialog is
            // already gone and both fields are null.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            // Sizes are dp scaled by density; at density 2.0 the padding is 48 px and the icon 80
            // px.
            int padding = (int) (24 * density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * density);
            layout.setBackground(background);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_loading);
            int size = (int) (40 * density);
            layout.addView(imageView, new LinearLayout.LayoutParams(size, size));

            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(0, (int) (12 * density), 0, 0);
            layout.addView(textView);

            Dialog newDialog = new Dialog(context);
            newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            newDialog.setContentView(layout);
            newDialog.setCancelable(cancelable);
            newDialog.setCanceledOnTouchOutside(false);
            if (newDialog.getWindow() != null) {
                newDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog = newDialog;
            messageView = textView;
            newDialog.show();
        });
    }

    public static void dismissLoading() {
        runOnMain(LoadingUtils::hide);
    }

    /**
     * 更新正在显示的加载文字；没有对话框时忽略
     */
    public static void updateLoadingMessage(String message) {
        runOnMain(() -> {
            if (dialog != null && dialog.isShowing() && messageView != null) {
                messageView.setText(message);
            }
        });
    }

    private static void hide() {
        if (dialog != null) {
            // dismiss can throw when the owning window is gone; catching it lets the fields below
            // still be reset.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所在窗口已销毁
            }
        }
        dialog = null;
        messageView = null;
    }

    private static void runOnMain(Runnable action) {
        // On the main thread the action runs at once; from other threads it is posted, so the call
        // returns before it takes effect.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
