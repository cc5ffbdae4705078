// Stand-in for the Baidu OCR SDK API used by this app: result callback of the OCR calls, always
// invoked on the main thread.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
