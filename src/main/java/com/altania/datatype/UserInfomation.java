/*
 * Mutable user profile holding integer height, weight and gender code, and the birthday as text,
 * with no validation in any setter.
 */
package com.altania.datatype;

/**
 * 功能描述: 用户信息(身高cm, 体重kg, 性别, 生日yyyyMMdd)
 **/
public class UserInfomation {
    /**
     * Whole units only: int fields drop fractions, so 172.5 cm must be rounded before it is set.
     */
    private int metricHeight;

    private int metricWeight;

    private int gender;

    /**
     * An 8-character string in the form from the class comment; it is not parsed or checked here.
     */
    private String birthday;

    public int getMetricHeight() {
        return metricHeight;
    }

    public void setMetricHeight(int metricHeight) {
        this.metricHeight = metricHeight;
    }

    public int getMetricWeight() {
        return metricWeight;
    }

    public void setMetricWeight(int metricWeight) {
        this.metricWeight = metricWeight;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
