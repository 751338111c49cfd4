package com.altania.tdcommonmodel.datatypes;

parcelable DeviceCapability;
