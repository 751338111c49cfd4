/*
 * Plain data holder for the watch-face state a device reports: the background image list and its
 * limits, the selected position and style, the screen size and an intelligent-colour capability
 * flag. It has no behaviour of its own. Every field has an unchecked getter and setter, and
 * backgroundList stays null until set.
 */
package com.altania.tdcommonmodel.datatypes;

import java.util.List;

/**
 * 功能描述: 设备上报的表盘信息
 **/
public class WatchFaceInfo {
    /**
     * Stored as the caller's list reference, not a copy; it is null when nothing was set.
     */
    private List<String> backgroundList;

    private int backgroundType;

    private int maxBackgroundImages;

    private int positionIndex;

    private int styleIndex;

    private int watchFaceWidth;

    private int watchFaceHeight;

    /**
     * Defaults to false until the setter runs, so an unset value reads as no support.
     */
    private boolean supportIntellectColor;

    public List<String> getBackgroundList() {
        return backgroundList;
    }

    public void setBackgroundList(List<String> backgroundList) {
        this.backgroundList = backgroundList;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public int getMaxBackgroundImages() {
        return maxBackgroundImages;
    }

    public void setMaxBackgroundImages(int maxBackgroundImages) {
        this.maxBackgroundImages = maxBackgroundImages;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public int getWatchFaceWidth() {
        return watchFaceWidth;
    }

    public void setWatchFaceWidth(int watchFaceWidth) {
        this.watchFaceWidth = watchFaceWidth;
    }

    public int getWatchFaceHeight() {
        return watchFaceHeight;
    }

    public void setWatchFaceHeight(int watchFaceHeight) {
        this.watchFaceHeight = watchFaceHeight;
    }

    public boolean isSupportIntellectColor() {
        return supportIntellectColor;
    }

    public void setSupportIntellectColor(boolean supportIntellectColor) {
        this.supportIntellectColor = supportIntellectColor;
    }
}
