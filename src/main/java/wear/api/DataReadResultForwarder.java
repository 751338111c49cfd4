/*
 * Forwards one data-read result from the wear service to the caller's IDataReadResultListener kept
 * in a TypedCallback. The data string, the error code and the result tag are passed on unchanged.
 * The whole data string is written to the log before it is forwarded.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IDataReadResultListener;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IDataReadResultInterface;

public final class DataReadResultForwarder
    implements IDataReadResultInterface
{
    public final TypedCallback holder;
    
    public DataReadResultForwarder(TypedCallback holder)
    {
        this.holder = holder;
    }

    	@Override
        public void onResult(String data, int errorCode, int tag)
        {
            TdLogUtil.w("WearAPI", new Object[] { 
                    "initCallback2 mDataReadCallback onResponse errorCode = " + errorCode + ", mType = " + this.holder.callbackType + ", resultType = " + tag 
            });
            TdLogUtil.warning("02", 1, "WearAPI", 
                    "initCallback2 mDataReadCallback onResponse data = " + data + ", mType = " + this.holder.callbackType);
            
            // The cast throws ClassCastException if the holder has another callback type, and the
            // catch below does not handle it.
            IDataReadResultListener realTimeCallBack = (IDataReadResultListener)holder.callback;
            try
            {
                realTimeCallBack.onResult(data, errorCode, tag);
            }
            catch (RemoteException e)
            {
                // A failure to reach the caller only prints a stack trace; nothing is sent to
                // TdLogUtil.
                e.printStackTrace();
            }
        }
}
