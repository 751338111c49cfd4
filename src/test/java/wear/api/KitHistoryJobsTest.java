/*
 * Tests that drive kit calls and check what the watch saw. Each test first queues the watch's
 * replies with answer(service, command, frames...), then calls one kit method with a callback
 * taken from the harness. It reads that callback's answers in order through next(), usually as
 * "code payload" strings, and checks the frames the watch received with received(service,
 * command). The helpers build TLV hex frames and binary file images, so every expected value can
 * be traced back to the bytes the watch was given.
 */
package wear.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.altania.iwear.HiHealthDataQuery;
import com.altania.iwear.IHiHealthKit;
import com.altania.tdcommonmodel.HEXUtils;

import com.altania.tdcommonmodel.utils.FileUtil;
import com.altania.tdcoresleepmgr.TdSegmentSleepMgr;
import com.altania.tdservicesmgr.TdCustomP2pMgr;
import com.altania.tdservicesmgr.manager.WearServiceManager;
import com.altania.tdwatchfacemgr.WatchFaceService;
import com.altania.wear.IWatchFaceFileTransfer;
import com.altania.wear.IWatchFaceResultAIDLCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.watch.StandInWatch;

/**
 * The history and file jobs of the kit as a client app runs them, through the IHiHealthKit binder,
 * against the stand-in watch.
 */
@RunWith(RobolectricTestRunner.class)
public class KitHistoryJobsTest {
    /**
     * The one device address the harness connects, passed to sendAPI so the call targets the
     * connected watch.
     */
    private static final String MAC = KitHarness.MAC;

    /**
     * The rule builds the app, the kit binder and the callbacks fresh for each test; the fields
     * below are only copies of what it hands out.
     */
    @Rule
    public final KitHarness harness = new KitHarness();

    private Application app;
    private IHiHealthKit kit;
    private StandInWatch watch;

    @Before
    public void setUp() {
        // the sleep manager reads its files through the context it was made with: this test's
        TdSegmentSleepMgr.instance = null;
        // These calls must come after the singleton reset above, so that anything built while
        // connecting uses this test's application.
        app = harness.app();
        kit = harness.kit();
        // capability bit 4: stress monitoring
        watch = harness.connect(KitHarness.newWatch().withCapabilityBits(4));
    }

    /**
     * Blocks on the harness queue of callback answers; each call takes the next one, so the order
     * of next() calls must follow the order of the kit's replies.
     */
    private String next() {
        return harness.next();
    }

    /** The JSON of an answer that starts with the given code (and type). */
    private static JSONObject json(String answer, String prefix) throws Exception {
        // The answer itself is the assertion message, so a failure shows the whole answer rather
        // than just the mismatch.
        assertTrue(answer, answer.startsWith(prefix));
        // Only the text after the prefix is parsed, e.g. "0 4000 {...}" with prefix "0 4000 "
        // leaves the bare JSON object.
        return new JSONObject(answer.substring(prefix.length()));
    }

    private static String tlv(int tag, String valueHex) {
        return HEXUtils.buildTlvHex(tag, valueHex);
    }

    /**
     * Times are in seconds and span one day: 1600086400 - 1600000000 = 86400. fitnessHistory
     * checks that they reach the watch as 5F5E1000 and 5F5F6180.
     */
    private static HiHealthDataQuery query(int sampleType) {
        HiHealthDataQuery query = new HiHealthDataQuery();
        query.setSampleType(sampleType);
        query.setStartTime(1600000000L);
        query.setEndTime(1600086400L);
        return query;
    }

    /** The watch serves one file over 5.44: its size to 5.44.1, then all of it to 5.44.2. */
    private void serveFile(String fileHex) {
        // The size is the byte count of the hex text, e.g. a 20 hex digit file gives 10, sent as
        // 0000000A. Both replies are queued before the kit asks, so the whole transfer runs
        // without the test stepping in.
        watch.answer(0x2C, 1, "2C01" + tlv(0x7F, "000186A0") + tlv(2, HEXUtils.int2Uint32Hex(fileHex.length() / 2)));
        // The whole file goes back in a single reply, so the kit's reassembly is only exercised
        // for one frame.
        watch.answer(0x2C, 2, "2C02" + tlv(1, "00000000") + tlv(2, fileHex));
    }

    private static String le32(long value) {
        // Turns the big-endian uint32 hex into little-endian by reversing its bytes, e.g. 120
        // gives 00000078 and then 78000000.
        return HEXUtils.hexReverseOrderByByte(HEXUtils.int2Uint32Hex(value));
    }

    private static String zeros(int bytes) {
        // A new char array holds '\0' in every slot, so replacing that with '0' gives bytes * 2
        // hex digits, e.g. zeros(4) is eight zeros.
        return new String(new char[bytes * 2]).replace('\0', '0');
    }

    /** A TruSleep dictionary file (700013) of one night: fell asleep at `asleep`, woke at `awake`. */
    private static String sleepFile(long start, long asleep, long awake) {
        // Two entries, each a run of tags 2, 3, 4 and 5, carry the fall-asleep and wake-up times
        // as big-endian uint32 values under the two numeric keys shown.
        String summary = tlv(2, "00") + tlv(3, HEXUtils.int2Uint32Hex(700013686)) + tlv(4, "01") + tlv(5, HEXUtils.int2Uint32Hex(asleep))
                + tlv(2, "00") + tlv(3, HEXUtils.int2Uint32Hex(700013156)) + tlv(4, "01") + tlv(5, HEXUtils.int2Uint32Hex(awake));
        // two minutes of light sleep, one of deep sleep
        String detail = le32(120) + le32(1) + le32(60) + le32(3);
        // The header is 64 bytes: the little-endian dictionary number, 28 zero bytes, the start
        // and wake times, the summary and detail lengths in bytes (hex length / 2), and 16 zero
        // bytes. The summary and detail follow it.
        return le32(700013) + zeros(28) + le32(start) + le32(awake) + le32(summary.length() / 2)
                + le32(detail.length() / 2) + zeros(16) + summary + detail;
    }

    @Test
    public void fitnessHistory() throws Exception {
        // The first reply carries tag 2 = 01 inside 0x81. The data itself comes from the reply to
        // command 11.
        watch.answer(7, 10, "070A" + tlv(0x81, tlv(2, "01")));
        // 5F5E1000 is 1600000000, which is what the point's start time must read back as.
        watch.answer(7, 11, "070B" + tlv(0x81, tlv(2, "00") + tlv(3, "5F5E1000") + tlv(0x84, "050100" + "010105")));
        kit.execQuery(0, query(4000), 10, harness.dataRead());
        // execQuery answers with the error code, then the sample type, then the JSON, hence the "0
        // 4000 " prefix.
        JSONObject point = json(next(), "0 4000 ").getJSONObject("value").getJSONArray("data_frame_list")
                .getJSONObject(0).getJSONArray("data_point_list").getJSONObject(0);
        assertEquals(5, point.getInt("data_point_value"));
        assertEquals(1600000000L, point.getLong("data_point_start_time"));
        // the time range asked for
        assertEquals("070A" + tlv(0x81, tlv(3, "5F5E1000") + tlv(4, "5F5F6180")), watch.received(7, 10).get(0));
    }

    @Test
    public void fitnessStatus() throws Exception {
        watch.answer(7, 12, "070C" + tlv(0x81, tlv(2, "01")));
        // Tag 6 = 1E is 30, and it is expected back as 1800 (30 * 60). Tag 7 = 02 becomes the
        // status point type 2.
        watch.answer(7, 13, "070D" + tlv(0x81, tlv(2, "00") + tlv(3, "5F5E1000") + tlv(0x84, tlv(5, "00") + tlv(6, "1E") + tlv(7, "02"))));
        kit.execQuery(0, query(4001), 10, harness.dataRead());
        JSONObject point = json(next(), "0 4001 ").getJSONObject("value").getJSONArray("status_frame_list")
                .getJSONObject(0).getJSONArray("status_point_list").getJSONObject(0);
        assertEquals(2, point.getInt("status_point_type"));
        assertEquals(1800, point.getInt("status_point_duration"));
    }

    @Test
    public void stressHistory() throws Exception {
        // The file is ten bytes: start 5F5E1000 (1600000000), end 5F5E1E10 (1600003600), score C8
        // (200) and grade 03. These map one to one onto the expected JSON.
        serveFile("5F5E1000" + "5F5E1E10" + "C8" + "03");
        kit.execQuery(0, query(5000), 10, harness.dataRead());
        assertEquals("0 5000 [{\"score\":200,\"grade\":3,\"start_time\":1600000000,\"end_time\":1600003600}]", next());
        // The kit asks for the file by name in tag 1 of its size request.
        assertTrue(watch.received(0x2C, 1).get(0).startsWith("2C01" + tlv(1, HEXUtils.stringToHex("rrisqi_data.bin"))));
    }

    @Test
    public void tdDataQuery() throws Exception {
        // Tag 3 = 00000BB8 is 3000, the last argument of the query below, and tag 6 carries the
        // JSON that is returned as it is.
        watch.answer(0x37, 4, "3704" + tlv(3, "00000BB8") + tlv(6, HEXUtils.stringToHex("{\"steps\":12}")));
        // Unlike query(), these times are in milliseconds.
        kit.execTdQuery(new com.altania.iwear.TdHealthDataQuery(1600000000000L, 1600086400000L, 1, 3000), harness.dataRead());
        assertEquals("0 2299 {\"steps\":12}", next());
        assertTrue(watch.received(0x37, 4).get(0).contains(tlv(3, "00000BB8")));
    }

    @Test
    public void coreSleepResult() throws Exception {
        // the record starts a minute before the watch saw the user fall asleep
        serveFile(sleepFile(1600000000L, 1600000060L, 1600000180L));
        // The range starts before the file's own start time, so the night lies wholly inside it.
        kit.execQueryCoreSleepResult(1599990000L, 1600086400L, 30, 1, harness.common());
        JSONObject sleep = json(next(), "0 ");
        JSONObject night = sleep.getJSONArray("statusInDayArr").getJSONObject(0);
        // The asleep time in seconds from the file, 1600000060, comes back in milliseconds as
        // 1600000060000.
        assertEquals(1600000060000L, night.getLong("fallAsleepTime"));
        // the app pairs the three arrays' entries by their start time
        assertEquals(night.getLong("startTime"), sleep.getJSONArray("errCodeArr").getJSONObject(0).getLong("startTime"));
        assertEquals(night.getLong("startTime"), sleep.getJSONArray("statusInMinuteArr").getJSONObject(0).getLong("startTime"));
        // the sleep dictionary (700013) of the time range
        assertTrue(watch.received(0x2C, 1).get(0).endsWith(tlv(5, HEXUtils.int2Uint32Hex(700013))));
    }

    @Test
    public void segmentSleep() throws Exception {
        // Here the user falls asleep at the record's own start, unlike coreSleepResult.
        serveFile(sleepFile(1600000000L, 1600000000L, 1600000180L));
        // The segment query takes its range from a Bundle under the keys startTime and endTime, in
        // seconds.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putLong("startTime", 1599990000L);
        bundle.putLong("endTime", 1600086400L);
        kit.execQuerySegmentSleep(bundle, harness.common());
        JSONObject sleep = json(next(), "0 ");
        assertEquals(0, sleep.getJSONArray("errCodeArr").getJSONObject(0).getInt("errCode"));
        assertEquals("113", sleep.getJSONArray("statusInMinuteArr").getJSONObject(0).getString("status"));
    }

    @Test
    public void sleepQueryWhileOneRunsLeavesTheFirstItsAnswer() throws Exception {
        String file = sleepFile(1600000000L, 1600000000L, 1600000180L);
        // the watch takes its time over the file size
        watch.answer(0x2C, 1);
        watch.answer(0x2C, 2, "2C02" + tlv(1, "00000000") + tlv(2, file));
        kit.execQueryCoreSleepResult(1599990000L, 1600086400L, 30, 1, harness.common());
        kit.execQueryCoreSleepResult(1599990000L, 1600086400L, 30, 1, harness.common());
        // Only the second query is answered at this point, with the busy code, while the first is
        // still waiting.
        assertEquals("9003 sleep_result_processing", next());
        // The delayed size reply lets the first query go on; the data reply queued above then
        // completes it.
        watch.send("2C01" + tlv(0x7F, "000186A0") + tlv(2, HEXUtils.int2Uint32Hex(file.length() / 2)));
        assertTrue(next().startsWith("0 {\"errCode\":0"));
    }

    @Test
    public void sleepQueryWithoutTheWearServiceIsAnsweredAndLeavesTheNextQueryFree() throws Exception {
        // Lets pending work settle before the binder is cleared, so nothing in flight rebinds it
        // before the query runs.
        harness.idle();
        WearServiceManager.sWearServiceBinder = null;
        kit.execQueryCoreSleepResult(1599990000L, 1600086400L, 30, 1, harness.common());
        // The failure is reported through the callback; the query below shows it did not leave the
        // sleep query marked as running.
        assertEquals("1 wear service is not ready", next());
        // the wear service is bound again, and the next query reaches the watch
        harness.waitFor(() -> WearServiceManager.sWearServiceBinder != null);
        serveFile(sleepFile(1600000000L, 1600000060L, 1600000180L));
        kit.execQueryCoreSleepResult(1599990000L, 1600086400L, 30, 1, harness.common());
        assertTrue(next().startsWith("0 "));
    }

    @Test
    public void ecgHistory() throws Exception {
        // One pack: start 5F5E1000, end 5F5E1010, average heart rate 0048 (72), then a count of 2
        // and the floats 3F800000 (1.0) and C0000000 (-2.0). The second float is the one checked
        // below.
        String pack = "5F5E1000" + "5F5E1010" + "00000008" + "312E30" + zeros(29)
                + "00000001" + "0048" + "0000" + "00000002" + "3F800000" + "C0000000";
        // The header before the pack ends with a four-byte field; the pack is read after it.
        serveFile("00000000" + "0018" + "0001" + "04" + zeros(23) + "41424344" + pack);
        kit.queryHistoryEcgData(1599990000L, 1600086400L, true, harness.common());
        JSONObject ecg = json(next(), "0 ").getJSONArray("dataPack").getJSONObject(0);
        assertEquals(72, ecg.getInt("avgHeartRate"));
        assertEquals(-2.0, ecg.getJSONArray("ecgDataList").getDouble(1), 0.0);
        // product 34 keeps its ECG file as type 8
        assertTrue(watch.received(0x2C, 1).get(0).contains(tlv(2, "08")));
    }

    @Test
    public void ecgHistoryWithoutTheWearServiceIsAnsweredAndLeavesTheNextQueryFree() throws Exception {
        harness.idle();
        WearServiceManager.sWearServiceBinder = null;
        kit.queryHistoryEcgData(1599990000L, 1600086400L, true, harness.common());
        assertEquals("1 wear service is not ready", next());
        // the wear service is bound again, and the next query reaches the watch
        harness.waitFor(() -> WearServiceManager.sWearServiceBinder != null);
        // Only the size request is answered, and it carries an error code in tag 0x7F, so the
        // query ends there. The test only needs it to reach the watch rather than be turned away
        // as busy.
        watch.answer(0x2C, 1, "2C01" + tlv(0x7F, HEXUtils.int2Uint32Hex(144001)));
        kit.queryHistoryEcgData(1599990000L, 1600086400L, true, harness.common());
        assertTrue(next().startsWith("100000 "));
    }

    @Test
    public void workoutRecords() throws Exception {
        // The list reply gives one workout numbered 0001; commands 8 and 12 are then asked about
        // that number.
        watch.answer(0x17, 7, "1707" + tlv(0x81, tlv(1, "01") + tlv(0x82, tlv(0x83, tlv(3, "0001") + tlv(4, "0005")))));
        // Tag 6 = 04D2 is the 1234 calories checked below.
        watch.answer(0x17, 8, "1708" + tlv(0x81, tlv(2, "0001") + tlv(4, "5F5E1000") + tlv(6, "04D2") + tlv(0x0C, "3CB4") + tlv(0x14, "01")));
        // Tag 5 = 012C is the pace of 300 checked below.
        watch.answer(0x17, 12, "170C" + tlv(0x81, tlv(2, "0001") + tlv(0x83, tlv(4, "01") + tlv(5, "012C") + tlv(6, "00"))));
        kit.getWorkoutRecord(1599990000L, 1600086400L, harness.common());
        JSONObject value = json(next(), "0 ").getJSONObject("value");
        // The workout and pace lists arrive as JSON strings inside the value object, so each is
        // parsed again.
        JSONObject workout = new JSONArray(value.getString("data_workout_list")).getJSONObject(0);
        assertEquals(1234, workout.getInt("workoutRecordCalorie"));
        assertEquals(300, new JSONArray(value.getString("data_pace_list")).getJSONObject(0)
                .getJSONArray("paceMapList").getJSONObject(0).getInt("pace"));
    }

    @Test
    public void gpsTrack() throws Exception {
        watch.answer(0x17, 7, "1707" + tlv(0x81, tlv(1, "01") + tlv(0x82, tlv(0x83, tlv(3, "0001") + tlv(4, "0005")))));
        // 24 bytes: a 4-byte time, two 8-byte doubles and a 4-byte float, written big-endian,
        // which is ByteBuffer's default.
        java.nio.ByteBuffer point = java.nio.ByteBuffer.allocate(24);
        point.putInt(0x5F5E1000).putDouble(31.5).putDouble(121.25).putFloat(8f);
        serveFile(HEXUtils.byteToHex(point.array()));
        kit.getGpsData(0, 1599990000L, 1600086400L, harness.common());
        assertEquals("0 [{\"gpsData\":[{\"altitude\":8.0,\"time\":1600000000,\"latitude\":31.5,\"longitude\":121.25}]}]",
                next());
        // The file name follows the workout number, so workout 1 is fetched as gps_1.bin.
        assertTrue(watch.received(0x2C, 1).get(0).startsWith("2C01" + tlv(1, HEXUtils.stringToHex("gps_1.bin"))));
    }

    @Test
    public void gpsTrackOfTwoWorkouts() throws Exception {
        String workout = tlv(0x83, tlv(3, "0001") + tlv(4, "0005"));
        // The second workout is made from the first by renumbering it to 0002, and the list count
        // is 02.
        watch.answer(0x17, 7, "1707" + tlv(0x81, tlv(1, "02") + tlv(0x82, workout + workout.replace("0001", "0002"))));
        java.nio.ByteBuffer point = java.nio.ByteBuffer.allocate(24);
        point.putInt(0x5F5E1000).putDouble(31.5).putDouble(121.25).putFloat(8f);
        // The same file answers both fetches, which is why both tracks below are identical.
        serveFile(HEXUtils.byteToHex(point.array()));
        kit.getGpsData(0, 1599990000L, 1600086400L, harness.common());
        String track = "{\"gpsData\":[{\"altitude\":8.0,\"time\":1600000000,\"latitude\":31.5,\"longitude\":121.25}]}";
        assertEquals("0 [" + track + "," + track + "]", next());
        // The second size request, index 1, asks for workout 2's file.
        assertTrue(watch.received(0x2C, 1).get(1).startsWith("2C01" + tlv(1, HEXUtils.stringToHex("gps_2.bin"))));
    }

    /** The first answer that is not a progress report (300000). */
    private String result() {
        String answer = next();
        // Progress answers may come in any number before the result, so they are skipped rather
        // than counted.
        while (answer.startsWith("300000 ")) {
            answer = next();
        }
        return answer;
    }

    private static String sendApi(String item, JSONObject value) throws Exception {
        // The value goes in as a JSON string, not a nested object.
        return new JSONObject().put("item", item).put("value", value.toString()).toString();
    }

    /** A file in the app's files directory and its CRC (the "fileCert" a caller hands on). */
    private File file(String name, String content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // The stream is closed before the file is returned, so a CRC taken from the path covers
        // the whole content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private String sentFileBytes() {
        StringBuilder bytes = new StringBuilder();
        // The data frames are joined in the order the watch received them, so a test can look for
        // its content anywhere in what was sent.
        for (String frame : watch.received(0x28, 2)) {
            bytes.append(frame);
        }
        return bytes.toString();
    }

    @Test
    public void pictureToWatchFaceAlbum() throws Exception {
        // a plain 454 x 454 picture, the watch face's default size
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black, so its PNG is small and its bytes are fixed by
        // the encoder.
        ImageIO.write(new BufferedImage(454, 454, BufferedImage.TYPE_INT_RGB), "png", png);
        // the watch lacks every background it is told of, so it asks for all of them
        watch.answer(0x27, 4, "2704" + StandInWatch.REQUEST);
        // The raw PNG bytes go over the binder, not a path.
        kit.sendPicToDevice(png.toByteArray(), harness.common());
        assertEquals("0 success", result());
        // the picture itself went to the watch as an album photo (type 2)
        assertTrue(watch.received(0x28, 1).get(0).endsWith(tlv(3, "02")));
        // Only the first 64 bytes of the PNG are looked for, which is enough to show the picture's
        // own bytes were sent.
        assertTrue(sentFileBytes().contains(HEXUtils.byteToHex(Arrays.copyOf(png.toByteArray(), 64))));
    }

    @Test
    public void customP2pMessage() throws Exception {
        // Predicts the message number the manager will use next, e.g. mSendMsgNum 254 gives 0. It
        // is read before sendAPI, since the send moves it on, and the queued reply must echo that
        // number in tag 2.
        int index = (TdCustomP2pMgr.getInstance().mSendMsgNum + 1) % 255;
        // The reply names the package pair in tags 3 and 4 and carries tag 8. The send is expected
        // to end with "100000 SUCCESS".
        watch.answer(0x34, 1, "3401" + tlv(1, "03") + tlv(2, HEXUtils.int2Uint16Hex(index))
                + tlv(3, HEXUtils.stringToHex("tdinner.device.p2pmsgex"))
                + tlv(4, HEXUtils.stringToHex("tdinner.wearsdk.p2pmsgex")) + tlv(8, "000000CF"));
        kit.sendAPI(MAC, sendApi("sendCustomP2pMsg", new JSONObject().put("data", "hi").put("srcPackage", "a.b")
                .put("srcCertificate", "c").put("destPackage", "d.e").put("destCertificate", "f")), harness.common());
        assertEquals("100000 SUCCESS", result());
        // The payload "hi" is sent as the last tag, 7.
        assertTrue(watch.received(0x34, 1).get(0).endsWith(tlv(7, HEXUtils.stringToHex("hi"))));
    }

    @Test
    public void qrCodeMessage() throws Exception {
        // Same numbering as in customP2pMessage, so the reply matches the message this test sends.
        int index = (TdCustomP2pMgr.getInstance().mSendMsgNum + 1) % 255;
        watch.answer(0x34, 1, "3401" + tlv(1, "03") + tlv(2, HEXUtils.int2Uint16Hex(index))
                + tlv(3, HEXUtils.stringToHex("tdinner.device.p2pmsgex"))
                + tlv(4, HEXUtils.stringToHex("tdinner.wearsdk.p2pmsgex")) + tlv(8, "000000CF"));
        kit.sendAPI(MAC, sendApi("sendQrCodeP2pMsg", new JSONObject().put("data", "https://qr")), harness.common());
        assertEquals("100000 SUCCESS", result());
        // The QR payload goes in tag 7 with 01 before the text.
        assertTrue(watch.received(0x34, 1).get(0).endsWith(tlv(7, "01" + HEXUtils.stringToHex("https://qr"))));
    }

    @Test
    public void doctorsAdviceFile() throws Exception {
        // Unlike the P2P tests, this reply has no tag 2 message number.
        watch.answer(0x34, 1, "3401" + tlv(1, "03") + tlv(3, HEXUtils.stringToHex("td.device.docadvice"))
                + tlv(4, HEXUtils.stringToHex("td.third.docadvice")) + tlv(8, "000000CF"));
        File advice = file("advice.json", "[{\"drug\":\"a\"}]");
        // The CRC is taken from the file as written, and the kit is expected to check it against
        // the file at filePath.
        kit.sendAPI(MAC, sendApi("CZWSendFile", new JSONObject().put("filePath", advice.getPath())
                .put("fileCert", FileUtil.getFileCRC(advice.getPath())).put("fileName", "advice.json")), harness.common());
        assertEquals("0 SUCCESS", result());
        // the watch was told of one piece, then got it
        assertTrue(watch.received(0x34, 1).get(0).endsWith(tlv(7, "0101")));
        assertTrue(sentFileBytes().contains(HEXUtils.stringToHex("[{\"drug\":\"a\"}]")));
    }

    @Test
    public void commonFile() throws Exception {
        File plain = file("plan.txt", "walk 30 min");
        // The same file call as configFile, told apart only by the item name; the type the watch
        // is told, 07 here, shows which one ran.
        kit.sendAPI(MAC, sendApi("fileSendFile", new JSONObject().put("filePath", plain.getPath())
                .put("fileCert", FileUtil.getFileCRC(plain.getPath())).put("destPkg", "com.watch.plan")), harness.common());
        assertEquals("0 SUCCESS", result());
        assertTrue(watch.received(0x28, 1).get(0).contains(tlv(3, "07")));
        assertTrue(sentFileBytes().contains(HEXUtils.stringToHex("walk 30 min")));
    }

    @Test
    public void configFile() throws Exception {
        File config = file("plan.cfg", "unit=km");
        // Named configSendFile, this one must reach the watch as type 08.
        kit.sendAPI(MAC, sendApi("configSendFile", new JSONObject().put("filePath", config.getPath())
                .put("fileCert", FileUtil.getFileCRC(config.getPath())).put("destPkg", "com.watch.plan")), harness.common());
        assertEquals("0 SUCCESS", result());
        assertTrue(watch.received(0x28, 1).get(0).contains(tlv(3, "08")));
        assertTrue(sentFileBytes().contains(HEXUtils.stringToHex("unit=km")));
    }

    @Test
    public void watchFaceFile() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // The entry is closed before the stream, and closing the stream writes the zip's central
        // directory, so the bytes are a complete archive.
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("com.huawei.watchface/face.xml"));
            zip.write("<face/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        Uri uri = Uri.parse("content://faces/face.zip");
        // The shadow resolver hands out this stream when the service opens the content URI.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(zipped.toByteArray()));
        // setupService creates the service; its binder is wrapped as the transfer interface, as a
        // client would do.
        IWatchFaceFileTransfer faces = IWatchFaceFileTransfer.Stub.asInterface(
                Robolectric.setupService(WatchFaceService.class).onBind(null));
        // Each callback turns into a prefixed answer in the harness queue, so next() can tell them
        // apart.
        faces.registerListener(new IWatchFaceResultAIDLCallback.Stub() {
            @Override
            public void onResult(int code, String data) {
                harness.answer("result " + code + " " + data);
            }

            @Override
            public void onUpgradeFailed(int code, String msg) {
                harness.answer("failed " + code + " " + msg);
            }

            @Override
            public void onFileTransferState(int percentage) {
            }

            @Override
            public void onFileRespond(int checkResult) {
                harness.answer("respond " + checkResult);
            }
        });
        faces.transferWatchFaceFile("{}", uri);
        // The transfer's outcome is read from the file check callback.
        assertEquals("respond 1", next());
        // the face folder went as one zip of type 1
        assertTrue(watch.received(0x28, 1).get(0).endsWith(tlv(3, "01")));
        assertTrue(sentFileBytes().contains(HEXUtils.stringToHex("face.xml")));
    }

    @Test
    public void deviceCommandFactoryReset() throws Exception {
        // realTime() supplies the callback these command answers arrive on.
        kit.sendDeviceCommand(0, "{\"command\":\"factory_reset\"}", harness.realTime());
        assertEquals("100000 null", next());
        // Exactly one reset frame is sent, and it is answered with code 100000 and no data.
        assertEquals(1, watch.received(1, 13).size());
    }

    @Test
    public void deviceCommandLogLevel() throws Exception {
        kit.sendDeviceCommand(0, "{\"command\":\"set_log_level\",\"option\":\"2\"}", harness.realTime());
        assertEquals("0 null", next());
        // The option string "2" is sent as the one-byte tag 1 = 02 in command 7 of service 10
        // (0x0A).
        assertEquals("0A07" + tlv(1, "02"), watch.received(10, 7).get(0));
    }

    @Test
    public void deviceCommandAppList() throws Exception {
        // One installed app: tag 3 the package, 4 the version, 6 the name.
        watch.answer(0x2A, 3, "2A03" + tlv(0x81, tlv(0x82, tlv(3, HEXUtils.stringToHex("com.watch.plan"))
                + tlv(4, HEXUtils.stringToHex("1.0")) + tlv(6, HEXUtils.stringToHex("Plan")))));
        kit.sendDeviceCommand(0, "{\"command\":\"get_app_list\"}", harness.realTime());
        String answer = next();
        assertTrue(answer, answer.startsWith("0 ["));
        // Drops the "0 " before parsing the array.
        JSONObject installed = new JSONArray(answer.substring(2)).getJSONObject(0);
        assertEquals("com.watch.plan", installed.getString("packageName"));
        assertEquals("Plan", installed.getString("appName"));
    }

    @Test
    public void deviceCommandRemoveMusic() throws Exception {
        kit.sendDeviceCommand(0, "{\"command\":\"remove_def_music\"}", harness.realTime());
        assertEquals("0 SUCCESS", next());
        // The command is sent once and answered from the watch's default reply.
        assertEquals(1, watch.received(0x25, 8).size());
    }

    @Test
    public void removeMusicWhileOneRunsLeavesTheFirstItsAnswer() throws Exception {
        // the watch answers later
        watch.answer(0x25, 8);
        kit.sendDeviceCommand(0, "{\"command\":\"remove_def_music\"}", harness.realTime());
        kit.sendDeviceCommand(0, "{\"command\":\"remove_def_music\"}", harness.realTime());
        // The second command is turned away as busy before the first gets its reply.
        assertTrue(next().startsWith("9003 "));
        // The late reply lets the first command end with its own success answer.
        watch.send("2508" + tlv(0x7F, "000186A0"));
        assertEquals("0 SUCCESS", next());
    }

    @Test
    public void deviceCommandUninstall() throws Exception {
        // the watch takes the request, then reports the app removed (105)
        watch.answer(0x2A, 1, "2A01" + tlv(3, "69"), "2A02" + tlv(1, "69") + tlv(2, HEXUtils.stringToHex("com.watch.plan")));
        kit.sendDeviceCommand(0, "{\"command\":\"uninstall_app\",\"option\":\"com.watch.plan\"}", harness.realTime());
        assertEquals("0 com.watch.plan 105", next());
        // operation 1 for the package
        assertEquals("2A01" + tlv(1, "01") + tlv(2, HEXUtils.stringToHex("com.watch.plan")), watch.received(0x2A, 1).get(0));
    }

    @Test
    public void deviceCommandInstall() throws Exception {
        File bin = file("plan.bin", "app");
        // the watch checks the file, then reports the app installed (102)
        watch.answer(0x28, 3, "2803" + tlv(1, "01"), "2A02" + tlv(1, "66") + tlv(2, HEXUtils.stringToHex("com.watch.plan")));
        kit.sendDeviceCommand(0, "{\"command\":\"install_app\",\"option\":\"com.watch.plan\",\"path\":\"" + bin.getPath() + "\"}", harness.realTime());
        assertEquals("0 com.watch.plan 102", next());
        assertTrue(sentFileBytes().contains(HEXUtils.stringToHex("app")));
    }

    @Test
    public void installRefusedByTheWatchReachesTheCaller() throws Exception {
        File bin = file("plan.bin", "app");
        // no room on the watch
        watch.answer(0x28, 1, "2801" + tlv(0x7F, HEXUtils.int2Uint32Hex(140004)));
        kit.sendDeviceCommand(0, "{\"command\":\"install_app\",\"option\":\"com.watch.plan\",\"path\":\"" + bin.getPath() + "\"}", harness.realTime());
        // The watch's code is passed to the caller unchanged, along with a fixed message.
        assertEquals("140004 device error", next());
    }

    @Test
    public void deviceCommandGetLog() throws Exception {
        serveFile(HEXUtils.stringToHex("log line"));
        // The log is fetched as a file, so progress answers may come before the result.
        kit.sendDeviceCommand(0, "{\"command\":\"get_log\"}", harness.realTime());
        String answer = next();
        // Answers are skipped until the first one with code 0; a run that never sends one blocks
        // on next().
        while (!answer.startsWith("0 ")) {
            answer = next();
        }
        // The log is asked for under its file type name.
        assertTrue(watch.received(0x2C, 1).get(0).startsWith("2C01" + tlv(1, HEXUtils.stringToHex("file_type_0.bin"))));
    }
}
