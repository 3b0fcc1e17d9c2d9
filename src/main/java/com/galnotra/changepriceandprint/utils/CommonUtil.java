/*
 * Small UI helpers for a short toast and a one-shot sound.
 */
package com.galnotra.changepriceandprint.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

public class CommonUtil {

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** 播放提示音，放完即释放播放器 */
    public static void playSound(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        // Releasing in the completion listener frees the player once the sound ends, so callers
        // never keep or release it.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
