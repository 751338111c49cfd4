package com.altania.tddevicemgr.dmsdatatype.datatype;

parcelable DeviceDialogMessage;
