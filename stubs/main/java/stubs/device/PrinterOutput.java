/*
 * Stand-in support: not a device SDK class. The shared output of the plain device SDK stand-ins
 * (com.example.lc_print_sdk, com.example.print_sdk, com.rsk.printerlibrary); the real SDKs are on
 * the device only.
 */
package stubs.device;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 打印输出：设备打印SDK替身（stand-in）共用的输出类，不属于任何真实SDK。
 * 替身不在纸上打印，而是把每行文字追加到 printer.log，把每张位图存为编号的 PNG，
 * 以便运行后读取打印内容。
 * 目录由系统属性 printer.dir 指定，默认 target/printer。
 */
public final class PrinterOutput {

    public static final String LOG_FILE = "printer.log";

    private PrinterOutput() {
    }

    /**
     * 输出目录（不存在时创建）
     */
    public static File dir() {
        File dir = new File(System.getProperty("printer.dir", "target/printer"));
        dir.mkdirs();
        return dir;
    }

    /**
     * 打印文字：去掉结尾换行，按行写入日志
     */
    public static synchronized void text(String line) {
        String text = line == null ? "" : line;
        while (text.endsWith("\n") || text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        for (String part : text.split("\r?\n", -1)) {
            append(part);
        }
    }

    /**
     * 走纸等动作的标记行，例如 [feed 3]、[next mark]、[start]
     */
    public static synchronized void feed(String what) {
        append("[" + what + "]");
    }

    /**
     * 打印位图：保存为 print-NNN.png，并在日志中记一行 [bitmap print-NNN.png WxH]
     */
    public static synchronized File bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            append("[bitmap null]");
            return null;
        }
        File file = new File(dir(), String.format("print-%03d.png", nextNumber()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        append("[bitmap " + file.getName() + " " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        return file;
    }

    private static int nextNumber() {
        int max = 0;
        String[] names = dir().list();
        if (names != null) {
            for (String name : names) {
                if (name.matches("print-\\d+\\.png")) {
                    max = Math.max(max, Integer.parseInt(name.substring(6, name.length() - 4)));
                }
            }
        }
        return max + 1;
    }

    private static void append(String line) {
        File file = new File(dir(), LOG_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
