package storelimitimpl;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * 更新收款超额提醒：ALL 开关（Y/N）、DAY 单日提醒比例、MONTH 单月提醒比例（quotaKey）。
 * 字段名与 StoreListAndRemindStatusEntity 中的相同。
 */
public class UpdateRemindStatusRequest extends BaseApiRequest<ContentEntity> {

    private final String remindType;
    private final String remindValue;

    public UpdateRemindStatusRequest(String remindType, String remindValue, RequestCallback<ContentEntity> callback) {
        super("bocbill/api/collectionLimit/updateRemindStatus", callback);
        this.remindType = remindType;
        this.remindValue = remindValue;
    }

    @Override
    public void prepare() {
        super.prepare();
        if ("ALL".equals(remindType)) {
            requestBody.put("receiveRemindStatus", remindValue);
        } else if ("DAY".equals(remindType)) {
            requestBody.put("singleDayRemindScale", remindValue);
        } else if ("MONTH".equals(remindType)) {
            requestBody.put("singleMonthRemindScale", remindValue);
        }
    }
}
