package com.altania.iwear;

interface IReadCallback {
}
