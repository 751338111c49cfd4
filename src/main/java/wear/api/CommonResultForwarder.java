/*
 * Passes one response from the wear service on to the caller's ICommonCallback kept in a
 * TypedCallback, after logging the code, the message and the callback type. If the caller throws a
 * RemoteException, it is logged and not rethrown.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class CommonResultForwarder
    implements IBaseCommonCallback
{
    public final TypedCallback holder;
    
    public CommonResultForwarder(TypedCallback holder)
    {
        this.holder = holder;
    }

	@Override
	public void onResponse(int resultTag, String message)
	{
        TdLogUtil.w("WearAPI", new Object[] { 
                "initCallback3 mBaseCommonCallback2 onResponse errorCode = " + resultTag + ", mType = " + this.holder.callbackType 
        });
        
        TdLogUtil.warning("02", 1, "WearAPI", 
                "initCallback3 mDataReadCallback onResponse message = " + message + ", mType = " + 
        		holder.callbackType);
        
        // The holder must have been built with an ICommonCallback; any other type throws
        // ClassCastException here, and the catch below does not handle it.
        ICommonCallback realTimeCallBack = (ICommonCallback)holder.callback;
        try
        {
            realTimeCallBack.onResult(resultTag, message);
        }
        catch (RemoteException e)
        {
            TdLogUtil.e("WearAPI", new Object[] { 
                    "mBaseCommonCallback2", 
                    e.getMessage() 
            });
            e.printStackTrace();
        }
	}
}
