/*
 * Relays listener events from the wear service to a caller's IP2PListener kept in a TypedCallback.
 * onChanged becomes onNotify, and onResult passes both the code and the message through. Each
 * event is logged first; a RemoteException from the caller is logged with its message and
 * swallowed.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IP2PListener;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IActiveListenerCallback;

public final class P2PListenerForwarder
    implements IActiveListenerCallback
{
    public final TypedCallback holder;
    
    public P2PListenerForwarder(TypedCallback holder)
    {
        this.holder = holder;
    }

	@Override
	public void onChanged(int resultTag, String message)
	{
        // The holder must carry an IP2PListener; any other type throws ClassCastException here,
        // outside the try.
        IP2PListener realTimeCallBack = (IP2PListener)holder.callback;
        TdLogUtil.warning("02", 1, "WearAPI", 
                "initCallback5 mBaseCallback4 onChanged errorCode = " + resultTag + ", msg = " + 
        		message);
        
        try
        {
            // The code and the message are passed through unchanged.
            realTimeCallBack.onNotify(resultTag, message);
        }
        catch (RemoteException e)
        {
            TdLogUtil.e("WearAPI", new Object[] { 
                    "mBaseCallback4 onNotify", 
                    e.getMessage() 
                });
            e.printStackTrace();
        }
	}

	@Override
	public void onResult(int resultTag, String message)
	{
        IP2PListener realTimeCallBack = (IP2PListener)holder.callback;
        TdLogUtil.w("WearAPI", new Object[] { 
                "initCallback5 mBaseCallback4 onResult errorCode = " + resultTag + ", msg = " + message 
        });
        
        try
        {
            // Unlike the real-time forwarder, the message reaches the caller here as well.
            realTimeCallBack.onResult(resultTag, message);
        }
        catch (RemoteException e)
        {
            TdLogUtil.e("WearAPI", new Object[] { 
                    "mBaseCallback4 onResult", 
                    e.getMessage()
                });
            e.printStackTrace();
        }
	}
}
