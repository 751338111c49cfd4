package com.altania.wear;

import android.net.Uri;
import com.altania.wear.IWatchFaceResultAIDLCallback;

interface IWatchFaceFileTransfer {
    void transferWatchFaceFile(String watchFaceConfigJsonString, in Uri uri);

    void registerListener(IWatchFaceResultAIDLCallback resultAIDLCallback);

    void unregisterListener(IWatchFaceResultAIDLCallback resultAIDLCallback);
}
