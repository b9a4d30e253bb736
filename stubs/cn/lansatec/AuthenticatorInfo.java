// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): text read from
// a bank card.
package cn.lansatec;

public class AuthenticatorInfo extends RecogResult {

    private final String cardNumber;

    public AuthenticatorInfo(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
