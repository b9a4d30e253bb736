// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): offline ID card recognition.
// Its licence check always refuses (see OcrEngineBase).
package cn.lansatec;

public class IdCardSdk extends OcrEngineBase {

    public static final int SDK_TYPE = 2;

    @Override
    int sdkType() {
        return SDK_TYPE;
    }
}
