package com.altania.iwear;

interface IRealTimeDataCallback {
    void onResult(int state);

    void onChange(int resultCode, String data);
}
