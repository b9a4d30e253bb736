/*
 * Declares callbacks for a response carrying FRPBaseResponseParams, or a failure code and message.
 */
package app.idv.callback;

import com.dalsabex.libproject.bean.FRPBaseResponseParams;

public interface FrpResponseCallback {
	void onResponse(FRPBaseResponseParams frpBaseResponseParams);

	void onFailure(String code, String msg);
}
