// Stand-in for the Baidu OCR SDK API used by this app: the failure handed to onError.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OCRError(String message) {
        super(message);
    }

    public OCRError(String message, Throwable cause) {
        super(message, cause);
    }
}
