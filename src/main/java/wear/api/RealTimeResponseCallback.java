/*
 * Turns a single response from the wear service into either a result or a change event on the
 * caller's IRealTimeDataCallback. The choice depends on the callback type stored in the
 * TypedCallback. Types in a fixed set look at the message to decide; types 5 and 27 always report
 * a change; every other type reports only the code.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class RealTimeResponseCallback
    implements IBaseCommonCallback
{
    public final TypedCallback holder;
    
    public RealTimeResponseCallback(TypedCallback holder)
    {
        this.holder = holder;
    }


    public void onResponse(int errorCode, String msg)
    {
        TdLogUtil.w(
                "WearAPI", new Object[] { 
                "initCallback1 IBaseCommonCallback onResponse errorCode = " + errorCode + ", mType = " + this.holder.callbackType 
                });
        
        TdLogUtil.warning("02", 1, "WearAPI", 
                "initCallback1 IBaseCommonCallback onResponse message = " + msg + ", mType = " + this.holder.callbackType);
        
        try
        {
            // The cast sits inside the try, but ClassCastException is not a RemoteException, so a
            // holder with the wrong callback type still escapes this method.
            IRealTimeDataCallback realTimeCallBack = (IRealTimeDataCallback)holder.callback;
            int mType = holder.callbackType;
            // This set holds thirteen types, among them 32, 33 and 34 used by the sleep-warning
            // and blood-oxygen start tasks. For example, type 34 with the message
            // "OPEN_OR_CLOSE_RESULT" goes to onResult, while type 34 with any other message goes
            // to onChange.
            boolean isSpecialCase = (mType == 1) || (mType == 3) || (mType == 28) || (mType == 30)
                    || (mType == 32) || (mType == 33) || (mType == 34) || (mType == 36)
                    || (mType == 38) || (mType == 44) || (mType == 46) || (mType == 50)
                        || (mType == 51);
            
            if (isSpecialCase)
            {
                // Putting the constant first makes a null message give false, so null goes to
                // onChange instead of throwing.
                if ("OPEN_OR_CLOSE_RESULT".equals(msg))
                {
                    realTimeCallBack.onResult(errorCode);
                    TdLogUtil.i("WearAPI", "initCallback1 onResponse 11");
                }
                else
                {
                    realTimeCallBack.onChange(errorCode, msg);
                    TdLogUtil.i("WearAPI", "initCallback1 onResponse 22");
                }
            }
            else if ((mType == 5) || (mType == 27))
            {
                // For these types, the message is always passed on as data, even if it is the
                // marker text.
                realTimeCallBack.onChange(errorCode, msg);
                TdLogUtil.i("WearAPI", "initCallback1 onResponse 33");
            }
            else
            {
                // For example, type 31 from the barometric stop task and type 35 from the
                // blood-oxygen stop task land here: only the code is passed on and the message is
                // dropped.
                realTimeCallBack.onResult(errorCode);
                TdLogUtil.i("WearAPI", "initCallback1 onResponse 44");
            }
        }
        catch (RemoteException e)
        {
            TdLogUtil.e("WearAPI", new Object[] { 
                    "initCallback1 onResponse 55", 
                    e.getMessage() 
            });
            e.printStackTrace();
        }
    }
}
