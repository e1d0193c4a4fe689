/*
 * A lazily created, process-wide singleton that holds the application context, a single-threaded
 * measurement executor, a listener list and a hit buffer. getInstance creates it once with
 * double-checked locking on the class. post hands runnables to the executor. Tasks that fail there
 * reach the handler set through setExceptionHandler, which MeasurementTask reads through the
 * static getExceptionHandler. getAppInfo builds package details once and caches them in a volatile
 * field, so all later calls share one object.
 */
package analytics.measurement;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.gtm.zzax;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.Checks;

public final class AnalyticsManager {
    private final Context context;
    private final List listeners;
    private final HitBuffer storage;
    private final MeasurementExecutor executor;
    private volatile zzax appInfo;
    private Thread.UncaughtExceptionHandler exceptionHandler;
    private static volatile AnalyticsManager instance;

    AnalyticsManager(Context context) {
        // Storing the application context rather than the caller's context keeps this long-lived
        // singleton from holding a shorter-lived context.
        Context applicationContext = context.getApplicationContext();
        Checks.checkNotNull(applicationContext);
        this.context = applicationContext;
        this.executor = new MeasurementExecutor(this);
        this.listeners = new CopyOnWriteArrayList();
        this.storage = new HitBuffer();
    }

    /**
     * Gets the global analytics instance
     */
    public static AnalyticsManager getInstance(Context context) {
        Checks.checkNotNull(context);
        // The first check skips locking once the instance exists, and the second, inside the lock,
        // stops two threads from each constructing one. Only the first caller's context is used,
        // and later contexts are only null-checked.
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * MeasurementTask.setException uses this to find the handler; the result is null when none has
     * been set.
     */
    static Thread.UncaughtExceptionHandler getExceptionHandler(AnalyticsManager analyticsManager) {
        return analyticsManager.exceptionHandler;
    }


    public static void verifyWorkerThread() {
        // Any NamedThread passes, which is the type MeasurementThreadFactory creates for the
        // executor; every other thread gets an IllegalStateException.
        if (Thread.currentThread() instanceof NamedThread) {
        } else {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }


    public final zzax getAppInfo() {
        // The same double-checked pattern, locking on this, so the package lookups run at most
        // once.
        if (this.appInfo == null) {
            synchronized (this) {
                if (this.appInfo == null) {
                    zzax info = new zzax();
                    PackageManager packageManager = this.context.getPackageManager();
                    String packageName = this.context.getPackageName();
                    info.zzi(packageName);
                    info.zzj(packageManager.getInstallerPackageName(packageName));
                    // versionName stays null if the lookup throws or returns null.
                    String versionName = null;
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
                        if (packageInfo != null) {
                            CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            if (!TextUtils.isEmpty(applicationLabel)) {
                                // packageName doubles as the app name: it keeps the package name
                                // unless a non-empty label is found, for example a label "Notes"
                                // replaces it.
                                packageName = applicationLabel.toString();
                            }
                            versionName = packageInfo.versionName;
                        }
                    } catch (PackageManager.NameNotFoundException unused) {
                        // On failure, the name stays the package name and the version stays null;
                        // the log records which name was used.
                        Log.e("GAv4", "Error retrieving package info: appName set to " + packageName);
                    }
                    info.zzk(packageName);
                    info.zzl(versionName);
                    // Publishing the fully built object last means readers of the volatile field
                    // never see a partly filled info.
                    this.appInfo = info;
                }
            }
        }
        return this.appInfo;
    }

    /**
     * Send the runnable to the measurement executor.
     *
     * @param runnable the runnable for dispatch.
     */
    public final void post(Runnable runnable) {
        Checks.checkNotNull(runnable);
        // The executor has one thread and a FIFO queue, so tasks run one at a time in submission
        // order. submit wraps each task as a MeasurementTask.
        this.executor.submit(runnable);
    }

    public final void setExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

}
