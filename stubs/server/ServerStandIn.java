/*
 * Stand-in for the app's own server (forecast, rain map, wind, rain report, unlock code, purchase and ad reports).
 * A plain local HTTP server for the start command and the tests: it listens on 127.0.0.1, points the app's transport
 * at itself (system property regenvorschau.server), tells requests apart by their leading marker byte and computes
 * each answer from the request (position, time), in the field codec the app's decoders read.
 */
package server;

import app.codec.binary.ProtoReader;
import app.codec.binary.ProtoWriter;
import app.regen.ui.KeyTable;
import app.regen.ui.TimeRange;
import app.support.StringDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

public final class ServerStandIn {
    public static final String SETTING = "regenvorschau.server";
    /** Heights (m) and number of hourly times the wind answers offer. */
    public static final int[] WIND_HEIGHTS = {10, 500, 1500, 3000};
    public static final int WIND_TIMES = 6;

    /** Every request body received, in order. */
    public final List<byte[]> requests = Collections.synchronizedList(new ArrayList<>());
    /** A server message (JSON) sent with each forecast when set. */
    public volatile String message;

    private final HttpServer http;
    private final AtomicInteger reports = new AtomicInteger(4700);

    private ServerStandIn() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty(SETTING, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    public static ServerStandIn start() throws IOException {
        return new ServerStandIn();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(SETTING);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        byte[] request = body.toByteArray();
        requests.add(request);
        byte[] reply;
        try {
            reply = answer(request);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private byte[] answer(byte[] request) {
        if (request.length < 2) {
            return new byte[0];
        }
        ProtoReader fields = new ProtoReader(request, 2, request.length - 2);
        switch (request[0] & 0xFF) {
            case 102:
                return forecast(fields);
            case 'r':
                return rainMap(fields);
            case 'W':
                return wind(fields);
            case 0xBB:
                return rainReport();
            case 0x65:
                return status(2, "Code not accepted");
            case 0x76:
                return status(33, null);
            default:
                return new byte[0];
        }
    }

    /** Reads the two floats of a position field. */
    public static float[] floats(ProtoReader field) {
        return new float[] {Float.intBitsToFloat((int) field.readUnsignedInt()), Float.intBitsToFloat((int) field.readUnsignedInt())};
    }

    private static byte[] status(int status, String text) {
        ProtoWriter writer = new ProtoWriter(32);
        writer.writeByte(99);
        writer.writeVarintField(21, status);
        if (text != null) {
            writer.writeUtf8String(22, text);
        }
        return writer.toByteArray();
    }

    /** Rain probability (0..100) at a position and minute: a band of showers drifting east. */
    static int probability(double latitude, double longitude, long minute) {
        double phase = longitude * 0.9 + latitude * 0.4 - minute / 180.0;
        return (int) Math.round(50 + 50 * Math.sin(phase));
    }

    private byte[] forecast(ProtoReader fields) {
        float[] position = floats(fields.findNestedReader(1));
        double longitude = position[0], latitude = position[1];
        long now = fields.findNestedReader(4).readUnsignedInt();
        int offset = (int) fields.findNestedReader(5).readUnsignedInt();
        long start = now - now % 15;
        int count = 12;
        ProtoWriter probabilities = new ProtoWriter(count * 4);
        ProtoWriter intensities = new ProtoWriter(count * 4);
        for (int i = 0; i < count; i++) {
            int p = probability(latitude, longitude, start + 15L * i);
            writeInt(probabilities, p);
            writeInt(intensities, p > 50 ? (p - 50) * 6 : 0);
        }
        ProtoWriter writer = new ProtoWriter(256);
        writer.writeByte(99);
        writer.writeVarintField(21, 1);
        writer.writeFixed32(1, Math.floorMod(start + offset, 1440));
        writer.writeFixed32(2, 15);
        writer.writeMessageField(3, probabilities);
        writer.writeMessageField(4, intensities);
        writer.writeUtf8String(5, String.format(Locale.ROOT, "%.2f %.2f", latitude, longitude));
        if (message != null) {
            writer.writeUtf8String(6, message);
        }
        return writer.toByteArray();
    }

    private static void writeInt(ProtoWriter writer, int value) {
        writer.writeByte(value >>> 24 & 0xFF);
        writer.writeByte(value >>> 16 & 0xFF);
        writer.writeByte(value >>> 8 & 0xFF);
        writer.writeByte(value & 0xFF);
    }

    /** Map position (832x912 base-map pixels) of a place, as the wind map places it. */
    static float[] mapPosition(double latitude, double longitude) {
        TimeRange km = KeyTable.project(latitude, longitude);
        return new float[] {(float) (km.start / 1.125), (float) ((km.end - 6) / 1.125)};
    }

    private byte[] rainMap(ProtoReader fields) {
        int minute = (int) fields.findNestedReader(1).readUnsignedInt();
        float[] position = floats(fields.findNestedReader(2));
        float[] marker = mapPosition(position[0], position[1]);
        // The showers drift east-north-east, turning with the time of day.
        double angle = Math.toRadians(20 + minute % 360 / 12.0);
        float speedX = (float) (12 * Math.cos(angle)), speedY = (float) (12 * Math.sin(angle));
        BufferedImage image = new BufferedImage(208, 228, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 90, 220, 150));
        int cx = Math.round(marker[0] / 4), cy = Math.round(marker[1] / 4);
        g.fillOval(cx - 20 + minute % 10, cy - 14, 40, 28);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ProtoWriter writer = new ProtoWriter(png.size() + 64);
        writer.writeByte('o');
        writer.writeFixed32(1, minute);
        writer.writeByte(2);
        writer.writeByte(8);
        writer.writeFloat(marker[0]);
        writer.writeFloat(marker[1]);
        writer.writeByte(3);
        writer.writeByte(8);
        writer.writeFloat(speedX);
        writer.writeFloat(speedY);
        byte[] bytes = png.toByteArray();
        writer.writeByte(4);
        writer.writeVarint(bytes.length);
        writer.writeBytes(bytes, 0, bytes.length);
        return writer.toByteArray();
    }

    /** A rain report (its fields are transformed from byte 2) gets the next report number. */
    private byte[] rainReport() {
        ProtoWriter reply = new ProtoWriter(16);
        reply.writeByte('o');
        reply.writeFixed32(1, reports.incrementAndGet());
        byte[] bytes = reply.toByteArray();
        StringDecoder.xorInPlace(bytes, 1, bytes.length - 1);
        StringDecoder.reverseBytes(bytes, 1, bytes.length - 1);
        return bytes;
    }

    private byte[] wind(ProtoReader fields) {
        float[] position = floats(fields.findNestedReader(1));
        int height = (int) fields.findNestedReader(2).readUnsignedInt();
        int time = (int) fields.findNestedReader(3).readUnsignedInt();
        int first = (int) (System.currentTimeMillis() / 3600000L * 60);
        int[] times = new int[WIND_TIMES];
        int[] values = new int[WIND_TIMES];
        int served = first;
        for (int i = 0; i < WIND_TIMES; i++) {
            times[i] = first + 60 * i;
            values[i] = i;
            if (times[i] == time) {
                served = time;
            }
        }
        int columns = 104, rows = 114, cellSize = 8;
        byte[] u = new byte[columns * rows], v = new byte[columns * rows], gust = new byte[columns * rows];
        float scale = 8f;
        // A vortex around the requested place, stronger with height, turning with the hour.
        float[] centre = mapPosition(position[1], position[0]); // longitude first
        double strength = 4 + Math.sqrt(height) / 6.0, turn = (served - first) / 60 * 0.3;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                double dx = column * cellSize - centre[0], dy = centre[1] - row * cellSize;
                double distance = Math.max(60, Math.hypot(dx, dy));
                double speed = strength * 300 / distance;
                double east = -dy / distance * speed * Math.cos(turn) + 3;
                double north = dx / distance * speed;
                int i = row * columns + column;
                u[i] = (byte) Math.max(-127, Math.min(127, Math.round(east * scale)));
                v[i] = (byte) Math.max(-127, Math.min(127, Math.round(north * scale)));
                gust[i] = (byte) Math.min(255, Math.round(Math.hypot(east, north) * 1.4 * scale));
            }
        }
        ProtoWriter writer = new ProtoWriter(8192);
        writer.writeByte(119);
        writer.writeMessageField(1, ints(WIND_HEIGHTS));
        writer.writeMessageField(2, ints(times));
        writer.writeMessageField(3, ints(values));
        writer.writeFixed32(4, served);
        writer.writeMessageField(5, ints(new int[] {1, 0, 0, columns, rows, cellSize}));
        writer.writeMessageField(6, grid(scale, u));
        writer.writeMessageField(7, grid(scale, v));
        writer.writeMessageField(8, grid(scale, gust));
        return writer.toByteArray();
    }

    private static ProtoWriter ints(int[] values) {
        ProtoWriter writer = new ProtoWriter(values.length * 4);
        for (int value : values) {
            writeInt(writer, value);
        }
        return writer;
    }

    private static ProtoWriter grid(float scale, byte[] cells) {
        Deflater deflater = new Deflater();
        deflater.setInput(cells);
        deflater.finish();
        byte[] buffer = new byte[cells.length + 64];
        int length = deflater.deflate(buffer);
        deflater.end();
        ProtoWriter writer = new ProtoWriter(length + 4);
        writer.writeFloat(scale);
        writer.writeBytes(buffer, 0, length);
        return writer;
    }
}
