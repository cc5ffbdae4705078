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
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCR {
    private static final OCR INSTANCE = new OCR();
    /** Han characters (or a middle dot) after 姓名, up to the line end or the 性别 label. */
    private static final Pattern NAME =
            Pattern.compile("姓名[:：]?([\\u4e00-\\u9fff·]+?)(?=性别|\\s|$)");
    private static final Pattern NUMBER = Pattern.compile("[0-9]{17}[0-9Xx]");

    private volatile String accessToken;

    private OCR() {
    }

    public static OCR getInstance() {
        return INSTANCE;
    }

    /** Signs in with an API key / secret key pair; any non-empty pair yields a fresh token. */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
            String ak, String sk) {
        if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
            deliver(listener, null, new OCRError("AK and SK must both be given"));
        } else {
            accessToken = UUID.randomUUID().toString();
            deliver(listener, new AccessToken(accessToken), null);
        }
    }

    /** Signs in with a licence file; no licence is bundled, so this always fails. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        deliver(listener, null, new OCRError("No licence file is available; use an AK/SK pair"));
    }

    /** Drops the token: recognition fails until the next sign-in. */
    public void release() {
        accessToken = null;
    }

    /** Reads the name and citizen number from an ID card's front on a background thread. */
    public void recognizeIDCard(final IDCardParams params,
            final OnResultListener<IDCardResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (accessToken == null) {
                        throw new OCRError("Not signed in: no access token");
                    }
                    deliver(listener, parse(tesseract(params.getImageFile())), null);
                } catch (OCRError e) {
                    deliver(listener, null, e);
                } catch (Exception e) {
                    deliver(listener, null, new OCRError("Recognition failed: " + e, e));
                }
            }
        }, "ocr-idcard").start();
    }

    private static String tesseract(File image) throws IOException, InterruptedException {
        Process process =
                new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "chi_sim").start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        int exit = process.waitFor();
        // tesseract's few diagnostic lines fit in the stderr pipe unread; they are dropped.
        process.getErrorStream().close();
        if (exit != 0) {
            throw new OCRError("tesseract failed (exit " + exit + ")");
        }
        return out.toString("UTF-8");
    }

    /** The name (after 姓名) and the 18-character number of the card's text, blanks ignored. */
    static IDCardResult parse(String text) {
        Matcher name = NAME.matcher(text.replaceAll("[ \\t\\u3000]+", ""));
        Matcher number = NUMBER.matcher(text.replaceAll("\\s+", ""));
        if (!name.find() || !number.find()) {
            throw new OCRError("No name and ID number found in the image");
        }
        return new IDCardResult(name.group(1), number.group().toUpperCase());
    }

    private static <T> void deliver(final OnResultListener<T> listener, final T result,
            final OCRError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
