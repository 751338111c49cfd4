package com.altania.tdfitnessmgr.deviceadapter.datatype;

/**
 * Description: 总运动数据相关字段定义
 */
public class TotalDataSportType {

    /**
     * 运动类型 walk.
     */
    public static final int WALK_TYPE = 1;

    /**
     * 运动类型 run.
     */
    public static final int RUN_TYPE = 2;

    /**
     * 运动类型 climb.
     */
    public static final int CLIMB_TYPE = 3;

    /**
     * 运动类型 bike.
     */
    public static final int BIKE_TYPE = 4;

    /**
     * 运动类型 stand.
     */
    public static final int STAND_TYPE = 5;

    /**
     * 运动类型 浅睡眠.
     */
    public static final int SHALLOWSLEEP_TYPE = 6;

    /**
     * 运动类型 深睡眠.
     */
    public static final int DEEPSLEEP_TYPE = 7;

    /**
     * Holds only constants; the private constructor keeps the class from being instantiated.
     * Values 1 to 7 are fixed codes, so renumbering changes their meaning.
     */
    private TotalDataSportType() {
    }
}
