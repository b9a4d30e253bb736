/*
 * Runs on the request's handler after a failed JSON call. It maps the exception to a code by its
 * message, logs the failure and then sends onClose.
 */
package app.network2;

import util.Logger;

import java.io.IOException;

class JsonFailureTask implements Runnable {
    final JsonCallback outer;
    final IOException exception;
    final String message;

    JsonFailureTask(JsonCallback outer, IOException exception, String message) {
        super();
        this.outer = outer;
        this.exception = exception;
        this.message = message;
    }

    @Override
    public void run() {
        // A null exception message becomes empty so contains cannot throw, while message is used
        // as is and may print as "null". Certificate errors give DJ019, three timeout spellings
        // get the API's timeout code, and all else gets its general code.
        String exceptionMessage = exception.getMessage() != null ? exception.getMessage() : "";
        if (exceptionMessage.contains("CertPathValidatorException")) {
            outer.callback.onEvent("DJ019", "Request Cert Fail：" + message);
        } else if (exceptionMessage.contains("time out") || exceptionMessage.contains("timed out")||
                exceptionMessage.contains("timeout")) {
            outer.callback.onEvent(outer.request.mapTimeoutErrorCode(outer.request.apiName),
                    "Request Timeout：" + message);
        } else {
            outer.callback.onEvent(outer.request.mapErrorCode(outer.request.apiName), "Request Fail：" + message);
        }
        Logger.log("网络请求","请求失败原因:" + outer.request.apiName + " ==> " + message);
        outer.callback.onClose();
    }
}
