package com.altania.iwear;

parcelable TdHealthDataQuery;
