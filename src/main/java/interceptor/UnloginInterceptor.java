package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Not-logged-in step of the app's okhttp chain (OkHttpManager.buildClient); the server answers
 * a request without a live session with its error code.
 * Requests (with their NEED_LOGIN / NEED_ENCRYPT / IGNORE_INTERCEPTOR headers) go to the server unchanged;
 * error codes of the answer are handled by ApiErrorHandler.
 */
public class UnloginInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
