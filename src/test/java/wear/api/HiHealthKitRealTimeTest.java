/*
 * Checks each realtime stream the same way. The test connects the watch, opens the stream through
 * the kit binder with a realTime() callback, and checks the start answer and the start frame the
 * watch received. It then feeds one frame the way the watch reports a value, checks the formatted
 * onChange answer, and finally stops the stream and checks the stop frame. Start and stop answers
 * arrive through onResult as a bare code: 100000 for heart rate, RRI, PPG, blood oxygen, pressure
 * and temperature, and 0 for ECG, motion sensors and warnings. Values arrive through onChange as
 * code, space and JSON, and a time built from the bytes 65 00 00 00 reads as 1694498816 seconds.
 */
package wear.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tddeviceswitchmgr.TdDeviceSwitchManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.StandInWatch;

/**
 * The kit's realtime jobs as a client app runs them: each started and stopped through the
 * IHiHealthKit binder, the stand-in watch reporting values and the client's callback receiving
 * them as the kit formats them ("code" for onResult, "code data" for onChange).
 */
@RunWith(RobolectricTestRunner.class)
public class HiHealthKitRealTimeTest {
    @Rule
    public final KitHarness kit = new KitHarness();

    @Test
    public void liveHeartRate() throws Exception {
        kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingHeartRate(0, callback);
        assertEquals("100000", kit.next());
        // The start goes out as 0x19/1 with tag 1 = 01; the stop below sends 02 in the same place.
        assertEquals("1901" + "010101", kit.sent(0x19, 1));
        // 5.25.3: 72 bpm
        kit.fromWatch("1903" + tlv(0x81, tlv(0x82, tlv(3, "48") + tlv(4, "65000000"))));
        assertEquals("100000 {\"heartRateInfo\":72,\"timeInfo\":1694498816000}", kit.next());
        kit.kit().stopReadingHeartRate(0, callback);
        assertEquals("100000", kit.next());
        assertEquals("1901" + "010102", kit.sent(0x19, 1));
    }

    @Test
    public void aHeartRateStartTheWatchRefusedIsSentAgain() throws Exception {
        StandInWatch watch = kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        // The watch refuses this start with 0x000186A1 = 100001 in tag 0x7F, and the kit hands
        // that code to onResult.
        watch.answerInTurn(0x19, 1, "1901" + tlv(0x7F, "000186A1"));
        kit.kit().startReadingHeartRate(0, callback);
        assertEquals("100001", kit.next());
        kit.kit().startReadingHeartRate(0, callback);
        // the refused start left the stream closed, so this start asks the watch again
        assertEquals("100000", kit.next());
        assertEquals(2, watch.received(0x19, 1).size());
    }

    @Test
    public void liveRri() throws Exception {
        kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingRRI(0, callback);
        assertEquals("100000", kit.next());
        // RRI starts with 03 in tag 1 and stops with 04.
        assertEquals("1901" + "010103", kit.sent(0x19, 1));
        // 5.25.5: one interval of 800 ms, quality 90
        kit.fromWatch("1905" + tlv(1, "65000000") + tlv(0x81, tlv(0x82, tlv(4, "0320") + tlv(5, "5A"))));
        assertEquals("0 {\"rri_time\":1694498816,\"rri_list\":[{\"rri_value\":800,\"rri_sqi\":90}]}", kit.next());
        kit.kit().stopReadingRRI(0, callback);
        assertEquals("100000", kit.next());
        assertEquals("1901" + "010104", kit.sent(0x19, 1));
    }

    @Test
    public void livePpgWithAndWithoutInterval() throws Exception {
        kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingAtrial(0, callback);
        assertEquals("100000", kit.next());
        // PPG starts with 0A in tag 1 and stops with 0B.
        assertEquals("1901" + "01010A", kit.sent(0x19, 1));
        // 5.25.6: one PPG record (type 10), then the end of the batch (type 99)
        StringBuilder record = new StringBuilder("19060A");
        // Type 0x0A, then the values 1 to 8 as four little-endian bytes each, then 56 zero bytes;
        // the assertions below read green1 as the second value and ambred as the eighth.
        for (int value = 1; value <= 8; value++) {
            record.append(String.format("%02X000000", value));
        }
        record.append(zeros(24 + 32));
        kit.fromWatch(record.toString());
        // The answer is read only after this end-of-batch frame, and it holds the record as
        // ppgs[0].
        kit.fromWatch("190663");
        String answer = kit.next();
        assertTrue(answer, answer.startsWith("0 "));
        // substring(2) drops the leading "0 " so the rest parses as JSON.
        JSONObject ppg = new JSONObject(answer.substring(2)).getJSONArray("ppgs").getJSONObject(0);
        assertEquals(2, ppg.getInt("green1"));
        assertEquals(8, ppg.getInt("ambred"));
        kit.kit().stopReadingAtrial(0, callback);
        assertEquals("100000", kit.next());
        assertEquals("1901" + "01010B", kit.sent(0x19, 1));

        // the operator the app passes as the interval (12: register PPG)
        kit.kit().startReadingAtrialData(0, 12, callback);
        assertEquals("100000", kit.next());
        assertEquals("1901" + "01010C", kit.sent(0x19, 1));
        kit.kit().stopReadingAtrial(0, callback);
        assertEquals("100000", kit.next());
    }

    @Test
    public void liveBloodOxygen() throws Exception {
        kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingBloodOxygen(0, callback);
        assertEquals("100000", kit.next());
        // Blood oxygen starts with 0x14 in tag 1 and stops with 0x15.
        assertEquals("1901" + "010114", kit.sent(0x19, 1));
        // 5.25.7: 97 %, 72 bpm, time (little-endian)
        kit.fromWatch("1907" + "61" + "48" + "00000065");
        assertEquals("0 {\"bloodOxygen\":97,\"heartRateInfo\":72,\"timeInfo\":1694498816}", kit.next());
        kit.kit().stopReadingBloodOxygen(0, callback);
        assertEquals("100000", kit.next());
        assertEquals("1901" + "010115", kit.sent(0x19, 1));
    }

    @Test
    public void liveBloodPressureAndBodyTemperature() throws Exception {
        kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        // These two streams are started and stopped by method name through startOrStopListening
        // rather than by their own binder methods.
        kit.kit().startOrStopListening("startReadingBloodPressure", callback);
        assertEquals("100000", kit.next());
        // 5.55.3: 120/80, pulse 66
        kit.fromWatch("3703" + tlv(2, HEXUtils.stringToHex("td.watch.health.bp")) + tlv(4, "65000000")
                + tlv(8, "01") + tlv(9, "78") + tlv(8, "02") + tlv(9, "50") + tlv(8, "03") + tlv(9, "42"));
        String answer = kit.next();
        // Only the JSON after the first space is checked, not the code in front of it.
        JSONObject pressure = new JSONObject(answer.substring(answer.indexOf(' ') + 1));
        assertEquals(120, pressure.getInt("highPressure"));
        assertEquals(80, pressure.getInt("lowPressure"));
        assertEquals(66, pressure.getInt("pulse"));
        kit.kit().startOrStopListening("stopReadingBloodPressure", callback);
        assertEquals("100000", kit.next());

        kit.kit().startOrStopListening("startReadingBodyTemperature", callback);
        assertEquals("100000", kit.next());
        kit.fromWatch("3703" + tlv(2, HEXUtils.stringToHex("td.watch.health.bdtemp")) + tlv(4, "65000000")
                + tlv(8, "01") + tlv(9, "0170"));
        answer = kit.next();
        JSONObject temperature = new JSONObject(answer.substring(answer.indexOf(' ') + 1));
        assertEquals(36.8, temperature.getDouble("bodyTemperature"), 0.001);
        kit.kit().startOrStopListening("stopReadingBodyTemperature", callback);
        assertEquals("100000", kit.next());
    }

    @Test
    public void liveEcgStartAndStop() throws Exception {
        kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingEcgData(0, true, callback);
        // ECG answers both start and stop with 0, not 100000.
        assertEquals("0", kit.next());
        kit.kit().stopReadingEcgData(0, callback);
        assertEquals("0", kit.next());
    }

    @Test
    public void accelerometer() throws Exception {
        // 5.21.1/2: the watch answers the switch for the sensor type it names (0: acceleration)
        kit.connect().answer(0x15, 1, "1501" + tlv(0x81, tlv(2, "00") + tlv(0x7F, "000186A0")))
                .answer(0x15, 2, "1502" + tlv(0x81, tlv(2, "00") + tlv(0x7F, "000186A0")));
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingAcceleration(0, 50, 5, callback);
        assertEquals("0", kit.next());
        // the caller's period and batch count (5.21.4), then the open (5.21.1)
        assertEquals("1504" + tlv(0x81, "020100" + "030100" + tlv(4, "00000032") + tlv(5, "00000005")), kit.sent(0x15, 4));
        assertEquals("1501" + tlv(0x81, "020100" + "030100" + "040101"), kit.sent(0x15, 1));
        // one sample x=1, y=-2, z=1000 (little-endian int16)
        kit.fromWatch("1581" + tlv(1, "00") + tlv(3, "0100" + "FEFF" + "E803"));
        assertEquals("0 [{\"x\":1,\"y\":-2,\"z\":1000,\"time_info\":T}]", receivedAt(kit.next()));
        kit.kit().stopReadingAcceleration(0, callback);
        assertEquals("0", kit.next());
        // The close frame names only the sensor type, tag 2 = 00.
        assertEquals("1502" + tlv(0x81, "020100"), kit.sent(0x15, 2));
    }

    @Test
    public void gyroscope() throws Exception {
        kit.connect().answer(0x15, 1, "1501" + tlv(0x81, tlv(2, "01") + tlv(0x7F, "000186A0")))
                .answer(0x15, 2, "1502" + tlv(0x81, tlv(2, "01") + tlv(0x7F, "000186A0")));
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingGyro(0, 40, 2, callback);
        assertEquals("0", kit.next());
        // Gyro is sensor type 01, and its 40 and 2 become tag 4 = 0x28 and tag 5 = 0x02.
        assertEquals("1504" + tlv(0x81, "020101" + "030100" + tlv(4, "00000028") + tlv(5, "00000002")), kit.sent(0x15, 4));
        assertEquals("1501" + tlv(0x81, "020101" + "030100" + "040102"), kit.sent(0x15, 1));
        // Gyro samples come out as a, b and r: 0x000A = 10, 0x000B = 11, 0xFFFF = -1.
        kit.fromWatch("1581" + tlv(1, "01") + tlv(3, "0A00" + "0B00" + "FFFF"));
        assertEquals("0 [{\"a\":10,\"b\":11,\"r\":-1,\"time_info\":T}]", receivedAt(kit.next()));
        kit.kit().stopReadingGyro(0, callback);
        assertEquals("0", kit.next());
        assertEquals("1502" + tlv(0x81, "020101"), kit.sent(0x15, 2));
    }

    @Test
    public void barometer() throws Exception {
        kit.connect().answer(0x15, 1, "1501" + tlv(0x81, tlv(2, "06") + tlv(0x7F, "000186A0")))
                .answer(0x15, 2, "1502" + tlv(0x81, tlv(2, "06") + tlv(0x7F, "000186A0")));
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingBarometricPressure(0, 5, callback);
        assertEquals("0", kit.next());
        // every 5 s (5.21.3, in ms), then the open
        assertEquals("1503" + tlv(0x81, "020106" + "030100" + tlv(4, "00001388")), kit.sent(0x15, 3));
        assertEquals("1501" + tlv(0x81, "020106" + "030100" + "040100"), kit.sent(0x15, 1));
        // 101325 Pa, little-endian
        kit.fromWatch("1581" + tlv(1, "06") + tlv(3, "CD8B0100"));
        assertEquals("0 {\"barometric\":101325,\"time_info\":T}", receivedAt(kit.next()));
        kit.kit().stopReadingBarometricPressure(0, callback);
        assertEquals("0", kit.next());
        assertEquals("1502" + tlv(0x81, "020106"), kit.sent(0x15, 2));
    }

    @Test
    public void sleepWarning() throws Exception {
        kit.connect();
        // the first-connect settings switch the warning off first, through the same one-at-a-time slot
        kit.waitFor(() -> !kit.watch().received(1, 30).isEmpty() && TdDeviceSwitchManager.callbackFor5_1_30 == null);
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startSleepWarning(0, callback);
        assertEquals("0", kit.next());
        // The sleep warning starts with 0x14 in tag 1 and stops with 0x15.
        assertEquals("011E" + "010114", kit.sent(1, 30));
        // 5.7.15: the watch reports that the wearer fell asleep (30)
        kit.fromWatch("070F" + tlv(1, "1E"));
        // Tag 1 = 0x1E = 30 is handed to onChange as the data.
        assertEquals("0 30", kit.next());
        kit.kit().stopSleepWarning(0, callback);
        assertEquals("0", kit.next());
        assertEquals("011E" + "010115", kit.sent(1, 30));
    }

    @Test
    public void heartRateWarningReportOpenAndClose() throws Exception {
        // 5.53.2: the watch echoes the subcommand and event type, with 1 (done)
        kit.connect().answer(0x35, 2, "3502" + StandInWatch.REQUEST + "030101");
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().openHearRateWarnReport(0, callback);
        assertEquals("0", kit.next());
        // Open sends subcommand 1 in tag 1 for event type 5 in tag 2; the close below sends
        // subcommand 2.
        assertEquals("3502" + "010101" + "020105", kit.sent(0x35, 2));
        // a heart-rate warning (event 3, type 5)
        kit.fromWatch("3502" + "010103" + "020105" + "030102");
        // Tag 3 = 02 of the event frame becomes hr_warn.
        assertEquals("0 {\"hr_warn\":2}", kit.next());
        // Close takes a common callback, so its answer is "code message".
        kit.kit().closeHearRateWarnReport(0, kit.common());
        assertEquals("0 success", kit.next());
        assertEquals("3502" + "010102" + "020105", kit.sent(0x35, 2));
    }

    @Test
    public void bloodOxygenLowReportOpenAndClose() throws Exception {
        kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().openBloodOxygenDownReport(0, callback);
        assertEquals("0", kit.next());
        // 5.55.2: SpO2 fell to 85 (max 98) against the reminder at 90, three records
        String spo2 = HEXUtils.stringToHex("td.watch.health.spo2");
        // Tags 1 and 2 both name the SpO2 service. Tag 5 packs start 0x65000000 = 1694498816 and
        // end 0x65000078 = 1694498936 (120 s later), then one byte each: 0x5A = 90 reminder, 0x62
        // = 98 max, 0x55 = 85 min, and 3 records.
        kit.fromWatch("3702" + tlv(1, spo2) + tlv(2, spo2) + tlv(3, "01") + tlv(4, "01")
                + tlv(5, "65000000" + "65000078" + "5A" + "62" + "55" + "03"));
        assertEquals("0 {\"startTime\":1694498816,\"endTime\":1694498936,\"maxSpo2\":98,\"minSpo2\":85,"
                + "\"remindSpo2\":90,\"spo2RecordNum\":3}", kit.next());
        kit.kit().closeBloodOxygenDownReport(0, kit.common());
        assertEquals("0 SUCCESS", kit.next());
    }

    /** The answer with its receive time (the phone's clock) as T. */
    private static String receivedAt(String answer) {
        // Every time_info number is masked, so answers with several samples compare the same way.
        return answer.replaceAll("\"time_info\":\\d+", "\"time_info\":T");
    }

    private static String zeros(int bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            // Two hex characters per byte.
            builder.append("00");
        }
        return builder.toString();
    }

    private static String tlv(int tag, String valueHex) {
        // Hex of one TLV item, the same helper the jobs test uses.
        return HEXUtils.buildTlvHex(tag, valueHex);
    }
}
