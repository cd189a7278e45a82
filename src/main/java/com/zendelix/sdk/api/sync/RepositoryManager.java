package com.zendelix.sdk.api.sync;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zendelix.sdk.BaseRequest;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.ResultListener;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.api.util.StreamUtils;
import com.zendelix.showcase.api.community.CommunityAuth;
import com.zendelix.showcase.framework.AppLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the app's local repositories, one manager per application. Syncs and the requests given
 * to {@link #enqueue} run one after another on the manager's worker thread.
 */
public class RepositoryManager {
    private static RepositoryManager instance;

    private final Context context;
    private final OfflineMapsRepository offlineMaps;
    private final BasketsRepository baskets;
    private final BasketsRepository starredBaskets;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * With a single thread, tasks run in submission order and never at the same time. The daemon
     * flag keeps the thread from holding the process open.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "repositories");
        thread.setDaemon(true);
        return thread;
    });

    private RepositoryManager(Context context) {
        this.context = context.getApplicationContext();
        this.offlineMaps = new OfflineMapsRepository(this.context);
        this.baskets = new BasketsRepository(this.context, "lists");
        // These files are files/community/lists.json and files/community/starred_lists.json.
        this.starredBaskets = new BasketsRepository(this.context, "starred_lists");
    }

    public static synchronized RepositoryManager instance(Context context) {
        // A different application context replaces the manager; earlier holders keep the old one
        // and its own worker.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RepositoryManager(context);
        }
        return instance;
    }

    public OfflineMapsRepository getOfflineMaps() {
        return offlineMaps;
    }

    /** The user's own lists, as last synced. */
    public BasketsRepository getBaskets() {
        return baskets;
    }

    /** The lists the user has starred, as last synced. */
    public BasketsRepository getStarredBaskets() {
        return starredBaskets;
    }

    /**
     * Runs a request on the worker thread, after the syncs requested before it; the listener hears
     * its result on the main thread.
     */
    public <T> void enqueue(BaseRequest<T> request, ResultListener<T> listener) {
        worker.execute(() -> {
            // The request runs on the worker; only the listener call moves to the main thread.
            T result = request.sync();
            main.post(() -> listener.onResult(result));
        });
    }

    /**
     * Sends a repository to the signed-in user's account: the offline maps kept on this device as
     * one PUT of their JSON array to /community/offlinemaps.json with the session token, on the
     * worker thread after what was enqueued before. Without a session there is nothing to sync.
     */
    public void requestSync(Repository.Type type) {
        // The token is read on the caller's thread, when the sync is requested. A session ending
        // later does not stop the queued PUT.
        String token = CommunityAuth.getSessionToken(context);
        if (token == null) {
            return;
        }
        worker.execute(() -> {
            try {
                // The maps are listed when the task runs, so maps created by earlier queued
                // requests are included.
                StreamUtils.put(OAX.apiUrl("/community/offlinemaps.json?token=" + Uri.encode(token)),
                        ObjectMappers.getSharedMapper().writeValueAsBytes(offlineMaps.getItems()));
            } catch (IOException e) {
                // A failure is only logged; there is no retry, and callers are not told.
                AppLog.warn("RepositoryManager", "Sync of " + type + " failed: " + e);
            }
        });
    }

    /**
     * Brings the signed-in user's lists and starred lists from the API
     * (/community/lists.json and /community/lists/starred.json with the session token) into the
     * local store, on the worker thread. Without a session there is nothing to sync.
     */
    public void requestCommunitySync() {
        String token = CommunityAuth.getSessionToken(context);
        if (token == null) {
            return;
        }
        // The token is encoded once and shared by both requests.
        String query = "?token=" + Uri.encode(token);
        worker.execute(() -> {
            try {
                // The order matters: if the lists fail, the starred lists are not fetched; if only
                // the starred lists fail, the lists are already replaced.
                baskets.store(StreamUtils.read(OAX.apiUrl("/community/lists.json" + query)));
                starredBaskets.store(StreamUtils.read(OAX.apiUrl("/community/lists/starred.json" + query)));
            } catch (IOException e) {
                AppLog.warn("RepositoryManager", "Community sync failed: " + e);
            }
        });
    }
}
