package com.altania.iwear;

interface IBinderInterceptor {
    IBinder getServiceBinder(String serviceName);
}
