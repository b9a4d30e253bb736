// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): the bank card
// recogniser. It reads only digits (CardImageReader): the longest line of digits on the card is the card number.
// The engine handle is not read (the stand-in has no native engine).
package cn.lansatec;

public class ResultCollector implements CardRecognizer {

    private RecogCallback callback;

    @Override
    public void setCallback(RecogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object recognize(long handle, CardResult card, int mode) {
        if (callback != null) {
            callback.onRecogBegin();
        }
        String number = CardImageReader.readDigits(card.getCardImage(), card.getImageWidth(), card.getImageHeight());
        return number == null ? null : new AuthenticatorInfo(number);
    }
}
