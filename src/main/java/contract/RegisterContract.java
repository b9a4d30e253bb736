package contract;

/**
 * Identity (OCR) confirmation presenter.
 */
public interface RegisterContract extends OcrInfoPresenter {
}
