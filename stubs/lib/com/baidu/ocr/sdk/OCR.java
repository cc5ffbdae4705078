// Stand-in for the Baidu OCR SDK API used by this app: a local sign-in (an AK/SK pair yields a
// random session token; the licence-file way is not available) and a real ID-card recogniser
// that runs the system's `tesseract` (Simplified Chinese) on the photo and reads the name after
// 姓名 and the 18-character citizen number from its text. Callbacks arrive on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCR {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Labels of the other fields on the card's front, where a name read after 姓名 must stop. */
    private static final String[] FIELD_LABELS = {
        "性别", "民族", "出生", "住址", "公民身份号码", "公民", "身份号码", "号码"
    };
    private static final Pattern ID_NUMBER_BOUNDED =
            Pattern.compile("(?<![0-9])[0-9]{17}[0-9Xx](?![0-9])");
    private static final Pattern ID_NUMBER = Pattern.compile("[0-9]{17}[0-9Xx]");
    /** Han characters plus the middle dot used in some names. */
    private static final Pattern NAME = Pattern.compile("^[\\u3400-\\u9FFF\\uF900-\\uFAFF·•]+");
    /** Horizontal blanks (tesseract puts them between Chinese characters), not line breaks. */
    private static final Pattern BLANKS = Pattern.compile("[ \\t\\x0B\\f\\u00A0\\u3000]+");
    private static final Pattern ALL_WHITESPACE = Pattern.compile("[\\s\\u00A0\\u3000]+");

    private static OCR instance;

    private final SecureRandom random = new SecureRandom();
    private volatile String accessToken;
    private Handler mainHandler;

    private OCR() {
    }

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    // ---- sign-in -------------------------------------------------------------------------------

    /** Signs in with an API key / secret key pair; any non-empty pair yields a fresh token. */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
            String ak, String sk) {
        if (ak == null || ak.trim().isEmpty() || sk == null || sk.trim().isEmpty()) {
            deliverError(listener, new OCRError("AK and SK must both be given"));
            return;
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        String value = token.toString();
        accessToken = value;
        deliverResult(listener, new AccessToken(value));
    }

    /** Signs in with a licence file; no licence is bundled, so this always fails. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        deliverError(listener, new OCRError(
                "No licence file is available; sign in with an AK/SK pair instead"));
    }

    /** Drops the token: recognition fails until the next sign-in. */
    public void release() {
        accessToken = null;
    }

    // ---- recognition ---------------------------------------------------------------------------

    /** Reads the name and citizen number from an ID card's front on a background thread. */
    public void recognizeIDCard(final IDCardParams params,
            final OnResultListener<IDCardResult> listener) {
        if (accessToken == null) {
            deliverError(listener, new OCRError("Not signed in: no access token"));
            return;
        }
        if (params == null || params.getImageFile() == null) {
            deliverError(listener, new OCRError("No image file given"));
            return;
        }
        final File image = params.getImageFile();
        final boolean detectDirection = params.isDetectDirection();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!image.isFile()) {
                        throw new OCRError("Image file not found: " + image);
                    }
                    String text = runTesseract(image, detectDirection);
                    IDCardResult result = parseIdCardText(text);
                    if (result == null) {
                        throw new OCRError("No name and ID number found in the image");
                    }
                    deliverResult(listener, result);
                } catch (OCRError e) {
                    deliverError(listener, e);
                } catch (Exception e) {
                    deliverError(listener, new OCRError("Recognition failed: " + e, e));
                }
            }
        }, "ocr-idcard");
        worker.setDaemon(true);
        worker.start();
    }

    private static String runTesseract(File image, boolean detectDirection)
            throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add("tesseract");
        command.add(image.getAbsolutePath());
        command.add("stdout");
        command.add("-l");
        command.add("chi_sim");
        if (detectDirection) {
            // Automatic page segmentation with orientation and script detection.
            command.add("--psm");
            command.add("1");
        }
        final Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            throw new OCRError("tesseract could not be started: " + e.getMessage(), e);
        }
        process.getOutputStream().close();
        final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        Thread drain = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(process.getErrorStream(), stderr);
                } catch (IOException ignored) {
                    // the process went away; stdout reading reports the failure
                }
            }
        }, "ocr-stderr");
        drain.setDaemon(true);
        drain.start();
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        copy(process.getInputStream(), stdout);
        int exit = process.waitFor();
        drain.join(2000);
        if (exit != 0) {
            String message = new String(stderr.toByteArray(), UTF8).trim();
            throw new OCRError("tesseract failed (exit " + exit + ")"
                    + (message.isEmpty() ? "" : ": " + message));
        }
        return new String(stdout.toByteArray(), UTF8);
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (out) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Reads the name (after 姓名) and the 18-character citizen number from OCR text of a card's
     * front; null unless both are found. Blanks between characters are ignored.
     */
    static IDCardResult parseIdCardText(String text) {
        if (text == null) {
            return null;
        }
        String number = null;
        String compact = ALL_WHITESPACE.matcher(text).replaceAll("");
        Matcher m = ID_NUMBER_BOUNDED.matcher(compact);
        if (m.find()) {
            number = m.group();
        } else {
            m = ID_NUMBER.matcher(compact);
            if (m.find()) {
                number = m.group();
            }
        }

        String name = null;
        String[] lines = BLANKS.matcher(text).replaceAll("").split("\\r?\\n|\\r");
        for (int i = 0; i < lines.length && name == null; i++) {
            int at = lines[i].indexOf("姓名");
            if (at < 0) {
                continue;
            }
            name = nameFrom(lines[i].substring(at + 2));
            // The name may have been put on a line of its own after the label.
            for (int j = i + 1; name == null && j < lines.length && j <= i + 2; j++) {
                name = nameFrom(lines[j]);
            }
        }

        if (name == null || number == null) {
            return null;
        }
        return new IDCardResult(name, number.toUpperCase());
    }

    /** The name at the start of {@code rest}, cut at the next field label; null if none. */
    private static String nameFrom(String rest) {
        String s = rest.replaceFirst("^[:：;；,，.。\\-_|'\"“”‘’]+", "");
        int end = s.length();
        for (String label : FIELD_LABELS) {
            int at = s.indexOf(label);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        Matcher m = NAME.matcher(s.substring(0, end));
        return m.find() ? m.group() : null;
    }

    // ---- delivery ------------------------------------------------------------------------------

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private <T> void deliverResult(final OnResultListener<T> listener, final T result) {
        if (listener == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private void deliverError(final OnResultListener<?> listener, final OCRError error) {
        if (listener == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
