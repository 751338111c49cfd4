/*
 * Holds watch-face customization settings in one shared instance: the face size (454 by 454 by
 * default), album-picked background paths and names, the last saved album path, a background list,
 * a background limit, intelligent-colour support, and background type, position and style indices.
 * Every value is a public field with a plain accessor. List setters store the caller's list object
 * itself, so later changes to that list show through here.
 */
package com.altania.tdwatchfacemgr;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WatchFaceProvider {

    /**
     * Shared instance, filled on the first getInstace call.
     */
    public static WatchFaceProvider watchFaceProvider;
    // Context
    public Context mContext;
    // Width and height of the watch face
    public int watchFaceWidth = 454;
    public int watchFaceHeight = 454;

    // Selected picture path in album
    public List albumBackgroundPathList = new ArrayList();
    // Selected picture name in album
    public List albumBackgroundNameList = new ArrayList();
    // Last saved selected album picture position
    public String albumBackgroundSavedPath;
    // Background list
    public ArrayList backgroundList = new ArrayList();
    // Maximum number of background pictures
    public int mMaxBackgroundImage;
    // Whether intelligent color is supported
    public boolean mIsSupportIntellectColor;
    // Watch face background type
    public int mBackgroundType = 2;
    // Background position index
    public int mPositionIndex;
    // Theme style index
    public int mStyleIndex;

    /**
     * Creates the instance with a plain null check and no lock, then returns the same object on
     * every later call while the static field stays set.
     */
    public static WatchFaceProvider getInstace() {
        if (watchFaceProvider == null) {
            watchFaceProvider = new WatchFaceProvider();
        }
        return watchFaceProvider;
    }


    /**
     * Returns the stored list itself, so callers that add or remove items change the provider's
     * state directly.
     */
    public ArrayList getBackgroundList() {
        return backgroundList;
    }

    /**
     * Replaces the list reference; a null argument is stored as is, and later reads then return
     * null.
     */
    public void setBackgroundList(ArrayList backgroundList) {
        this.backgroundList = backgroundList;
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

    public List getAlbumBackgroundPathList() {
        return albumBackgroundPathList;
    }

    /**
     * Stores the given list reference; the name list is set separately, so keeping paths and names
     * in step is up to the caller.
     */
    public void setAlbumBackgroundPathList(List albumBackgroundPathList) {
        this.albumBackgroundPathList = albumBackgroundPathList;
    }

    public void setAlbumBackgroundNameList(List albumBackgroundNameList) {
        this.albumBackgroundNameList = albumBackgroundNameList;
    }

    public void setAlbumBackgroundSavedPath(String albumBackgroundSavedPath) {
        this.albumBackgroundSavedPath = albumBackgroundSavedPath;
    }

    public void setmMaxBackgroundImage(int mMaxBackgroundImage) {
        this.mMaxBackgroundImage = mMaxBackgroundImage;
    }

    public void setmIsSupportIntellectColor(boolean mIsSupportIntellectColor) {
        this.mIsSupportIntellectColor = mIsSupportIntellectColor;
    }

    public int getmBackgroundType() {
        return mBackgroundType;
    }

    public void setmBackgroundType(int mBackgroundType) {
        this.mBackgroundType = mBackgroundType;
    }

    public int getmPositionIndex() {
        return mPositionIndex;
    }

    public void setmPositionIndex(int mPositionIndex) {
        this.mPositionIndex = mPositionIndex;
    }

    public int getmStyleIndex() {
        return mStyleIndex;
    }

    public void setmStyleIndex(int mStyleIndex) {
        this.mStyleIndex = mStyleIndex;
    }

    /**
     * Applies five theme settings in one call, in the same order as the individual setters; for
     * example (0, 1, 2, 9, true) sets position 0, style 1, background type 2, at most 9 pictures
     * and intelligent colour on.
     */
    public void setBaseThemeAlbumInfo(int positionIndex, int styleIndex, int backgroundType,
                                      int maxBackgroundImage, boolean isSupportIntellectColor) {
        setmPositionIndex(positionIndex);
        setmStyleIndex(styleIndex);
        setmBackgroundType(backgroundType);
        setmMaxBackgroundImage(maxBackgroundImage);
        setmIsSupportIntellectColor(isSupportIntellectColor);
    }

    @Override
    public String toString() {
        // Lists every field for logging; mContext appears through its own toString and the lists
        // through theirs.
        return "WatchFaceProvider{"
                + "mContext=" + mContext
                + ", watchFaceWidth=" + watchFaceWidth
                + ", watchFaceHeight=" + watchFaceHeight
                + ", albumBackgroundPathList=" + albumBackgroundPathList
                + ", albumBackgroundNameList=" + albumBackgroundNameList
                + ", albumBackgroundSavedPath='" + albumBackgroundSavedPath + '\''
                + ", backgroundList=" + backgroundList
                + ", mMaxBackgroundImage=" + mMaxBackgroundImage
                + ", mIsSupportIntellectColor=" + mIsSupportIntellectColor
                + ", mBackgroundType=" + mBackgroundType
                + ", mPositionIndex=" + mPositionIndex
                + ", mStyleIndex=" + mStyleIndex
                + '}';
    }
}
