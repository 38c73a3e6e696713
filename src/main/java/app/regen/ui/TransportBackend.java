/*
 * Worker class whose kind picks one job and whose target is cast to the type that job needs; a
 * kind paired with the wrong target fails with ClassCastException. As a critical section it runs
 * an expired-events cleanup, runs a store task, reads rows from log_event_dropped, or schedules
 * each context an ActiveContextsQuery returns. As a function it uploads a request over HTTP or
 * groups cursor rows into a map of sets. As a consent-failure listener it may start ads. Checked
 * exceptions inside apply are passed on unchanged through rethrow.
 */
package app.regen.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ui.AdState;

import app.consent.CodeCheckTask;

import backend.UploadBackend;
import backend.UploadRequest;
import backend.UploadResponse;

import com.android.billingclient.api.c0_2;

import common.ActiveContextsQuery;

import consent.ConsentError;
import consent.ConsentUpdateFailureListener;


import com.google.android.datatransport.cct.internal.LogResponse;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.firebase.encoders.EncodingException;

import db.DatabaseQuery;
import db.QueryFunction;

import eventstore.ExpiredEventsCleanup;
import eventstore.MetadataEntry;
import eventstore.StoreTask;

import results.QueryResult;

import scheduling.RescheduleTask;
import scheduling.UploadRunner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TransportBackend implements ConsentUpdateFailureListener, SynchronizationGuard.CriticalSection, QueryFunction {

    public final int kind;
    public final Object target;

    public TransportBackend(Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object execute() {
         switch (this.kind) {
             case 2: {
                 DatabaseQuery store = (DatabaseQuery) target;

                 // The cutoff is the current time minus the maximum age: with the clock at 10000
                 // and maxAge 3000, the cleanup gets 7000.
                 long cutoff = (store.clock).getTime() - store.config.maxAge;
                 // The cleanup runs inside one store transaction, and its result is returned as an
                 // Integer.
                 return (Integer) store.runInTransaction(new ExpiredEventsCleanup(store, cutoff));
             }
             case 3: {
                 DatabaseQuery store = (DatabaseQuery) ((UploadRunner) target).eventStore;
                 store.runInTransaction(new StoreTask(store, 0));
                 return null;
             }
             case 4: {
                 DatabaseQuery store = (DatabaseQuery) target;

                 AdState adState = new AdState(10);

                 HashMap map = new HashMap<>();
                 SQLiteDatabase database = store.getDb();

                 // The read has its own transaction. endTransaction in finally commits only if
                 // setTransactionSuccessful was reached, and otherwise rolls back.
                 database.beginTransaction();
                 QueryResult result;
                 try {
                     Cursor cursor = database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]);
                     // The cursor over log_source, reason and events_dropped_count rows goes to
                     // DatabaseQuery.readResult with a CodeCheckTask built on the map and adState.
                     result = (QueryResult) DatabaseQuery.readResult(cursor, new CodeCheckTask(store, map, adState, 5));
                     database.setTransactionSuccessful();
                 } finally {
                     database.endTransaction();
                 }
                 return result;
             }
             default: {
                 RescheduleTask task = (RescheduleTask) target;
                 DatabaseQuery store = (DatabaseQuery) task.store;

                 // Each returned context is passed to the scheduler with arguments 1 and false.
                 for (TransportContext context : (Iterable<TransportContext>) store.runInTransaction(new ActiveContextsQuery(10))) {
                     ((WorkScheduler) task.scheduler).schedule(context, 1, false);
                 }
                 return null;
             }
        }
    }

    @Override
    public final Object apply(Object input) {
        try {
            int kind = this.kind;
             switch (kind) {
                 case 1: {
                     UploadBackend backend = (UploadBackend) target;
                     UploadRequest request = (UploadRequest) input;

                     URL url = request.url;

                     Logging.i("CctTransportBackend", "Making request to: %s", url);
                     HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                     // The connect timeout is fixed at 30 seconds, while the read timeout comes
                     // from the backend.
                     connection.setConnectTimeout(30000);
                     connection.setReadTimeout(backend.readTimeout);
                     connection.setDoOutput(true);
                     // Redirects are not followed automatically; the redirect branch below returns
                     // them to the caller instead.
                     connection.setInstanceFollowRedirects(false);
                     connection.setRequestMethod("POST");
                     connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
                     // The body is sent gzip-compressed, and Accept-Encoding allows the reply to
                     // be compressed too.
                     connection.setRequestProperty("Content-Encoding", "gzip");
                     connection.setRequestProperty("Content-Type", "application/json");
                     connection.setRequestProperty("Accept-Encoding", "gzip");

                     String apiKey = request.apiKey;
                     // The API key header is sent only when the request carries a key.
                     if (apiKey != null) {
                         connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                     }

                     // Send the gzip-compressed request body
                     try (OutputStream outputStream = connection.getOutputStream();
                          OutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                         // Resources close in reverse order, so the gzip stream finishes its data
                         // before the connection's output stream closes.
                         backend.encoder.encode(request.payload,
                                 new BufferedWriter(new OutputStreamWriter(gzipOutputStream)));
                     } catch (ConnectException | UnknownHostException e) {
                         // These are subclasses of IOException, so they must be caught first. A
                         // failed connection maps to 500, and encoding or other send-side I/O
                         // failures map to 400.
                         Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                         return new UploadResponse(500, null, 0L);
                     } catch (EncodingException | IOException e) {
                         Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                         return new UploadResponse(400, null, 0L);
                     }

                     // From here on, failures are not mapped to status codes; they reach the outer
                     // catch and are rethrown.
                     int responseCode = connection.getResponseCode();

                     Logging.i("CctTransportBackend", "Status Code: %d", responseCode);

                     Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
                     Logging.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));

                     // Redirect: hand the new location back to the caller
                     if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == 307) {
                         // For 302, 301 and 307, the Location header becomes the URL in the
                         // response, with a wait time of 0.
                         String path = connection.getHeaderField("Location");
                         return new UploadResponse(responseCode, new URL(path), 0L);
                     }
                     // Any other non-200 code is returned as is, with no URL and no wait time.
                     if (responseCode != HttpURLConnection.HTTP_OK) {
                         return new UploadResponse(responseCode, null, 0L);
                     }
                     try (InputStream inputStream = connection.getInputStream()) {
                         InputStream inputStream2;
                         // The reply is gunzipped only when the server labels it gzip.
                         if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
                             inputStream2 = new GZIPInputStream(inputStream);
                         } else {
                             inputStream2 = inputStream;
                         }

                         try (InputStream stream = inputStream2) {
                             // Only the next-request wait time is taken from the parsed JSON
                             // reply.
                             long waitMillis = LogResponse.fromJson(new BufferedReader(new InputStreamReader(stream))).getNextRequestWaitMillis();
                             return new UploadResponse(responseCode, null, waitMillis);
                         }
                     }
                 }
                 // Case 1 returns or throws on every path, so it never falls into this branch.
                 // Rows are grouped by the long in column 0: each id gets one set, created the
                 // first time it appears, and every row adds an entry from columns 1 and 2. Rows
                 // with ids 7, 7, 9 leave keys 7 and 9, with both rows for 7 going into one set.
                 default: {
                     Map map = (Map) target;
                     Cursor cursor = (Cursor) input;

                     while (cursor.moveToNext()) {
                         long id = cursor.getLong(0);
                         // Keys are boxed Long values, so lookups need a Long, not an Integer.
                         Set set = (Set) map.get(id);
                         if (set == null) {
                             set = new HashSet<>();
                             map.put(id, set);
                         }
                         set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
                     }
                     return null;
                 }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw gives the catch block the ending that apply's
            // return type requires.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onConsentInfoUpdateFailure(ConsentError error) {
        RewardListener holder = (RewardListener) this.target;
        // Work is done only when error is null; then c0_2.initializeAds runs if c0_2.G returns
        // true for the activity.
        if (error == null) {
            Activity activity = holder.activity;
            if (c0_2.G(activity)) {
                c0_2.initializeAds(activity);
            }
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable, checked or
        // not, is thrown as is without apply declaring it.
        throw (T) thrown;
    }

}
