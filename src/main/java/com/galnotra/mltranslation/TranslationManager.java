/*
 * Wraps an on-device translator. downloadModelIfNeeded fetches the model and reports progress,
 * translateText runs once the model is present, and close releases the translator. Download
 * callbacks are posted through mainHandler, while translation callbacks are invoked directly from
 * the translator's callback.
 */
package com.galnotra.mltranslation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stubs.translate.OnDeviceTranslator;

/**
 * 品名翻译（中文 → 西班牙语，设备端翻译引擎）。模型需先下载：下载的回调在主线程，
 * 翻译的回调在引擎线程
 */
public class TranslationManager {
    private final OnDeviceTranslator translator;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TranslationManager(Context context) {
        // The translator gets the application context, not the caller's.
        translator = new OnDeviceTranslator(context.getApplicationContext());
    }

    public boolean isModelDownloaded() {
        return translator.isModelDownloaded();
    }

    public void downloadModelIfNeeded(TranslationCallback callback) {
        if (translator.isModelDownloaded()) {
            // Posted even when already downloaded, so onModelDownloaded always arrives on the main
            // thread, never inside this call.
            mainHandler.post(callback::onModelDownloaded);
            return;
        }
        // Posted before the download starts, so it reaches the main thread ahead of the result
        // post.
        mainHandler.post(callback::onModelDownloading);
        translator.downloadModel(new OnDeviceTranslator.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                mainHandler.post(callback::onModelDownloaded);
            }

            @Override
            public void onFailure(Exception e) {
                mainHandler.post(() -> callback.onModelDownloadFailed(e.getMessage()));
            }
        });
    }

    /**
     * 模型未下载时开始下载，本次不翻译（回调 onModelDownloading）
     */
    public void translateText(String text, TranslationCallback callback) {
        if (!translator.isModelDownloaded()) {
            // The text is not kept; callers must call translateText again after onModelDownloaded.
            downloadModelIfNeeded(callback);
            return;
        }
        translator.translate(text, new OnDeviceTranslator.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Not posted to the main thread, so UI updates here need the caller to switch
                // threads.
                callback.onTranslationSuccess(result);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onTranslationFailure(e.getMessage());
            }
        });
    }

    public void close() {
        translator.close();
    }

    public interface TranslationCallback {
        void onTranslationSuccess(String translatedText);

        void onTranslationFailure(String error);

        void onModelDownloading();

        void onModelDownloaded();

        void onModelDownloadFailed(String error);
    }
}
