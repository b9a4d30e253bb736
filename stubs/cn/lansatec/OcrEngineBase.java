// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): what the three
// OCR SDKs (card capture, ID card, bank card) share. init() is the licence check: the vendor's signed licence cannot
// be verified by a stand-in, so every licence is refused and no engine handle is ever created.
package cn.lansatec;

import android.content.Context;

abstract class OcrEngineBase {

    /** init result: the licence does not authorise this package */
    public static final int LICENCE_REFUSED = 718;

    private NativeCallback callback;
    private long handle;

    public void setCallback(NativeCallback callback) {
        this.callback = callback;
    }

    /** @return 0 when the engine is ready, else an error code */
    public int init(Context context, String licence, String packageLicence) {
        handle = 0;
        if (callback != null) {
            callback.onNativeError(sdkType(), LICENCE_REFUSED, "cwCreateHandle", "licence check");
        }
        return LICENCE_REFUSED;
    }

    /** native engine handle; 0 when the engine is not initialised */
    public long getHandle() {
        return handle;
    }

    public String getVersion() {
        return "stand-in (no OCR engine)";
    }

    public void release() {
        handle = 0;
    }

    abstract int sdkType();
}
