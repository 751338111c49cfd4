/*
 * Computes a 19-slot calibration array from the RR intervals and signal-quality values that
 * TdStressManager holds, after filtering out unusable beats. getSoBack always fills the version,
 * score, grade and valid count. It fills the heart-rate-variability features and the caller's flag
 * only when at least two beats pass the filter. checkArray tells whether an array is still all
 * zeros. Slots 11 to 14 are never written and stay 0.
 */
package com.altania.tdstressmgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 压力校准算法：从静坐校准时测得的RRI（毫秒）和SQI（信号质量）计算19个校准值：
 * [0..9] 特征值（RR均值、SDNN、RMSSD、pNN50、平均心率、最小RR、最大RR、SDSD、变异系数、RR中位数），
 * [10] 算法版本，[15] 校准分，[16] 压力等级，[17] 校准标志（0 未校准，2 已校准），[18] 有效RR数。
 * 输入取自 TdStressManager 的 getRRIValueList / getRRISQIList / getCalidrateScore。
 */
public class PressureMeasureAndCalibrateDataProvider {
    private static final int ALGORITHM_VERSION = 1;

    private static final int MIN_VALID_RRI = 300;

    private static final int MAX_VALID_RRI = 2000;

    private static final int MIN_VALID_COUNT = 2;

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile PressureMeasureAndCalibrateDataProvider instance;

    public static PressureMeasureAndCalibrateDataProvider getInstance() {
        if (instance == null) {
            synchronized (PressureMeasureAndCalibrateDataProvider.class) {
                if (instance == null) {
                    instance = new PressureMeasureAndCalibrateDataProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 是否全为0
     *
     * @param data 校准值
     * @return true 全为0
     */
    public boolean checkArray(float[] data) {
        // null counts as all zeros.
        if (data == null) {
            return true;
        }
        for (float value : data) {
            if (value != 0.0F) {
                return false;
            }
        }
        return true;
    }

    /**
     * 计算校准值
     *
     * @param flag 有效数据足够时写入的校准标志
     * @return 19个校准值
     */
    public float[] getSoBack(int flag) {
        TdStressManager manager = TdStressManager.getInstance();
        List rriList = manager.getRRIValueList();
        List sqiList = manager.getRRISQIList();
        List<Integer> valid = new ArrayList<>(rriList.size());
        // Pairs the two lists by index and stops at the shorter one; elements must be Integer or
        // the casts throw.
        for (int i = 0; i < rriList.size() && i < sqiList.size(); i++) {
            int rri = (Integer) rriList.get(i);
            int sqi = (Integer) sqiList.get(i);
            if (sqi > 0 && rri >= MIN_VALID_RRI && rri <= MAX_VALID_RRI) {
                valid.add(rri);
            }
        }
        float[] result = new float[19];
        result[10] = ALGORITHM_VERSION;
        int score = manager.getCalidrateScore();
        result[15] = score;
        result[16] = getGrade(score);
        result[18] = valid.size();
        // Two beats are the minimum because the successive-difference values divide by count - 1.
        if (valid.size() < MIN_VALID_COUNT) {
            result[17] = 0;
            return result;
        }
        int count = valid.size();
        double sum = 0;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int rri : valid) {
            sum += rri;
            min = Math.min(min, rri);
            max = Math.max(max, rri);
        }
        double mean = sum / count;
        double sdnnSum = 0;
        for (int rri : valid) {
            sdnnSum += (rri - mean) * (rri - mean);
        }
        // Divides by count, not count - 1, so this is the population standard deviation. Example:
        // 800, 850, 900 give mean 850 and SDNN sqrt(5000 / 3) ≈ 40.8.
        double sdnn = Math.sqrt(sdnnSum / count);
        double diffSquareSum = 0;
        double diffSum = 0;
        int nn50 = 0;
        for (int i = 1; i < count; i++) {
            double diff = valid.get(i) - valid.get(i - 1);
            diffSquareSum += diff * diff;
            diffSum += diff;
            // The test is strictly greater than 50 ms. The example's differences of 50 and 50
            // count none, so pNN50 is 0.
            if (Math.abs(diff) > 50) {
                nn50++;
            }
        }
        int diffCount = count - 1;
        double diffMean = diffSum / diffCount;
        // Variance of the differences, taken as the mean square minus the squared mean and clamped
        // at 0 against rounding. For 50 and 50 it is 2500 - 2500 = 0.
        double sdsd = Math.sqrt(Math.max(0, diffSquareSum / diffCount - diffMean * diffMean));
        List<Integer> sorted = new ArrayList<>(valid);
        Collections.sort(sorted);
        double median = count % 2 == 1 ? sorted.get(count / 2)
                : (sorted.get(count / 2 - 1) + sorted.get(count / 2)) / 2.0;
        result[0] = (float) mean;
        result[1] = (float) sdnn;
        // RMSSD is sqrt(5000 / 2) = 50 for the example; slot 4 there is 60000 / 850 ≈ 70.6 beats
        // per minute.
        result[2] = (float) Math.sqrt(diffSquareSum / diffCount);
        result[3] = (float) (nn50 * 100.0 / diffCount);
        result[4] = (float) (60000.0 / mean);
        result[5] = min;
        result[6] = max;
        result[7] = (float) sdsd;
        result[8] = (float) (sdnn / mean);
        result[9] = (float) median;
        result[17] = flag;
        return result;
    }

    /**
     * 压力分对应的等级：1 放松（1-29），2 正常（30-59），3 中等（60-79），4 偏高（80-99）
     */
    private int getGrade(int score) {
        // Scores of 0 or below give grade 0, and 80 or above give 4; for example, 45 gives 2.
        if (score <= 0) {
            return 0;
        }
        if (score < 30) {
            return 1;
        }
        if (score < 60) {
            return 2;
        }
        if (score < 80) {
            return 3;
        }
        return 4;
    }
}
