/*
 * Keeps a static registry that maps integer service or module ids to IBaseResponseCallback
 * objects, with every map access in this class made while holding LOCK_OBJECT.
 * registerBaseResponseCallback stores a callback and replaces any earlier one for that id, and
 * getServiceCallback returns the stored callback or null. A separate static field holds a test
 * callback that is returned by its own getter.
 */
package com.altania.tddeviceconfigmgr;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ServiceCallback
{
    /**
     * Shared monitor for all reads and writes of mServiceCallbackMap in this class; code that uses
     * the public map directly does not take this lock.
     */
    public static final Object LOCK_OBJECT = new Object();
    
    public static IBaseResponseCallback sBluetoothInterfaceTestCallback = null;
    
    @SuppressWarnings("rawtypes")
    public static Map mServiceCallbackMap = new HashMap(16);
    
    public static IBaseResponseCallback getBluetoothInterfaceTestCallback()
    {
        return sBluetoothInterfaceTestCallback;
    }
    
    public static IBaseResponseCallback getServiceCallback(int moduleId)
    {
        TdLogUtil.i("ServiceCallback", (new StringBuilder()).append("Enter getServiceCallback method. moduleId=")
            .append(moduleId).toString());
        
        synchronized (LOCK_OBJECT)
        {
            // The containsKey check and the get run under the same lock, so no register call can
            // change the entry between them.
            if (mServiceCallbackMap.containsKey(Integer.valueOf(moduleId)))
            {
                return (IBaseResponseCallback)mServiceCallbackMap.get(Integer.valueOf(moduleId));
            }
        }
        return null;
    }
    
    public static void registerBaseResponseCallback(int serviceId,
        IBaseResponseCallback bluetoothInterfaceTestCS)
    {
        TdLogUtil.i("ServiceCallback", (new StringBuilder()).append("Enter registerBaseResponseCallback method. serviceId=")
            .append(serviceId).toString());
        
        synchronized (LOCK_OBJECT)
        {
            // An existing callback for the id is logged as an error and dropped, so the last
            // registration wins; a null callback is stored as a value and later reads as null, the
            // same as an unregistered id.
            if (mServiceCallbackMap.get(Integer.valueOf(serviceId)) != null)
            {
                TdLogUtil.e("ServiceCallback", new Object[] {"mServiceCallbackMap.get(serviceId) != null"});
                mServiceCallbackMap.remove(Integer.valueOf(serviceId));
            }
            mServiceCallbackMap.put(Integer.valueOf(serviceId), bluetoothInterfaceTestCS);
        }
    }
}
