// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): the ID card
// recogniser. There is no recognition engine, so no text is ever found.
package cn.lansatec;

public class IdCardRecognizer implements CardRecognizer {

    private RecogCallback callback;

    @Override
    public void setCallback(RecogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object recognize(long handle, CardResult card, int mode) {
        return null;
    }
}
