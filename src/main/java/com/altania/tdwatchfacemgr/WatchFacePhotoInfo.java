package com.altania.tdwatchfacemgr;

import com.altania.tdcommonmodel.datatypes.WatchFaceInfo;

/**
 * The watch face photo album as the watch reports it (5.39.3) or as it is saved to the watch
 * (5.39.4): the background names plus the album's layout settings. A background type of 2 means
 * the watch keeps its backgrounds in the bin format.
 */
public class WatchFacePhotoInfo extends WatchFaceInfo {
}
