package com.altania.iwear;

interface ISportDataCallback {
}
