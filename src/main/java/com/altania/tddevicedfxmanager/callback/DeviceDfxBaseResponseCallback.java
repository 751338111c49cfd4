package com.altania.tddevicedfxmanager.callback;

/**
 * the response of maintenance command
 * 
 */
public interface DeviceDfxBaseResponseCallback
{
    /**
     * 
     * to get the status of command send to the device
     * 
     * @param progress | indicates the progress status
     * @param data | this value is a string
     */
    void onProgress(int progress,String data);
    
    /**
     * 
     * to get the successful status of command send to the device
     * 
     * @param data | indicates the successful status
     * @param value | this value is a string
     */
    void onSuccess(int data,String value);

    /**
     * 
     * to get the failure status of command send to the device
     * 
     * @param errCode | indicates the failure status
     * @param data | this value is a string
     */
    void onFailure(int errCode,String data);
    
}
