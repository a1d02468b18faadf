package local.firebase;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Plumbing shared by the Firebase stand-ins in stubs/com/google/firebase (it stands for no Google
 * class). Their state (signed-in user, documents, files, config values) lives in memory with the
 * running Application: when a new Application is running (each Robolectric test makes one), the
 * state starts empty again, as a freshly installed app would. Results are handed over on the main
 * looper, as the real SDKs do.
 */
public final class AppScope {
    private Object app;
    private boolean seen;

    /** True on the first call and whenever the running Application differs from the last one seen. */
    public synchronized boolean renewed() {
        Object now = ActivityThread.currentApplication();
        if (seen && now == app) return false;
        seen = true;
        app = now;
        return true;
    }

    public static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A task that succeeds with {@code result} on the main looper. */
    public static <T> Task<T> succeed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        onMain(() -> source.setResult(result));
        return source.getTask();
    }

    /** A task that fails with {@code error} on the main looper. */
    public static <T> Task<T> fail(Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        onMain(() -> source.setException(error));
        return source.getTask();
    }
}
