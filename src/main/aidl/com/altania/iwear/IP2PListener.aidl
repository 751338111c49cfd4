package com.altania.iwear;

interface IP2PListener {
    void onResult(int resultCode, String message);

    void onNotify(int resultCode, String message);
}
