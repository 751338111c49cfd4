package wear.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdcommonmodel.HEXUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("1901" + "010101", kit.sent(0x19, 1));
        // 5.25.3: 72 bpm
        kit.fromWatch("1903" + tlv(0x81, tlv(0x82, tlv(3, "48") + tlv(4, "65000000"))));
        assertEquals("100000 {\"heartRateInfo\":72,\"timeInfo\":1694498816000}", kit.next());
        kit.kit().stopReadingHeartRate(0, callback);
        assertEquals("100000", kit.next());
        assertEquals("1901" + "010102", kit.sent(0x19, 1));
    }

    @Test
    public void liveRri() throws Exception {
        kit.connect();
        IRealTimeDataCallback callback = kit.realTime();
        kit.kit().startReadingRRI(0, callback);
        assertEquals("100000", kit.next());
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
        assertEquals("1901" + "01010A", kit.sent(0x19, 1));
        // 5.25.6: one PPG record (type 10), then the end of the batch (type 99)
        StringBuilder record = new StringBuilder("19060A");
        for (int value = 1; value <= 8; value++) {
            record.append(String.format("%02X000000", value));
        }
        record.append(zeros(24 + 32));
        kit.fromWatch(record.toString());
        kit.fromWatch("190663");
        String answer = kit.next();
        assertTrue(answer, answer.startsWith("0 "));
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
        kit.kit().startOrStopListening("startReadingBloodPressure", callback);
        assertEquals("100000", kit.next());
        // 5.55.3: 120/80, pulse 66
        kit.fromWatch("3703" + tlv(2, HEXUtils.stringToHex("td.watch.health.bp")) + tlv(4, "65000000")
                + tlv(8, "01") + tlv(9, "78") + tlv(8, "02") + tlv(9, "50") + tlv(8, "03") + tlv(9, "42"));
        String answer = kit.next();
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
        assertEquals("0", kit.next());
        kit.kit().stopReadingEcgData(0, callback);
        assertEquals("0", kit.next());
    }

    private static String zeros(int bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            builder.append("00");
        }
        return builder.toString();
    }

    private static String tlv(int tag, String valueHex) {
        return HEXUtils.buildTlvHex(tag, valueHex);
    }
}
