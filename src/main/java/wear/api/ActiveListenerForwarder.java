/*
 * Relays active-listener events from the wear service to a caller's real-time data callback kept
 * in a TypedCallback. Each event is logged first, then the stored callback is cast and called. If
 * the caller throws a RemoteException, it is logged and swallowed, so it never reaches the service
 * that raised the event.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IActiveListenerCallback;

public final class ActiveListenerForwarder
    implements IActiveListenerCallback
{
    /**
     * Holds the caller's callback, which must be an IRealTimeDataCallback; any other type makes
     * the cast in both methods throw ClassCastException, which the catch blocks do not handle.
     */
    public final TypedCallback holder;
    
    public ActiveListenerForwarder(TypedCallback holder)
    {
        this.holder = holder;
    }

	@Override
	public void onChanged(int resultTag, String message)
	{
        IRealTimeDataCallback realTimeCallBack = (IRealTimeDataCallback)holder.callback;
        TdLogUtil.warning("02", 1, "WearAPI", 
                "initCallback4 mBaseCallback3 onChanged errorCode = " + resultTag + ", msg = " + 
        		message);
        
        try
        {
            // The code and the message pass through unchanged.
            realTimeCallBack.onChange(resultTag, message);
        }
        catch (RemoteException e)
        {
            TdLogUtil.e("WearAPI", new Object[] {
                    "mBaseCallback3 onChange", 
                    e.getMessage() 
            });
            e.printStackTrace();
        }
	}

	@Override
	public void onResult(int resultTag, String message)
	{
        IRealTimeDataCallback realTimeCallBack = (IRealTimeDataCallback)holder.callback;
        TdLogUtil.w("WearAPI", new Object[] { 
                "initCallback4 mBaseCallback3 onResponse errorCode = " + resultTag + ", msg = " + message 
        });
        
        try
        {
            // Only the code is forwarded, because the target onResult takes just an int; the
            // message goes to the log only.
            realTimeCallBack.onResult(resultTag);
        }
        catch (RemoteException e)
        {
            TdLogUtil.e("WearAPI", new Object[] { 
                    "mBaseCallback3 onResult", 
                    e.getMessage()
            });
            e.printStackTrace();
        }
	}
}
