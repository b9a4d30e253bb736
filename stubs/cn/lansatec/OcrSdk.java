// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): card capture (detection of the card in the frame).
// Its licence check always refuses (see OcrEngineBase).
package cn.lansatec;

public class OcrSdk extends OcrEngineBase {

    public static final int SDK_TYPE = 1;

    @Override
    int sdkType() {
        return SDK_TYPE;
    }
}
