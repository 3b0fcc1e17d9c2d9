/*
 * Turns hardware scanner broadcasts and the Enter key into two hooks that subclasses override and
 * that do nothing by default. The receiver is registered in onResume and removed in onPause, so
 * scans arrive only while the screen is in the foreground; receiverRegistered keeps those two
 * calls paired.
 */
package com.galnotra.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.rsk.scandemon6603.Scanner;

/**
 * 接收硬件扫描头的基础 Activity：
 * 界面可见时接收扫描结果广播（onCodeBroadcastReceived），并处理硬件回车键（onEnterKeyPressed）。
 */
public class BaseHwScanActivity extends BaseActivity {

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(Scanner.EXTRA_SCAN_DATA);
            // Broadcasts missing the scan data extra are ignored instead of reaching the hook as
            // null.
            if (code != null) {
                onCodeBroadcastReceived(code);
            }
        }
    };

    private boolean receiverRegistered = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            ContextCompat.registerReceiver(this, scanReceiver,
                    new IntentFilter(Scanner.ACTION_SCAN_RESULT), ContextCompat.RECEIVER_EXPORTED);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        if (receiverRegistered) {
            // Unregistering a receiver that is not registered throws, hence the flag check.
            unregisterReceiver(scanReceiver);
            receiverRegistered = false;
        }
        super.onPause();
    }

    /**
     * 回车键抬起时调用 onEnterKeyPressed，事件仍交给界面正常处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Enter's key-up counts, so one press gives one call, not two.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            onEnterKeyPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 收到扫描结果
     */
    protected void onCodeBroadcastReceived(String code) {
    }

    /**
     * 按下硬件回车键
     */
    protected void onEnterKeyPressed() {
    }

    /**
     * 设置状态栏颜色
     * @param colorRes 颜色资源id
     */
    protected void setStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }
}
