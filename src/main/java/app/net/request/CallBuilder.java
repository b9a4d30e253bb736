package app.net.request;

import com.alrodor.sdklibrary.bean.IdvRequestData;

import java.util.Map;

import app.bridge.BridgeCallback;
import app.net.HttpClientManager;
import app.network2.FileUploadRequest;

/**
 * Builds a multipart picture upload to the VSS file server over {@link FileUploadRequest}; made by
 * {@link HttpClientManager#newCallBuilder()}.
 */
public class CallBuilder {

    private String url;
    private Map<String, String> arguments;
    private byte[] imgByte;
    private IdvRequestData data;
    private int position;
    private FileUploadRequest request;

    public CallBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** form fields sent with the file (the upload token) */
    public CallBuilder arguments(Map<String, String> arguments) {
        this.arguments = arguments;
        return this;
    }

    public CallBuilder imgByte(byte[] imgByte) {
        this.imgByte = imgByte;
        return this;
    }

    public CallBuilder data(IdvRequestData data) {
        this.data = data;
        return this;
    }

    /** which picture of the sequence (1 … 4), for the tracking of retries */
    public CallBuilder position(int position) {
        this.position = position;
        return this;
    }

    public CallBuilder build() {
        if (HttpClientManager.getInstance().getClient() != null) {
            request = new FileUploadRequest().setUrl(url).setFormFields(arguments)
                    .setFileBytes(imgByte == null ? new byte[0] : imgByte)
                    .setRequestData(data).setUploadType(position).build();
        }
        return this;
    }

    /** sends the upload; without the server certificates (HttpClientManager.setCertificates) nothing is sent */
    public void enqueue(BridgeCallback callback) {
        if (request == null || HttpClientManager.getInstance().getCertificates() == null) {
            if (callback != null) {
                callback.onError("DJ020", "Request VSSCert Fail：no server certificate");
            }
            return;
        }
        request.enqueue3(callback);
    }
}
