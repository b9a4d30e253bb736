// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): text read from
// an ID card.
package cn.lansatec;

public class IdCardResult extends RecogResult {

    private final String id;
    /** 0 front (with the ID number), 1 back */
    private final int cardType;

    public IdCardResult(String id, int cardType) {
        this.id = id;
        this.cardType = cardType;
    }

    public String getId() {
        return id;
    }

    public int getCardType() {
        return cardType;
    }
}
