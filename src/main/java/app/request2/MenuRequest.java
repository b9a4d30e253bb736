/*
 * Encrypted request with no body fields of its own for the menu path, delivering a MenuListEntity
 * to the callback.
 */
package app.request2;

import cn.midelor.bocbill.model.menu.MenuListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class MenuRequest extends BaseApiRequest<MenuListEntity> {

    public MenuRequest(RequestCallback<MenuListEntity> callback){
        this.callback = callback;
        this.path = "bocbill/api/menu/getMenu";
    }


    @Override
    public boolean isEncrypted() {
        return true;
    }
}
