package help;

/**
 * Help page, called back from the page's JavaScript bridge.
 */
public interface HelpView {

    void showFaqDialog();
}
