/*
 * Holds the results of one stress measurement: start and end times, score, grade, several flags,
 * and two lists of feature values and their attributes. Values go in through config methods and
 * come out through fetch methods, which hold no logic and perform no checks.
 */
package com.altania.tdcommonmodel.datatypes;

import java.util.List;

/**
 * 功能描述: 一次压力测量的数据(时间为毫秒, 特征值12个)
 **/
public class HiStressMetaData {
    /**
     * Nothing here checks that stressEndTime is not earlier than stressStartTime.
     */
    private long stressStartTime;

    private long stressEndTime;

    private int stressAlgorithmVer;

    private int stressDevNo;

    private int stressScore;

    private int stressGrade;

    private int stressCalibFlag;

    private int stressMeasureType;

    private int stressAccFlag;

    private int stressPpgFlag;

    /**
     * Stays null until configStressFeature is called; the count of twelve values is not enforced,
     * and nothing ties this list's size to stressFeatureAtts.
     */
    private List<Float> stressFeature;

    private List<String> stressFeatureAtts;

    public long fetchStressStartTime() {
        return stressStartTime;
    }

    public void configStressStartTime(long stressStartTime) {
        this.stressStartTime = stressStartTime;
    }

    public long fetchStressEndTime() {
        return stressEndTime;
    }

    public void configStressEndTime(long stressEndTime) {
        this.stressEndTime = stressEndTime;
    }

    public int fetchStressAlgorithmVer() {
        return stressAlgorithmVer;
    }

    public void configStressAlgorithmVer(int stressAlgorithmVer) {
        this.stressAlgorithmVer = stressAlgorithmVer;
    }

    public int fetchStressDevNo() {
        return stressDevNo;
    }

    public void configStressDevNo(int stressDevNo) {
        this.stressDevNo = stressDevNo;
    }

    public int fetchStressScore() {
        return stressScore;
    }

    public void configStressScore(int stressScore) {
        this.stressScore = stressScore;
    }

    public int fetchStressGrade() {
        return stressGrade;
    }

    public void configStressGrade(int stressGrade) {
        this.stressGrade = stressGrade;
    }

    public int fetchStressCalibFlag() {
        return stressCalibFlag;
    }

    public void configStressCalibFlag(int stressCalibFlag) {
        this.stressCalibFlag = stressCalibFlag;
    }

    public int fetchStressMeasureType() {
        return stressMeasureType;
    }

    public void configStressMeasureType(int stressMeasureType) {
        this.stressMeasureType = stressMeasureType;
    }

    public int fetchStressAccFlag() {
        return stressAccFlag;
    }

    public void configStressAccFlag(int stressAccFlag) {
        this.stressAccFlag = stressAccFlag;
    }

    public int fetchStressPpgFlag() {
        return stressPpgFlag;
    }

    public void configStressPpgFlag(int stressPpgFlag) {
        this.stressPpgFlag = stressPpgFlag;
    }

    public List<Float> fetchStressFeature() {
        return stressFeature;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through fetchStressFeature, and whoever fetches the list can change it.
     */
    public void configStressFeature(List<Float> stressFeature) {
        this.stressFeature = stressFeature;
    }

    public List<String> fetchStressFeatureAtts() {
        return stressFeatureAtts;
    }

    /**
     * Also keeps the given reference as is, and its size is never compared with the size of
     * stressFeature.
     */
    public void configStressFeatureAtts(List<String> stressFeatureAtts) {
        this.stressFeatureAtts = stressFeatureAtts;
    }
}
