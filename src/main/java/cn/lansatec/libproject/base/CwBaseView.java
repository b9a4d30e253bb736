package cn.lansatec.libproject.base;

/**
 * View side of a detection screen.
 */
public interface CwBaseView<P extends CwBasePresenter> {

    void setPresenter(P presenter);
}
