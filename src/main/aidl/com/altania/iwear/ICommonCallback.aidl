package com.altania.iwear;

interface ICommonCallback {
    void onResult(int resultCode, String message);
}
