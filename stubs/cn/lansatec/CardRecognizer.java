// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): reads the text
// of a captured card.
package cn.lansatec;

public interface CardRecognizer {

    void setCallback(RecogCallback callback);

    /** @return the {@link RecogResult} of the card, or null when no text was recognised */
    Object recognize(long handle, CardResult card, int mode);
}
