/*
 * Answers device capability checks for the SDK; the system-service check is fixed at false.
 */
package ohos.security.deviceauth.sdk.utils;

/**
 * Device checks for the device-auth SDK.
 */
public class DeviceUtil {
    /**
     * Android offers no system device-auth service.
     */
    public static boolean isSystemServiceSupported() {
        return false;
    }
}
