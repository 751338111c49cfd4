/*
 * Receives the outcome of a request, keyed by requestId: data to send, a session key, a final
 * result or an error, and requests for parameters.
 */
package ohos.security.deviceauth.sdk;

/**
 * Callbacks of a device-auth or group operation.
 */
public interface DeviceAuthCallback {
    boolean onTransmit(long requestId, byte[] data);

    void onSessionKeyReturned(long requestId, byte[] sessionKey);

    void onFinish(long requestId, int operationCode, String returnData);

    void onError(long requestId, int operationCode, int errorCode, String errorReturn);

    String onRequest(long requestId, int operationCode, String reqParams);
}
