package com.altania.iwear;

interface IWriteCallback {
}
