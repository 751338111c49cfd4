/*
 * attach starts a daemon thread that reads each length-prefixed frame, turns it into hex and hands
 * it to onFrame, which logs it and answers from the first source that has one: a queued
 * answerInTurn frame, fixed answer frames, the built-in handshake and file replies, else the
 * success code. Answers, records and the log are shared with that thread under the watch's lock.
 * send and leave need attach first, as it opens their stream. Files go in two steps: 2C01 builds
 * one and reports its size, then each 2C02 returns a slice, so offset 0x10, length 0x40 on a
 * 0x30-byte file give its last 32 bytes.
 */
package standin.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN WATCH (test scope). A plain watch on the far side of the phone's RFCOMM socket as
 * Robolectric shadows it: it reads the frames the phone writes (ShadowBluetoothSocket's output
 * sink) and writes its answers into the socket's input feeder. Each frame on the link is
 * [length:2, big-endian][serviceId][commandId][TLV...].
 * It answers the handshake as a watch with the name, MAC, product type, command list and 5.1.55
 * capability bits it is given; any other command gets the frames it is handed for it (where
 * REQUEST stands for the request's own TLVs), or else a plain success code (tag 7F = 100000).
 * It keeps the records it is handed and serves them as files over 5.44: a file holds the records
 * of its name (or dictionary id) that overlap the time range the phone asks for.
 */
public class StandInWatch {
    /** In an answer frame, stands for the TLVs of the request it answers (the watch echoes them). */
    public static final String REQUEST = "{request}";

    private final String mName;
    private final String mMac;
    private final int mProductType;
    private String mSerial;
    private final Map<Integer, List<Integer>> mCommands = new TreeMap<>();
    private final List<Integer> mCapabilityBits = new ArrayList<>();
    private final Map<String, List<String>> mAnswers = new HashMap<>();
    private final Map<String, List<String>> mAnswersInTurn = new HashMap<>();
    private final List<String> mReceived = new ArrayList<>();
    /** Records by file name or dictionary id: {start, end, bytes (hex)}. */
    private final Map<String, List<String[]>> mRecords = new HashMap<>();
    /** The file being fetched over 5.44 (hex). */
    private String mFile = "";
    private DataOutputStream mToPhone;

    public StandInWatch(String name, String mac, int productType) {
        mName = name;
        mMac = mac;
        mProductType = productType;
    }

    public String getMac() {
        return mMac;
    }

    /** The serial number the watch reports in 5.1.7. */
    public StandInWatch withSerial(String serial) {
        mSerial = serial;
        return this;
    }

    /** The watch lists these commands of the service in 5.1.3 (and the service in 5.1.2). */
    public StandInWatch withCommands(int serviceId, int... commandIds) {
        List<Integer> list = new ArrayList<>();
        for (int id : commandIds) {
            list.add(id);
        }
        mCommands.put(serviceId, list);
        return this;
    }

    /** Bits the watch sets in its 5.1.55 capability set. */
    public StandInWatch withCapabilityBits(int... bits) {
        for (int bit : bits) {
            mCapabilityBits.add(bit);
        }
        return this;
    }

    /** Frames (hex) the watch sends back when the phone sends this service/command. */
    public synchronized StandInWatch answer(int serviceId, int commandId, String... frames) {
        List<String> list = new ArrayList<>();
        for (String frame : frames) {
            list.add(frame);
        }
        mAnswers.put(hex(serviceId) + hex(commandId), list);
        return this;
    }

    /** A record of the plain file [name] (5.44), covering start..end (seconds). */
    public synchronized StandInWatch withFileRecord(String name, long start, long end, String recordHex) {
        mRecords.computeIfAbsent(name, k -> new ArrayList<>()).add(new String[] {"" + start, "" + end, recordHex});
        return this;
    }

    /**
     * A record of the dictionary [dictId] (5.44 dictionary files): its time span, summary TLVs and
     * detail bytes; the file carries it after a 32-byte data head (start, end, summary and detail
     * lengths, little-endian).
     */
    public synchronized StandInWatch withDictRecord(int dictId, long start, long end, String summaryHex, String detailHex) {
        String head = le32(start) + le32(end) + le32(summaryHex.length() / 2) + le32(detailHex.length() / 2) + zeros(16);
        return withFileRecord("dict" + dictId, start, end, head + summaryHex + detailHex);
    }

    /** The watch advertises: every LE scan the phone runs finds it under its name. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mMac);
        shadowOf(device).setName(mName);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, 0));
        }
    }

    /** One frame (hex) per request of this service/command, in turn; after the last, answers as before. */
    public synchronized StandInWatch answerInTurn(int serviceId, int commandId, String... frames) {
        List<String> list = new ArrayList<>();
        for (String frame : frames) {
            list.add(frame);
        }
        mAnswersInTurn.put(hex(serviceId) + hex(commandId), list);
        return this;
    }

    /** Takes the far end of the phone's socket and serves it on its own thread. */
    public void attach(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = shadowOf(socket);
        final DataInputStream fromPhone = new DataInputStream(shadow.getOutputStreamSink());
        mToPhone = new DataOutputStream(shadow.getInputStreamFeeder());
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    byte[] frame = new byte[fromPhone.readUnsignedShort()];
                    fromPhone.readFully(frame);
                    onFrame(toHex(frame));
                }
            } catch (IOException e) {
                // the phone went away
            }
        }, "stand-in-watch");
        thread.setDaemon(true);
        thread.start();
    }

    /** Sends a frame the watch starts itself (a report). */
    public synchronized void send(String frameHex) throws IOException {
        byte[] frame = toBytes(frameHex);
        mToPhone.writeShort(frame.length);
        mToPhone.write(frame);
        mToPhone.flush();
    }

    /** The watch goes out of range: the phone's end of the link reaches its end. */
    public void leave() throws IOException {
        mToPhone.close();
    }

    /** Frames (hex) the phone sent with this service/command, oldest first. */
    public synchronized List<String> received(int serviceId, int commandId) {
        List<String> frames = new ArrayList<>();
        for (String frame : mReceived) {
            if (frame.startsWith(hex(serviceId) + hex(commandId))) {
                frames.add(frame);
            }
        }
        return frames;
    }

    private synchronized void onFrame(String frame) throws IOException {
        mReceived.add(frame);
        String key = frame.substring(0, 4);
        List<String> inTurn = mAnswersInTurn.get(key);
        if (inTurn != null && !inTurn.isEmpty()) {
            send(inTurn.remove(0));
            return;
        }
        List<String> answers = mAnswers.get(key);
        if (answers != null) {
            for (String answer : answers) {
                send(answer.replace(REQUEST, frame.substring(4)));
            }
            return;
        }
        switch (key) {
            case "0107":
                send(key + tlv(1, toHex("5.0".getBytes())) + tlv(2, hex(mProductType))
                        + tlv(3, toHex(mName.getBytes())) + tlv(4, toHex("1.0.0".getBytes()))
                        + tlv(5, toHex(mName.getBytes())) + tlv(8, toHex(mName.getBytes()))
                        + (mSerial == null ? "" : tlv(10, toHex(mSerial.getBytes()))));
                break;
            case "0102":
                StringBuilder services = new StringBuilder();
                for (int serviceId : mCommands.keySet()) {
                    services.append(hex(serviceId));
                }
                send(key + tlv(1, services.toString()));
                break;
            case "0103":
                StringBuilder list = new StringBuilder();
                for (Map.Entry<Integer, List<Integer>> entry : mCommands.entrySet()) {
                    StringBuilder commands = new StringBuilder();
                    for (int commandId : entry.getValue()) {
                        commands.append(hex(commandId));
                    }
                    list.append(tlv(0x81, tlv(2, hex(entry.getKey())) + tlv(3, commands.toString())));
                }
                send(key + list);
                break;
            case "0137":
                byte[] bits = new byte[8];
                for (int bit : mCapabilityBits) {
                    bits[bit / 8] |= (byte) (1 << (bit % 8));
                }
                send(key + tlv(1, toHex(bits)));
                break;
            case "2C01":
                mFile = file(tlvs(frame.substring(4)));
                send(key + tlv(0x7F, "000186A0") + tlv(2, String.format(Locale.ENGLISH, "%08X", mFile.length() / 2)));
                break;
            case "2C02":
                Map<Integer, String> piece = tlvs(frame.substring(4));
                int offset = Integer.parseInt(piece.get(1), 16);
                int end = Math.min(mFile.length() / 2, offset + Integer.parseInt(piece.get(2), 16));
                send(key + tlv(1, piece.get(1)) + tlv(2, mFile.substring(offset * 2, end * 2)));
                break;
            default:
                send(key + "7F04000186A0");
                break;
        }
    }

    /**
     * The file a 5.44.1 request asks for: TLV 1 name, 3/4 start and end time, 5 dictionary id.
     * A dictionary file starts with a 32-byte head naming its dictionary.
     */
    private String file(Map<Integer, String> request) {
        long start = Long.parseLong(request.get(3), 16);
        long end = Long.parseLong(request.get(4), 16);
        String dictId = request.get(5);
        StringBuilder file = new StringBuilder();
        String name = new String(toBytes(request.get(1)));
        if (dictId != null) {
            name = "dict" + Long.parseLong(dictId, 16);
            file.append(le32(Long.parseLong(dictId, 16))).append(zeros(28));
        }
        for (String[] record : mRecords.getOrDefault(name, new ArrayList<>())) {
            if (Long.parseLong(record[0]) < end && Long.parseLong(record[1]) > start) {
                file.append(record[2]);
            }
        }
        return file.toString();
    }

    /** The TLVs of a frame's body by tag (one-byte tags, lengths in 7-bit groups). */
    private static Map<Integer, String> tlvs(String hex) {
        Map<Integer, String> tlvs = new HashMap<>();
        int i = 0;
        while (i + 4 <= hex.length()) {
            int tag = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            int length = 0;
            int b;
            do {
                b = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                length = (length << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
            tlvs.put(tag, hex.substring(i, i + length * 2));
            i += length * 2;
        }
        return tlvs;
    }

    private static String le32(long value) {
        return String.format(Locale.ENGLISH, "%02X%02X%02X%02X", value & 0xFF, (value >> 8) & 0xFF,
                (value >> 16) & 0xFF, (value >> 24) & 0xFF);
    }

    private static String zeros(int bytes) {
        return new String(new char[bytes * 2]).replace('\0', '0');
    }

    private static String tlv(int tag, String valueHex) {
        int length = valueHex.length() / 2;
        String lengthHex = hex(length & 0x7F);
        for (int rest = length >>> 7; rest > 0; rest >>>= 7) {
            lengthHex = hex((rest & 0x7F) | 0x80) + lengthHex;
        }
        return hex(tag) + lengthHex + valueHex;
    }

    private static String hex(int value) {
        return String.format(Locale.ENGLISH, "%02X", value);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(Locale.ENGLISH, "%02X", b));
        }
        return builder.toString();
    }

    private static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
