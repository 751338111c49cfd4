package com.altania.iwear;

interface IDataOperateListener {
}
