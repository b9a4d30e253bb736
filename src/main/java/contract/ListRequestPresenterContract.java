package contract;

import cn.midelor.bocbill.model.base.BasePresenter;
import java.util.ArrayList;

/**
 * Submits a cashier with its merchant and store.
 */
public interface ListRequestPresenterContract extends BasePresenter<ListRequestViewContract> {

    void submitList(String userId, String userName, String phone, String apCode, ArrayList<String> merchantCodes, String storeCode);
}
