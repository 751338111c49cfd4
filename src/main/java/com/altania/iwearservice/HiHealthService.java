/*
 * Bound service whose onBind returns a new BinderInterceptor built on this service for each bind;
 * HiHealthDataStore then requests the IHiHealthKit binder from it by name.
 */
package com.altania.iwearservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altania.tdlogsmodel.TdLogUtil;

import wear.api.BinderInterceptor;

/**
 * 健康数据服务：绑定后返回BinderInterceptor，由它按需创建并交出IHiHealthKit接口
 */
public class HiHealthService extends Service {
    public static final Object lock = new Object();

    /**
     * IHiHealthKit的实现，首次getServiceBinder时创建，之后一直复用
     */
    public IBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        TdLogUtil.i("HiH_HiHealthService", "onBind");
        return new BinderInterceptor(this);
    }
}
