package srp;

public class SrpClientFactory {

    /** @param identity the authenticator id the verifier is registered under */
    public static SrpClient create(String identity) {
        return new SrpClient(identity);
    }
}
