/*
 * Runnable that performs one of two network requests, chosen by a kind fixed in the constructor.
 * Kind 0 sends the middle string with the device id and UTC offset, parses the reply into a
 * ServerResult and posts it to the CodeCheckTask through BillingUtils.runOnMainThread, even after
 * an error. Kind 1 sends a report with the device's IPv4 address and a category taken from the
 * AdKind; it ignores the reply and only logs failures. Both build a binary request with
 * ProtoWriter, starting with a marker byte and then 1, and send it through KeyTable.send to a URL
 * assembled around a path.
 */
package app.regen.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.AdKind;
import app.consent.BillingUtils;
import app.consent.CodeCheckTask;
import app.support.StringDecoder;
import app.codec.binary.ProtoReader;
import app.codec.binary.ProtoWriter;
import runnables.ErrorRunnable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class ServerTask
implements Runnable {
    public final Object host;
    public final String middle;
    public final Object target;
    /**
     * Set to 0 or 1 by the constructors, and picks the branch in run.
     */
    public final int kind;

    public ServerTask(Activity host, String middle, CodeCheckTask target) {
        this.kind = 0;
        this.host = host;
        this.middle = middle;
        this.target = target;
    }

    public ServerTask(String middle, AdKind host, String target) {
        this.kind = 1;
        this.middle = middle;
        this.host = host;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Context context = (Context)this.host;
                CodeCheckTask codeCheckTask = (CodeCheckTask)this.target;
                int[] keys = KeyTable.keys;
                String path = StringDecoder.decode("", true, keys);
                ServerResult result;
                try {
                    ProtoWriter writer = new ProtoWriter(1024);
                    writer.writeByte(101);
                    writer.writeByte(1);
                    writer.writeUtf8String(1, this.middle);
                    writer.writeUtf8String(2, PrefsKeys.getDeviceId(context));
                    // The offset is sent in whole minutes, so 3,600,000 ms becomes 60; the int
                    // cast truncates toward zero.
                    writer.writeFixed32(3, (int)(PrefsKeys.getUtcOffsetMillis(context) / 60000L));
                    byte[] request = writer.toByteArray();
                    String url = StringDecoder.decode("", true, keys) + path + StringDecoder.decode("", true, keys);
                    ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
                    KeyTable.send(url, request, responseStream);
                    byte[] response = responseStream.toByteArray();
                    // The reply starts with a marker byte, followed by the encoded fields
                    if (response.length == 0 || response[0] != 99) {
                        // An empty reply or a wrong first byte throws an IOException, which the
                        // catch turns into a failed result carrying the exception's message.
                        throw new IOException(StringDecoder.decode("", true, keys));
                    }
                    ProtoReader reader = new ProtoReader(response, 1, response.length - 1);
                    // Field 21 is the status. A value of 1 means success, with a message in field
                    // 22 and a duration in field 23. A value of 2 means failure with the server's
                    // message, and any other value means failure with a fixed local message.
                    switch (reader.findNestedReader(21).readUnsignedByte()) {
                        case 1: {
                            String message = reader.findNestedReader(22).readUtf8String();
                            // The duration arrives in minutes, so 1440 becomes 86,400,000 ms.
                            long durationMillis = reader.findNestedReader(23).readUnsignedInt() * 60000L;
                            result = new ServerResult(true, message, durationMillis);
                            break;
                        }
                        case 2: {
                            String message = reader.findNestedReader(22).readUtf8String();
                            result = new ServerResult(false, message, 0L);
                            break;
                        }
                        default: {
                            result = new ServerResult(false, StringDecoder.decode("", true, keys), 0L);
                        }
                    }
                }
                catch (Exception exception) {
                    // Any exception still yields a failed result, so the post below always
                    // happens; the message is null when the exception carries none.
                    result = new ServerResult(false, exception.getMessage(), 0L);
                }
                BillingUtils.runOnMainThread(new ErrorRunnable(codeCheckTask, result, 1));
                return;
            }
            default: {
                AdKind adKind = (AdKind)this.host;
                String path = (String)this.target;
                try {
                    ProtoWriter writer = new ProtoWriter(512);
                    writer.writeByte(77);
                    writer.writeByte(1);
                    // Fields 1 and 6 are varints and fields 2 to 5 are strings: the middle string,
                    // the IPv4 address, a decoded constant and an empty string.
                    writer.writeVarintField(1, 1);
                    writer.writeUtf8String(2, this.middle);
                    String hostAddress;
                    // First non-loopback IPv4 address of the device, or "" if there is none
                    findAddress: {
                        try {
                            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                            while (interfaces.hasMoreElements()) {
                                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                                while (addresses.hasMoreElements()) {
                                    InetAddress address = addresses.nextElement();
                                    // Loopback and non-IPv4 addresses are skipped. The first match
                                    // breaks out of the labelled block, which also skips the
                                    // empty-string fallback.
                                    if (address.isLoopbackAddress() || !(address instanceof Inet4Address)) continue;
                                    hostAddress = address.getHostAddress();
                                    break findAddress;
                                }
                            }
                        }
                        catch (Exception exception) {
                            // Lookup errors are printed and fall through to the empty address
                            // instead of aborting the report.
                            exception.printStackTrace();
                        }
                        hostAddress = "";
                    }
                    writer.writeUtf8String(3, hostAddress);
                    int[] keys = KeyTable.keys;
                    writer.writeUtf8String(4, StringDecoder.decode("", true, keys));
                    writer.writeUtf8String(5, "");
                    int category;
                    // Ordinals 1, 2 and 3 map to categories 2, 3 and 4; ordinal 0 and any higher
                    // ordinal map to 1.
                    switch (adKind.ordinal()) {
                        case 1: {
                            category = 2;
                            break;
                        }
                        case 2: {
                            category = 3;
                            break;
                        }
                        case 3: {
                            category = 4;
                            break;
                        }
                        default: {
                            category = 1;
                        }
                    }
                    writer.writeVarintField(6, category);
                    byte[] request = writer.toByteArray();
                    // The reply is written to a throwaway stream and never read.
                    KeyTable.send(StringDecoder.decode("", true, keys) + path + StringDecoder.decode("", true, keys), request, new ByteArrayOutputStream());
                }
                catch (Exception exception) {
                    // Failures are only logged, and nothing is reported back to the caller.
                    Log.e("", exception.toString());
                }
                return;
            }
        }
    }
}
