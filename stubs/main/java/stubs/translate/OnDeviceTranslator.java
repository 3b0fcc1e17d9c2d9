/*
 * Stand-in for the on-device translation engine (a Chinese -> Spanish model that is downloaded
 * once and then translates offline), which can't be had here. Its "model" is a small word
 * dictionary: downloading writes it to the app's files folder, and translating reads it back from
 * there and translates word by word. Work runs on the engine's own thread, as do its callbacks.
 */
package stubs.translate;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OnDeviceTranslator {

    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }

    /** The model as the engine's server would deliver it: Chinese word = Spanish word. */
    private static final String MODEL = "陶瓷=cerámica\n杯子=taza\n塑料=plástico\n扫把=escoba\n红色=rojo\n"
            + "蓝色=azul\n笔记本=cuaderno\n雨伞=paraguas\n玩具=juguete\n车=coche\n盘子=plato\n毛巾=toalla\n";

    private final File modelFile;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "translator");
        thread.setDaemon(true);
        return thread;
    });

    public OnDeviceTranslator(Context context) {
        modelFile = new File(context.getFilesDir(), "translate_models/zh_es.model");
    }

    public boolean isModelDownloaded() {
        return modelFile.exists();
    }

    public void downloadModel(Callback<Void> callback) {
        worker.execute(() -> {
            try {
                File part = new File(modelFile.getPath() + ".part");
                part.getParentFile().mkdirs();
                Files.write(part.toPath(), MODEL.getBytes(StandardCharsets.UTF_8));
                if (!part.renameTo(modelFile)) throw new IOException("cannot store the model");
                callback.onSuccess(null);
            } catch (IOException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Longest dictionary words first; unknown characters are kept together as one word. Chinese puts
     * the modifiers before the noun and Spanish after it, so the words come out in reverse order:
     * 陶瓷杯子 -> "taza cerámica".
     */
    public void translate(String text, Callback<String> callback) {
        worker.execute(() -> {
            try {
                if (!isModelDownloaded()) throw new IOException("model not downloaded");
                Map<String, String> words = new LinkedHashMap<>();
                for (String line : Files.readAllLines(modelFile.toPath(), StandardCharsets.UTF_8)) {
                    String[] pair = line.split("=", 2);
                    if (pair.length == 2) words.put(pair[0], pair[1]);
                }
                List<String> out = new ArrayList<>();
                StringBuilder unknown = new StringBuilder();
                for (int i = 0; i < text.length(); ) {
                    int end = text.length();
                    while (end > i && !words.containsKey(text.substring(i, end))) end--;
                    if (end == i) {
                        unknown.append(text.charAt(i++));
                        continue;
                    }
                    if (unknown.toString().trim().length() > 0) out.add(unknown.toString().trim());
                    unknown.setLength(0);
                    out.add(words.get(text.substring(i, end)));
                    i = end;
                }
                if (unknown.toString().trim().length() > 0) out.add(unknown.toString().trim());
                Collections.reverse(out);
                callback.onSuccess(String.join(" ", out));
            } catch (IOException e) {
                callback.onFailure(e);
            }
        });
    }

    public void close() {
        worker.shutdown();
    }
}
