package t4;

import android.content.Context;

/** Turns an ADoS/authenticator status code into a message for the user. */
public interface Resolver {
    String resolve(Context context, int code);
}
