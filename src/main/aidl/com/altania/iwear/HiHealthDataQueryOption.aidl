package com.altania.iwear;

parcelable HiHealthDataQueryOption;
