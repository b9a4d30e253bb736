/*
 * Puts a Result into the given Response and returns that same Response, so every conversion
 * through one adapter yields one shared object.
 */
package playservices;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Response;

 final class TaskResultAdapter<T extends Response> implements TaskUtils.ResultConverter{

    private final T callback;

    TaskResultAdapter(T callback) {
        this.callback = callback;
    }

    @Override
    public final T convert(Result result) {
        this.callback.setResult(result);
        return this.callback;
    }
}
