package action;

/**
 * Host of the "leave the verification" question of the IDV screens (TncDialogs); also imported as dialog.ActionHost
 * before.
 */
public interface ActionHost {

    interface ActionListener {
        /** the user confirmed leaving the flow */
        void onCancel();

        /** the user stayed */
        void cancel();
    }
}
