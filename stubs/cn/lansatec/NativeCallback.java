// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): receiver of the
// errors the native layer reports.
package cn.lansatec;

public interface NativeCallback {

    /**
     * @param sdkType         which SDK reported (see {@link OcrSdk#SDK_TYPE} etc.)
     * @param jniMethodError  error code
     * @param jniMethodName   name of the native call that failed
     * @param algoMethodError name of the algorithm call that failed
     */
    void onNativeError(int sdkType, int jniMethodError, String jniMethodName, String algoMethodError);
}
