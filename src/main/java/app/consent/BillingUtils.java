/*
 * Drives the Play Billing flows: it creates billing clients and starts their connections with
 * listeners, and checks purchases against a signature key assembled from decoded parts. It also
 * reports purchases to a server as a binary message and persists the resulting BillingState and
 * last purchase in SharedPreferences. The static billingState, cachedPurchase and initialized
 * fields are shared state. loadState fills them once from preferences, saveState writes them back,
 * and startBilling reads them to choose between an immediate Active answer and a full client
 * connection. Callbacks reach the UI through runOnMainThread, which runs them inline on the main
 * thread or posts them to it from any other thread.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.widget.e2_2;

import com.lantanix.regenvorschau.SettingsActivity;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.regen.ui.BillingCallback;
import app.regen.ui.ConsentManager;
import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;
import app.codec.binary.ProtoReader;
import app.codec.binary.ProtoWriter;
import runnables.ErrorRunnable;

public abstract class BillingUtils {
    /**
     * Volatile so a state written from a billing or worker thread is seen by readers on other
     * threads.
     */
    public static volatile BillingState billingState = BillingState.Inactive;
    /**
     * Gates loadState: once true, either from loading or from saveState, later loadState calls
     * keep the in-memory values instead of rereading preferences.
     */
    public static boolean initialized = false;
    /**
     * The purchase whose data and signature saveState persists alongside billingState; null means
     * none.
     */
    public static com.android.billingclient.api.n_2 cachedPurchase = null;

    /**
     * Creates a billing client and starts its connection with a listener
     * that receives the three decoded identifiers.
     */
    public static tasks.AdCallback createClient(final Context context, final ConsentManager consentManager) {
        // The three decoded identifiers are handed to ConnectionListener, which receives them once
        // the connection is set up.
        final String key1 = StringDecoder.decode("qyetamkmxerl`otcqlvkZ4-55b.8^{ceu", true, KeyTable.keys);
        final String key2 = StringDecoder.decode("qyetamkmxerl`otcqlvkZ4-55b.8^omrwi", true, KeyTable.keys);
        final String key3 = StringDecoder.decode("grdqnZroiilsn^4.5:`.1", true, KeyTable.keys);

        // Three empty holders shared with ConnectionListener, which fills them as connection
        // results arrive.
        final androidx.appcompat.widget.p_2 productDetailsRef = new androidx.appcompat.widget.p_2();
        final androidx.appcompat.widget.p_2 resultRef = new androidx.appcompat.widget.p_2();
        final androidx.appcompat.widget.p_2 purchasesRef = new androidx.appcompat.widget.p_2();

        final results.ConnectionResult headPlayBillingClient = new results.ConnectionResult(5);
        com.android.billingclient.api.c_2 billingClient;
        
        // The null check runs before the billing client is built, so a null context throws
        // IllegalArgumentException and no connection is started.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new com.android.billingclient.api.c_2(context, headPlayBillingClient);

        final helpers.ActivityHelper big1ConsentCallbackRunnable = new helpers.ActivityHelper(consentManager, 17);
        final com.android.billingclient.api.c_2 finalBillingClient = billingClient;

        // e starts the asynchronous connection; the listener receives the holders, the runnable
        // and the client so it can continue the flow after setup.
        billingClient.e(new ConnectionListener(productDetailsRef, resultRef, purchasesRef, big1ConsentCallbackRunnable, finalBillingClient, key1, key2, key3));

        // The returned AdCallback is built on the same runnable and client that the connection
        // listener uses.
        return new tasks.AdCallback(big1ConsentCallbackRunnable, finalBillingClient, 6);
    }

    /**
     * Sends the purchase details to the server and posts the returned status on the main thread.
     */
    public static void reportPurchase(String serverName, Context context, boolean flag, com.android.billingclient.api.n_2 purchase, tasks.AdCallback callback) throws IOException {
        ArrayList<String> products = purchase.a();
        ProtoWriter writer = new ProtoWriter(1024);
        // Two leading bytes are written before the numbered fields.
        writer.writeByte(118);
        writer.writeByte(1);
        // The UTC offset is sent in whole minutes; for example 3,600,000 ms divided by 60000 gives
        // 60.
        writer.writeFixed32(1, (int) (PrefsKeys.getUtcOffsetMillis(context) / 60000L));
        writer.writeUtf8String(2, PrefsKeys.getDeviceId(context));
        String orderId = purchase.c.optString("orderId");
        // An empty or missing orderId is written as null rather than as an empty string.
        writer.writeUtf8String(3, TextUtils.isEmpty(orderId) ? null : orderId);
        // Only the first product is reported, and a purchase with no products sends an empty
        // string.
        writer.writeUtf8String(4, products.size() == 0 ? "" : products.get(0));
        writer.writeUtf8String(5, purchase.c());
        writer.writeUtf8String(6, purchase.a);
        writer.writeBool(7, flag);
        byte[] body = writer.toByteArray();
        int[] keys = KeyTable.keys;
        // The request address is the decoded prefix, then serverName, then the decoded suffix.
        String address = StringDecoder.decode("fxwqq51,", true, keys) + serverName + StringDecoder.decode("-vdjl*c,m]e", true, keys);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // sendRequest runs on the calling thread and writes the whole response into stream before
        // this method reads it.
        KeyTable.sendRequest(address, body, stream);
        byte[] response = stream.toByteArray();
        // A reply must be non-empty and start with byte 99; otherwise an IOException with a
        // decoded message is thrown and no runnable is posted.
        if (response.length == 0 || response[0] != 99) {
            throw new IOException(StringDecoder.decode("Tiucgifrrcvnsndjipf", true, keys));
        }
        // Parsing starts after the leading marker byte, opens nested field 21 and reads its status
        // as one unsigned byte.
        int status = new ProtoReader(response, 1, response.length - 1).findNestedReader(21).readUnsignedByte();
        // Status 1 posts ReportRunnable kind 1, status 33 posts kind 2, and any other status posts
        // kind 3.
        runOnMainThread(status != 1 ? status != 33 ? new ReportRunnable(callback, 3) : new ReportRunnable(callback, 2) : new ReportRunnable(callback, 1));
    }

    /**
     * Finds a purchase in the provided list that contains the given product ID.
     */
    public static com.android.billingclient.api.n_2 findPurchase(String targetSku, List<com.android.billingclient.api.n_2> purchases) {
        // A null list gives null, null entries are skipped, and the first purchase whose product
        // list contains targetSku wins.
        if (purchases == null) return null;
        for (com.android.billingclient.api.n_2 purchase : purchases) {
            if (purchase == null) continue;
            ArrayList<String> products = purchase.a();
            if (products.contains(targetSku)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * Reports a non-zero response code: ends the connection and posts an error message
     * for the code to the callback. Returns false when the response code is 0.
     */
    public static boolean handleResponseError(com.android.billingclient.api.g_2 result, com.android.billingclient.api.b_2 client, ErrorCallback errorCallback, String contextMessage) {
        int responseCode = result.a;
        // A zero code means success: nothing is posted, the client is left connected, and callers
        // go on with their flow.
        if (responseCode == 0) return false;

        String errorMessage = "";
        if (responseCode == 0) {
            errorMessage = "";
        } else if (responseCode == -2) {
            errorMessage = StringDecoder.decode("Didusmg\u001D{eub!mkalw!sivbvow\u00FAuyv", true, KeyTable.keys);
        } else if (responseCode == -1) {
            errorMessage = StringDecoder.decode("Bmhoqo\"km_kr!ugpfxob`p", true, KeyTable.keys);
        } else if (responseCode == 1) {
            errorMessage = StringDecoder.decode("?fjf`mq`laq", true, KeyTable.keys);
        } else if (responseCode == 2) {
            errorMessage = StringDecoder.decode("Bmhoqo\"km_kr!ugpj\u00FFh`\\t", true, KeyTable.keys);
        } else if (responseCode == 12) {
            errorMessage = StringDecoder.decode("Liw{u`thjakjfq", true, KeyTable.keys);
        } else if (responseCode == 3) {
            errorMessage = StringDecoder.decode("?fufacprrcvbjdpqx#og^jq$rhpg\u00FBi`eu", true, KeyTable.keys);
        } else if (responseCode == 4) {
            errorMessage = StringDecoder.decode("Nvresfv\u001Dreffu\u001Fxcvi\u00FDe]co", true, KeyTable.keys);
        } else if (responseCode == 5) {
            errorMessage = StringDecoder.decode("BIYFJJRBV\u001CHPSNT", true, KeyTable.keys);
        } else if (responseCode == 6) {
            errorMessage = StringDecoder.decode("Srefi\\pkxau\u001EGdjjiu", true, KeyTable.keys);
        } else if (responseCode == 7) {
            errorMessage = StringDecoder.decode("@iufgou\u001Dkan_vev", true, KeyTable.keys);
        } else if (responseCode == 8) {
            errorMessage = StringDecoder.decode("Nvresfv\u001Dreffu\u001Fkk$Efqdvw", true, KeyTable.keys);
        } else if (responseCode == 101) {
            errorMessage = StringDecoder.decode("@mwuc\u001BRieu#Quntc$Dqn\u001B\u00F8cjjhl!tpb$gbli\"ks_k\u001Efhpkeo!t`tpy_kco-", true, KeyTable.keys);
        } else {
            errorMessage = StringDecoder.decode("Srefi\\pkxau\u001EGdjjiu!&>qai6#", true, KeyTable.keys) + responseCode + ")";
        }
        // contextMessage is placed before the code-specific message, so callers pass a prefix
        // naming the step that failed.
        String finalMessage = new StringBuilder().append(contextMessage).append(errorMessage).toString();

        // A null client is allowed; the connection is ended only when a client was given.
        if (client != null) {
            client.a();
        }
        runOnMainThread(new ErrorRunnable(errorCallback, finalMessage, 2));
        return true;
    }

    /**
     * Only the first product is checked for the decoded substring; a purchase with no products
     * gives false.
     */
    public static boolean hasTaggedProduct(com.android.billingclient.api.n_2 purchase) {
        ArrayList<String> products = purchase.a();
        if (products.size() <= 0) return false;
        String sku = products.get(0);
        return sku.contains(StringDecoder.decode("qyetamkmxerl", true, KeyTable.keys));
    }

    /**
     * Checks whether the held purchase is in the purchased state and passes signature verification.
     */
    public static boolean isPurchaseVerified(androidx.appcompat.widget.p_2 purchasesHolder) {
        // When the holder's b() reports true, the result is false without reading f.
        if (purchasesHolder.b()) return false;
        com.android.billingclient.api.n_2 purchase = (com.android.billingclient.api.n_2) purchasesHolder.f;
        // Both conditions are needed: state code 1 from b() and a null result from
        // getVerificationError.
        if (purchase.b() == 1 && getVerificationError(purchase) == null) {
            return true;
        }
        return false;
    }

    /**
     * Verifies a purchase's signature against the key assembled below.
     * Returns null when the purchase is valid, otherwise an error message.
     */
    public static String getVerificationError(com.android.billingclient.api.n_2 purchase) {
        // switchKey is the current time in milliseconds cut to 32 bits, so a non-default case
        // applies only on the rare call where it equals one of the listed constants exactly.
        int switchKey = (int) System.currentTimeMillis();
        
        // 1. Get Key Part A
        String keyPart1;
        switch (switchKey) {
            case 22: keyPart1 = StringDecoder.decode("fhktebfrwd}eefjewg", true, KeyTable.keys); break;
            case 2658: keyPart1 = StringDecoder.decode("388sh0yqe]", true, KeyTable.keys); break;
            default: keyPart1 = StringDecoder.decode("KMLCGeCKFcnoijkE=z1@<SBJ=DMD@S6EPJG=EdO?DOF@owj5yQKHkIJRqIKxGX6", true, KeyTable.keys); break;
        }

        // 2. Get Key Part B
        String keyPart2;
        switch (switchKey) {
            case 26522: keyPart2 = StringDecoder.decode("388sh0yqe]", true, KeyTable.keys); break;
            case 3378388: keyPart2 = StringDecoder.decode("fhktebfrwd}eefjewg", true, KeyTable.keys); break;
            default: keyPart2 = StringDecoder.decode("B}7Tfj7e3q{AUpVpWuqKDJBXgM-G/CCY6gokUrSulgr/[sgjQv2ZOz1QDLHXa5U", true, KeyTable.keys); break;
        }

        // 3. Get Key Part C
        String keyPart3;
        switch (switchKey) {
            case 2522: keyPart3 = StringDecoder.decode("388sh0yqe]JPZXmC5", true, KeyTable.keys); break;
            case 39388: keyPart3 = StringDecoder.decode("fhktebfrwd}eefjewg", true, KeyTable.keys); break;
            default: keyPart3 = StringDecoder.decode("mFyoU-gCS@NQn0tEV\\Zi@3Cw-Zck0|@YS,dR;?jdkHHdul/VFCCOTMFSl,VS5}q", true, KeyTable.keys); break;
        }

        // 4. Get Key Part D
        String keyPart4;
         switch (switchKey) {
            case 2522: keyPart4 = StringDecoder.decode("388sh0yqe]JPZXmC5", true, KeyTable.keys); break;
            case 39388: keyPart4 = StringDecoder.decode("fhktebfrwd}eefjewg", true, KeyTable.keys); break;
            default: keyPart4 = StringDecoder.decode("HWiNUhv-Nr]dz`sKSJm/&6,XOnqF4XENEt/EHNH1[3U.tkxW1tr;t;s|pj*cHY.", true, KeyTable.keys); break;
        }

        // 5. Get Key Part E
        String keyPart5;
        switch (switchKey) {
            case 2522: keyPart5 = StringDecoder.decode("388sh0yqe]JPZXmC5", true, KeyTable.keys); break;
            case 39388: keyPart5 = StringDecoder.decode("fhktebfrwd}eefjewg", true, KeyTable.keys); break;
            default: keyPart5 = StringDecoder.decode("UHj[13C(Fi6/T/6G<6:/cuG6A|colF)x{o@.TG/mil6FS@WY0R--kN/TEs753Fy", true, KeyTable.keys); break;
        }

        // 6. Get Key Part F
        String keyPart6;
         switch (switchKey) {
            case 2522: keyPart6 = StringDecoder.decode("388sh0yqe]JPZXmC5", true, KeyTable.keys); break;
            case 39388: keyPart6 = StringDecoder.decode("fhktebfrwd}eefjewg", true, KeyTable.keys); break;
            default: keyPart6 = StringDecoder.decode("CLZUvUrdQqzjeb{dPIDUsVjW2qrkV7SfKS`UT4edEL2pG5Q{uk_O^Ho;oiqLDqq", true, KeyTable.keys); break;
        }

        // 7. Get Key Part G
        String decodedKeyString;
        switch (switchKey) {
            case 88: decodedKeyString = StringDecoder.decode("388sh0yqe]JPZXmC5", true, KeyTable.keys); break;
            case 398: decodedKeyString = StringDecoder.decode("fhktebfrwd}eefjewg", true, KeyTable.keys); break;
            default: decodedKeyString = StringDecoder.decode("fKFN@_mtM@DOBA", true, KeyTable.keys); break;
        }
        
        // The key is the seven decoded parts joined in order A to G; reordering them gives a
        // different key.
        String fullKey = new StringBuilder().append(keyPart1).append(keyPart2).append(keyPart3).append(keyPart4).append(keyPart5).append(keyPart6).append(decodedKeyString).toString();

        // Field a is passed as the signed data and field b as the signature.
        String rawSignature = purchase.b;
        String originalJson = purchase.a;
        
        // Valid only when the purchase's own signature verifies and a fixed decoded signature does
        // not verify against the same data; otherwise a decoded error message is returned.
        return SignatureVerifier.verify(fullKey, originalJson, rawSignature) && !SignatureVerifier.verify(fullKey, originalJson, StringDecoder.decode("KXL{", true, KeyTable.keys)) ? null : StringDecoder.decode("Srj\u00FDjokdi\u001CVghmcryu", true, KeyTable.keys);
    }

    public static void postRefresh(Context context) {
        // Posts NotifyRunnable kind 0 to the main thread, or runs it inline when already there.
        runOnMainThread(new NotifyRunnable(context, 0));
    }

    public static void saveState(Context context) {
        // Both shared fields are copied into locals first, so one state and one purchase are
        // written even if another thread changes the fields meanwhile.
        BillingState state = billingState;
        com.android.billingclient.api.n_2 purchase = cachedPurchase;

        SharedPreferences prefs = context.getSharedPreferences(BillingPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(BillingPrefs.KEY_STATE, state.code);

        // Purchase data and signature are stored hex-encoded; with no purchase, both keys are set
        // to empty strings.
        if (purchase != null) {
            editor.putString(BillingPrefs.KEY_PURCHASE, BillingPrefs.encodeHex(purchase.a));
            editor.putString(BillingPrefs.KEY_SIGNATURE, BillingPrefs.encodeHex(purchase.b));
        } else {
            editor.putString(BillingPrefs.KEY_PURCHASE, "");
            editor.putString(BillingPrefs.KEY_SIGNATURE, "");
        }

        // apply writes to disk asynchronously; the in-memory preferences are updated at once.
        editor.apply();
        // Setting initialized keeps a later loadState from replacing these values with what was
        // read from disk.
        initialized = true;
    }

    public static void loadState(Context context) {
        // Only the first call reads preferences; every later call returns at once.
        if (initialized) return;

        // Load purchase state
        BillingState state = BillingPrefs.loadBillingState(context);
        SharedPreferences prefs = context.getSharedPreferences(BillingPrefs.PREFS_NAME, Context.MODE_PRIVATE);

        String storedPurchase = BillingPrefs.decodeHex(prefs.getString(BillingPrefs.KEY_PURCHASE, ""));
        com.android.billingclient.api.n_2 purchase = null;

        // The signature is read and decoded only when purchase data is present.
        if (!storedPurchase.equals("")) {
            String storedSignature = BillingPrefs.decodeHex(prefs.getString(BillingPrefs.KEY_SIGNATURE, ""));
            try {
                // The purchase constructor may reject the stored text; then the exception is
                // swallowed and purchase stays null.
                purchase = new com.android.billingclient.api.n_2(storedPurchase, storedSignature);
            } catch (Exception e) {
                // Unreadable purchase data is ignored
            }
        }

        // Both fields are set together and only after all reads, then initialized blocks further
        // loads.
        billingState = state;
        cachedPurchase = purchase;
        initialized = true;
    }

    public static void handlePurchase(Context context, com.android.billingclient.api.b_2 client, com.android.billingclient.api.n_2 purchase, ResponseListener listener) {
        // Branches on the purchase state code from b(): 1 is verified and acknowledged, 2 is
        // reported as kind 2, and any other value triggers a refresh.
        if (purchase.b() == 1) {
            // Purchased — verify signature and acknowledge
            String verificationError = getVerificationError(purchase);
            // A failed signature check posts ListenerRunnable kind 0 and answers the listener with
            // 2, without acknowledging.
            if (verificationError != null) {
                runOnMainThread(new ListenerRunnable(purchase, context, 0));
                listener.onResponse(2);
            } else {
                runOnMainThread(new ListenerRunnable(purchase, context, 1));

                // optBoolean defaults to true, so a purchase without an acknowledged field is
                // treated as already acknowledged.
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    String purchaseToken = purchase.c();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    
                    // Acknowledge parameters are built from the purchase token checked just above.
                    final com.android.billingclient.api.a ackParams = new com.android.billingclient.api.a(1);
                    ackParams.b = purchaseToken;

                    final tasks.AdCallback acknowledgeCallback = new tasks.AdCallback(context, listener, 7);
                    final com.android.billingclient.api.c_2 finalClient = (com.android.billingclient.api.c_2) client;
                    
                    com.android.billingclient.api.y_2 eventManager;
                    com.android.billingclient.api.g_2 result;
                    zzgh resultLog;
                    int errorCode;
                    
                    // The three checks each choose a failure result and a log code (2, 26 or 27)
                    // in place of sending the request.
                    if (!finalClient.d()) {
                        eventManager = finalClient.f;
                        result = com.android.billingclient.api.z_2.j;
                        resultLog = com.android.billingclient.api.x_2.a(2, 3, result);
                    } else if (TextUtils.isEmpty(ackParams.b)) {
                        zzb.zzl("BillingClient", "Please provide a valid purchase token.");
                        eventManager = finalClient.f;
                        result = com.android.billingclient.api.z_2.g;
                        resultLog = com.android.billingclient.api.x_2.a(26, 3, result);
                    } else if (!finalClient.l) {
                        eventManager = finalClient.f;
                        result = com.android.billingclient.api.z_2.b;
                        resultLog = com.android.billingclient.api.x_2.a(27, 3, result);
                    } else {
                        // j schedules the acknowledge call with a 30000 ms timeout; a non-null
                        // return means it was scheduled, and the method returns so
                        // acknowledgeCallback reports the result.
                        if (finalClient.j(new com.android.billingclient.api.t_2(finalClient, ackParams, acknowledgeCallback, 3), 30000L, new androidx.appcompat.widget.h_2(finalClient, acknowledgeCallback, 11, 0), finalClient.f()) != null) return;
                        
                        // j could not schedule the call, so the client's h() result is logged with
                        // code 25.
                        result = finalClient.h();
                        eventManager = finalClient.f;
                        errorCode = 25;
                        resultLog = com.android.billingclient.api.x_2.a(errorCode, 3, result);
                    }

                    ((e2_2) eventManager).A(resultLog);
                    // Each failure path logs its result through the event manager and then hands
                    // the same result to acknowledgeCallback.
                    acknowledgeCallback.onFailure(result);
                } else {
                    // Already acknowledged
                    listener.onResponse(1);
                }
            }
        } else if (purchase.b() == 2) {
            // State code 2 posts ListenerRunnable kind 2 and answers the listener with 3.
            runOnMainThread(new ListenerRunnable(purchase, context, 2));
            listener.onResponse(3);
        } else {
            // Any other purchase state
            purchase.b();
            postRefresh(context);
            // Any other state refreshes through the main thread and answers the listener with 4.
            listener.onResponse(4);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        // On the main thread the runnable runs at once, and its exceptions are caught and printed
        // instead of propagating to the caller.
        if (mainLooper.getThread() == Thread.currentThread()) {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // From any other thread the runnable is posted and runs later; exceptions thrown there
            // are not caught by this method.
            new Handler(mainLooper).post(runnable);
        }
    }

    public static BillingConnector startBilling(final Context context, final ConsentCallback callback) {
        loadState(context);

        BillingState currentState = billingState;
        loadState(context);
        com.android.billingclient.api.n_2 currentPurchase = cachedPurchase;

        // Fast path: already active and the stored values are still valid
        if (currentState == BillingState.Active) {
            // The fast path needs a non-empty "CO" value and a "TCE" time that is 0 or still in
            // the future; the default -1 for a missing TCE fails the check.
            String privacyString = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("CO", "");
            boolean hasPrivacy = !privacyString.equals("");
            long tce = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).getLong("TCE", -1L);
            boolean isValid = hasPrivacy && (tce == 0 || (tce > System.currentTimeMillis()));

            if (isValid) {
                // The callback gets Active at once, and no billing client is created on this path.
                callback.onStateChanged(BillingState.Active);
                return new results.ConnectionResult(3);
            }
        }

        // Slow path: initialize BillingClient and verify with Google Play
        final app.ui.AdState adState = new app.ui.AdState(context, callback, currentState, currentPurchase);
        final helpers.ActivityHelper listenerRunnable = new helpers.ActivityHelper(adState, 16);
        final results.ConnectionResult factory = new results.ConnectionResult(4);
        
        com.android.billingclient.api.c_2 billingClient;
        
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new com.android.billingclient.api.c_2(context, factory);

        final com.android.billingclient.api.c_2 finalBillingClient = billingClient;
        final PurchaseResponseListener purchaseResponseListener = new PurchaseResponseListener(finalBillingClient, listenerRunnable, context);

        // Start async connection
        long startTime = System.currentTimeMillis();
        final androidx.appcompat.widget.p_2 clientRef = new androidx.appcompat.widget.p_2();
        // completedFlag and clientRef are shared by the timeout thread and SetupListener, which
        // both see the same holders.
        final androidx.appcompat.widget.p_2 completedFlag = new androidx.appcompat.widget.p_2(Boolean.FALSE);
        clientRef.f = finalBillingClient;
        
        // Timeout watcher thread
        Thread timeoutThread = new Thread(new TimeoutRunnable(clientRef, startTime, completedFlag, purchaseResponseListener));
        // As a daemon thread, the watcher does not keep the process alive after other threads end.
        timeoutThread.setDaemon(true);
        timeoutThread.start();

        // The connection starts after the watcher is running, so the watcher is already timing the
        // setup.
        finalBillingClient.e(new SetupListener(clientRef, completedFlag, purchaseResponseListener));

        return new tasks.AdCallback(listenerRunnable, finalBillingClient, 5);
    }

    public static com.android.billingclient.api.s_2 buildProductParams(com.android.billingclient.api.r_2[] productsArr) {
        com.android.billingclient.api.r_2[] productDetails = productsArr;
        
        helpers.ActivityHelper builder = new helpers.ActivityHelper();
        ArrayList<com.android.billingclient.api.r_2> rawList = new ArrayList<>(productDetails.length);
        for (com.android.billingclient.api.r_2 pd : productDetails) {
            // A null element throws NullPointerException before any other check.
            Objects.requireNonNull(pd);
            rawList.add(pd);
        }
        List<com.android.billingclient.api.r_2> immList = Collections.unmodifiableList(rawList);
        
        // An empty array ends here with IllegalArgumentException.
        if (immList == null || immList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet<String> typeSet = new HashSet<>();
        for (com.android.billingclient.api.r_2 product : immList) {
            // "play_pass_subs" products are left out of the type check, so they may be mixed with
            // one other type; for example "inapp" with "subs" throws.
            if (!"play_pass_subs".equals(product.b)) {
                typeSet.add(product.b);
            }
        }
        if (typeSet.size() > 1) {
             throw new IllegalArgumentException("All products should be of the same product type.");
        }

        // The builder gets an immutable copy of the list from zzai.zzj.
        builder.products = zzai.zzj(immList);
        return new com.android.billingclient.api.s_2(builder);
    }

    public static PurchaseCallback connectBilling(final SettingsActivity activity, final com.android.billingclient.api.l_2 params, final ConsentManager consentManager) {
        final helpers.ActivityHelper acknowledgeRunnable = new helpers.ActivityHelper(consentManager, 18);
        com.android.billingclient.api.c_2 billingClient;
        
        final androidx.appcompat.widget.p_2 clientRef = new androidx.appcompat.widget.p_2();
        // The listener gets clientRef while it is still empty; it is filled once the client
        // exists, because the client needs the listener when it is built.
        final BillingCallback purchasesUpdatedListener = new BillingCallback(clientRef, acknowledgeRunnable, params, activity);
        
        // The activity is checked only after the listener is built, but still before any client is
        // created.
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new com.android.billingclient.api.c_2(activity, purchasesUpdatedListener);
        
        clientRef.f = billingClient;
        final com.android.billingclient.api.c_2 finalClient = billingClient;

        // AdState receives the client, runnable, params and activity and continues the flow once
        // the connection is set up.
        billingClient.e(new app.ui.AdState(finalClient, acknowledgeRunnable, params, activity));

        // The returned PurchaseCallback shares acknowledgeRunnable and the client with the
        // connection listener.
        return new PurchaseCallback(acknowledgeRunnable, finalClient);
    }
}
