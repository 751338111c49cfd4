/*
 * Mutable set of heart-rate zone thresholds and warning settings, with one getter and setter per
 * field and no validation. Two threshold families sit side by side. The first is warm-up,
 * fat-burn, aerobic, anaerobic and max. The second is aerobic base and advance, lactic acid, and
 * anaerobic base and advance. classifyMethod selects the basis as the class comment describes, and
 * nothing here enforces an order between thresholds.
 */
package com.altania.datatype;

/**
 * 功能描述: 心率区间配置, classifyMethod 0按最大心率 1按储备心率
 **/
public class HeartZoneConf {
    /**
     * Every threshold is 0 in a new instance until it is set.
     */
    private int fitnessThreshold;

    private int warmUpThreshold;

    private int fatBurnThreshold;

    private int aerobicThreshold;

    private int anaerobicThreshold;

    private int maxThreshold;

    /**
     * Works together with warningEnble; a new instance has 0 here and false there.
     */
    private int warningLimitHR;

    /**
     * Expected to be 0 or 1 as the class comment says; the setter accepts other values unchanged.
     */
    private int classifyMethod;

    /**
     * Reserve heart rate is conventionally the maximum minus the resting rate, e.g. 190 − 60 =
     * 130, so this value matters when classifyMethod is 1.
     */
    private int restHeartRate;

    private int aerobicBaseThreshold;

    private int aerobicAdvanceThreshold;

    private int lacticAcidThreshold;

    private int anaerobicBaseThreshold;

    private int anaerobicAdvanceThreshold;

    private boolean warningEnble;

    public int getFitnessThreshold() {
        return fitnessThreshold;
    }

    public void setFitnessThreshold(int fitnessThreshold) {
        this.fitnessThreshold = fitnessThreshold;
    }

    public int getWarmUpThreshold() {
        return warmUpThreshold;
    }

    public void setWarmUpThreshold(int warmUpThreshold) {
        this.warmUpThreshold = warmUpThreshold;
    }

    public int getFatBurnThreshold() {
        return fatBurnThreshold;
    }

    public void setFatBurnThreshold(int fatBurnThreshold) {
        this.fatBurnThreshold = fatBurnThreshold;
    }

    public int getAerobicThreshold() {
        return aerobicThreshold;
    }

    public void setAerobicThreshold(int aerobicThreshold) {
        this.aerobicThreshold = aerobicThreshold;
    }

    public int getAnaerobicThreshold() {
        return anaerobicThreshold;
    }

    public void setAnaerobicThreshold(int anaerobicThreshold) {
        this.anaerobicThreshold = anaerobicThreshold;
    }

    public int getMaxThreshold() {
        return maxThreshold;
    }

    public void setMaxThreshold(int maxThreshold) {
        this.maxThreshold = maxThreshold;
    }

    public int getWarningLimitHR() {
        return warningLimitHR;
    }

    public void setWarningLimitHR(int warningLimitHR) {
        this.warningLimitHR = warningLimitHR;
    }

    public int getClassifyMethod() {
        return classifyMethod;
    }

    public void setClassifyMethod(int classifyMethod) {
        this.classifyMethod = classifyMethod;
    }

    public int getRestHeartRate() {
        return restHeartRate;
    }

    public void setRestHeartRate(int restHeartRate) {
        this.restHeartRate = restHeartRate;
    }

    public int getAerobicBaseThreshold() {
        return aerobicBaseThreshold;
    }

    public void setAerobicBaseThreshold(int aerobicBaseThreshold) {
        this.aerobicBaseThreshold = aerobicBaseThreshold;
    }

    public int getAerobicAdvanceThreshold() {
        return aerobicAdvanceThreshold;
    }

    public void setAerobicAdvanceThreshold(int aerobicAdvanceThreshold) {
        this.aerobicAdvanceThreshold = aerobicAdvanceThreshold;
    }

    public int getLacticAcidThreshold() {
        return lacticAcidThreshold;
    }

    public void setLacticAcidThreshold(int lacticAcidThreshold) {
        this.lacticAcidThreshold = lacticAcidThreshold;
    }

    public int getAnaerobicBaseThreshold() {
        return anaerobicBaseThreshold;
    }

    public void setAnaerobicBaseThreshold(int anaerobicBaseThreshold) {
        this.anaerobicBaseThreshold = anaerobicBaseThreshold;
    }

    public int getAnaerobicAdvanceThreshold() {
        return anaerobicAdvanceThreshold;
    }

    public void setAnaerobicAdvanceThreshold(int anaerobicAdvanceThreshold) {
        this.anaerobicAdvanceThreshold = anaerobicAdvanceThreshold;
    }

    public boolean isWarningEnble() {
        return warningEnble;
    }

    public void setWarningEnble(boolean warningEnble) {
        this.warningEnble = warningEnble;
    }
}
