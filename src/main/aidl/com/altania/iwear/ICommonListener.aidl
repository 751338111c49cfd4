package com.altania.iwear;

interface ICommonListener {
}
