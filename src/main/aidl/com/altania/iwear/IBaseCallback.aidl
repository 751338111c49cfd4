package com.altania.iwear;

interface IBaseCallback {
}
