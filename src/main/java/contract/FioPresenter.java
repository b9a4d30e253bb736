package contract;

/**
 * FIO flow under the names the FIO fragment uses.
 */
public interface FioPresenter extends FioContract {

    /** fio/checkValidFIOId */
    default void checkFioValid(String fioToken) {
        checkValid(fioToken);
    }

    /** fio/registrationReq */
    default void requestRegistration(String requestId, String serverResponse, String fioToken) {
        submitRegistration(requestId, fioToken, serverResponse);
    }

    /** fio/registrationResp */
    default void sendRegistrationResponse(String requestId, String fidoResponse, String fioToken) {
        submitRegResponse(requestId, fioToken, fidoResponse);
    }
}
