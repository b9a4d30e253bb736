package contract;

/**
 * Automatic login with the stored session.
 */
public interface AutoLoginContract extends IAutoLoginPresenter {
}
