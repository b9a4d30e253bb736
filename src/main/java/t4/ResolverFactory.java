package t4;

import android.content.Context;

import com.qualevik.sdk.authenticator.common.R;

public class ResolverFactory {

    public static Resolver create() {
        return new Resolver() {
            @Override
            public String resolve(Context context, int code) {
                switch (code) {
                    case 1004:
                        return context.getString(R.string.ados_error_mutual_auth);
                    default:
                        return context.getString(R.string.ados_error_code, code);
                }
            }
        };
    }
}
