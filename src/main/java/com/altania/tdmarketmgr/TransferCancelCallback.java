/*
 * Binder callback for a transfer-cancel request: code 20003 deletes the package-named file inside
 * the manager's mFilePath and drops the head of its operation queue; any other code is only
 * logged.
 */
package com.altania.tdmarketmgr;

import android.os.RemoteException;

import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IBaseCallback;

import java.io.File;

class TransferCancelCallback extends IBaseCallback.Stub {

    final TdAppMarketManger mManager;
    final String mPackageName;

    @Override
    public void onResponse(int errorCode, String errorDescribe)
            throws RemoteException {
        TdLogUtil.i("TdAppMarketManger",
                "transferCancelTask response code :", errorCode, "cancelTime :", System.currentTimeMillis());
        if (errorCode == 20003) {
            // mFilePath "/m/com.a" with package "com.a" gives "/m/com.a/com.a".
            File file = new File(mManager.mFilePath + File.separator + mPackageName);
            if (file.exists()) {
                boolean flag = file.delete();
                TdLogUtil.i("TdAppMarketManger", "transferCancelTask isDelete :", flag);
            }
            // Removes index 0 whichever package was cancelled; an empty queue throws
            // IndexOutOfBoundsException.
            mManager.mOperationAppList.remove(0);
        }
    }

    public TransferCancelCallback(TdAppMarketManger manager, String packageName) {
        super();
        mManager = manager;
        mPackageName = packageName;
    }
}
