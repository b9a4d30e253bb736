package playservices;

import gmsapi.ApiResult;
import gmsapi.ResultHolder;

 final class TaskResultAdapter<T extends ResultHolder> implements TaskUtils.ResultConverter{

    private final T callback;

    TaskResultAdapter(T callback) {
        this.callback = callback;
    }

    @Override
    public final T convert(ApiResult result) {
        this.callback.setResult(result);
        return this.callback;
    }
}
