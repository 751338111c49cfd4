package com.altania.iwear;

interface IDataReadResultListener {
    void onResult(String data, int errorCode, int resultType);
}
