// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): offline bank card recognition.
// Its licence check always refuses (see OcrEngineBase).
package cn.lansatec;

public class BankCardSdk extends OcrEngineBase {

    public static final int SDK_TYPE = 3;

    @Override
    int sdkType() {
        return SDK_TYPE;
    }
}
