/*
 * Test screen for the device printer: one button prints typed text, and the others print a bundled
 * drawable after converting it to greyscale and cropping it to 460×460, optionally compressed to
 * 200×200. Both print paths take the SDK generation and printer objects from the base class and
 * choose between the new and old SDK calls. Each job ends by either advancing to the next mark or
 * feeding blank lines, according to the stored remin and printLines values. The print-loaded
 * button does nothing until the load button has stored a prepared bitmap in loadedBitmap.
 */
package com.galnotra.changepriceandprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.lc_print_sdk.PrintUtil;
import com.example.print_sdk.enums.ALIGN_MODE;
import com.galnotra.changepriceandprint.databinding.ActivityPrintTestBinding;
import com.galnotra.changepriceandprint.utils.BitmapUtils;
import com.galnotra.common.DeviceManager;
import com.galnotra.common.base.BaseScanPrintActivity;
import com.galnotra.common.utils.BitmapDeleteNoUseSpaceUtil;

public class PrintTestActivity extends BaseScanPrintActivity {
    private ActivityPrintTestBinding binding;
    /**
     * Stays null until the load button runs, and is replaced on each later load.
     */
    private Bitmap loadedBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPrintTestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setStatusBarColor(R.color.white);


        binding.btnPrintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text printing is skipped silently on devices other than the S60; the image
                // buttons have no such check.
                if (!DeviceManager.isS60Device(PrintTestActivity.this)) {
                    return;
                }

                String text = binding.etPrintText.getText().toString();
                if (!text.isEmpty()) {
                    printText(text);
                }
            }
        });


        binding.btnLoadPrintBitmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arro_down);
                Bitmap bitmap = convertToBlackWhite(sourceBitmap);
                printBitmap(bitmap);
            }
        });

        binding.btnLoadCompressPrintBitmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arro_down);
                Bitmap bitmap = convertToBlackWhite(sourceBitmap);
                // Compression runs after the greyscale conversion, which has already cropped the
                // image to 460×460.
                bitmap = BitmapUtils.compressPic(bitmap, 200, 200);
                printBitmap(bitmap);
            }
        });

        binding.btnLoadBitmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arro_down);
                loadedBitmap = convertToBlackWhite(sourceBitmap);
                loadedBitmap = BitmapUtils.compressPic(loadedBitmap, 200, 200);
            }
        });

        binding.btnPrintLoadedBitmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadedBitmap == null) {
                    return;
                }

                printBitmap(loadedBitmap);
            }
        });
    }

    private void printText(String text) {
        // Read before the SDK check. When remin is false the job ends by moving to the next mark;
        // otherwise it feeds printLines blank lines, 3 by default.
        boolean checkedRemaining = sp.getBoolean("remin", true);
        if (s60PrintSDKVersion == null) {
            return;
        }

        int feedLines = sp.getInt("printLines", 3);

        // The new SDK is driven through static PrintUtil calls, but the newPrintUtil instance must
        // still be non-null. PrintUtil.start() is called only in the line-feed branch.
        if (s60PrintSDKVersion.isNewSdk()) {
            if (newPrintUtil == null) {
                Toast.makeText(this, "打印SDK未初始化", Toast.LENGTH_SHORT).show();
                return;
            }
            PrintUtil.printLine(1);
            PrintUtil.printText(text);
            PrintUtil.printLine(1);
            if(!checkedRemaining){
                newPrintUtil.printGoToNextMark();
            }else {
                PrintUtil.printLine(feedLines);
                PrintUtil.start();
            }
        } else {
                if (oldPrintUtil == null) {
                    Toast.makeText(this, "打印SDK未初始化", Toast.LENGTH_SHORT).show();
                    return;
                }
            // The old SDK is called on the oldPrintUtil instance. Each job opens with printState,
            // centres its content and closes with printEndNumber, whichever ending was chosen.
            oldPrintUtil.printState();
            oldPrintUtil.printAlignment(ALIGN_MODE.ALIGN_CENTER);
            oldPrintUtil.printLine();

            oldPrintUtil.printText(text);
            oldPrintUtil.printLine();
                if (!checkedRemaining) {
                oldPrintUtil.printGoToNextMark();
            } else {
                oldPrintUtil.printLine(feedLines);
            }
            oldPrintUtil.printEndNumber();
        }
    }

    private void printBitmap(Bitmap bitmap) {
        boolean checkedRemaining = sp.getBoolean("remin", true);
        if (s60PrintSDKVersion == null) {
            return;
        }

        int feedLines = sp.getInt("printLines", 3);// 默认选中值

        if (s60PrintSDKVersion.isNewSdk()) {
            if (newPrintUtil == null) {
                Toast.makeText(this, "打印SDK未初始化", Toast.LENGTH_SHORT).show();
                return;
            }
            // Blank margins are trimmed from the bitmap before it is handed to either SDK.
            PrintUtil.printBitmap(2, BitmapDeleteNoUseSpaceUtil.deleteNoUseWhiteSpace(bitmap));
            if (!checkedRemaining) {
                newPrintUtil.printGoToNextMark();
            } else {
                PrintUtil.printLine(feedLines);
                PrintUtil.start();
            }
        } else {
                if (oldPrintUtil == null) {
                    Toast.makeText(this, "打印SDK未初始化", Toast.LENGTH_SHORT).show();
                    return;
                }
            oldPrintUtil.printState();
            oldPrintUtil.printLine();
            oldPrintUtil.printAlignment(ALIGN_MODE.ALIGN_CENTER);
            oldPrintUtil.printBitmap(BitmapDeleteNoUseSpaceUtil.deleteNoUseWhiteSpace(bitmap));
            oldPrintUtil.printLine();
                if (!checkedRemaining) {
                oldPrintUtil.printGoToNextMark();
            } else {
                oldPrintUtil.printLine(feedLines);
            }
            oldPrintUtil.printEndNumber();
        }
    }

    /**
     * Scanned codes and the Enter key are ignored on this screen.
     */
    @Override
    protected void onCodeBroadcastReceived(String intentData) {

    }

    @Override
    protected void onEnterKeyPressed() {

    }

    /**
     * Builds a greyscale copy by weighting each pixel as 0.3 red, 0.59 green and 0.11 blue, with
     * alpha forced opaque. It then returns a centre-cropped 460×460 thumbnail of that copy.
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth(); //  宽度
        int height = bmp.getHeight(); //  高度
        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // For example, red 200, green 100 and blue 50 give 60 + 59 + 5.5 = 124.5, which is
                // truncated to 124, so the pixel becomes 0xFF7C7C7C.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap newBmp;
        newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        // extractThumbnail scales the image so its shorter side fills 460 and crops the rest
        // around the centre, so the result is 460×460 whatever the source aspect ratio.
        return ThumbnailUtils.extractThumbnail(newBmp, 460, 460 );
    }
}
