/*
 * Runs one deferred action, chosen by taskId, against the object passed as payload, so one
 * Runnable class serves many posted jobs. Each branch casts payload to the type it expects, so a
 * mismatched pair fails with ClassCastException only when run. The branches cover activity
 * recreation, a per-frame spring animation step that reposts itself while animations remain, emoji
 * font loading, a kiosk foreground check that reschedules itself every 15 seconds, a blocking
 * socket accept loop and several one-line UI calls. Results go out through callbacks, posted work,
 * logs or field updates on the payload, never through a return value.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.webkit.WebViewOutcomeReceiver;
import androidx.webkit.WebViewStartUp;
import androidx.webkit.WebViewStartUpCallback;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.nornera.kiosk.MainActivity;

public final class KioskTaskRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 to 18 have their own cases, and any other value falls to the
     * default branch.
     */
    public final int taskId;
    /**
     * Target of the action; its required type depends on taskId and is checked only by the cast
     * inside that branch.
     */
    public final Object payload;

    public KioskTaskRunnable(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int id = this.taskId;
        // Filled only by the kiosk foreground branch, where it stays null when the system service
        // is not an ActivityManager.
        ActivityManager am = null;
        Object payload = this.payload;
        switch (id) {
            case 0: {
                Activity activity = (Activity) payload;
                // A finishing activity is left alone, so nothing is recreated.
                if (activity.isFinishing()) return;

                Handler handler = RecreateHelper.mainHandler;
                Method relaunchMethod = RecreateHelper.relaunchMethod;
                int sdk = Build.VERSION.SDK_INT;
                // From API 28 on, the platform recreate is used directly and none of the
                // reflective fields below are read.
                if (sdk >= Build.VERSION_CODES.P) {
                    activity.recreate();
                    return;
                }

                // The handler path needs a stop method, in either variant, at every level, and on
                // API 26 and 27 it also needs the reflective relaunch method; otherwise the plain
                // recreate at the end runs.
                boolean legacyMethod = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
                boolean useHandlerRecreate = (!legacyMethod || relaunchMethod != null)
                        && (RecreateHelper.stopMethod != null || RecreateHelper.stopMethodCompat != null);

                if (useHandlerRecreate) {
                    try {
                        // Both the token and the client record must be non-null for the handler
                        // path; if either is null, control drops to the plain recreate at the end.
                        Object token = RecreateHelper.tokenField.get(activity);
                        if (token != null) {
                            Object activityClientRecord = RecreateHelper.clientRecordField.get(activity);
                            if (activityClientRecord != null) {
                                Application app = activity.getApplication();
                                // The lifecycle callback is registered, and a mode-1
                                // DelayedRunnable carrying it and the token is posted, before the
                                // relaunch call is made.
                                ActivityLifecycleCallbacks callback = new ActivityLifecycleCallbacks(activity);
                                app.registerActivityLifecycleCallbacks(callback);
                                handler.post(new DelayedRunnable(callback, token, 1, false));
                                try {
                                    if (legacyMethod) {
                                        Integer nonce = 0;
                                        Boolean isForeground = Boolean.FALSE;
                                        // Reflective relaunch on API 26 and 27, with the client
                                        // record as receiver, the token, a zero nonce, false for
                                        // every boolean argument and null for the rest.
                                        relaunchMethod.invoke(activityClientRecord, token, null, null, nonce, isForeground, null, null, isForeground, isForeground);
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    // Because this post is in finally, the mode-2 DelayedRunnable
                                    // with the application and callback is queued whether or not
                                    // the relaunch threw.
                                    handler.post(new DelayedRunnable(app, callback, 2, false));
                                }
                                return;
                            }
                        }
                    } catch (Throwable t) {
                        // fall back to a plain recreate below
                    }
                }
                // Reached when the handler path is not usable or when a null token or client
                // record skipped it.
                activity.recreate();
                return;
            }
            case 1: {
                // The payload's owner holds the scheduler; its callbacks list is walked by index
                // and may contain null slots left by animations that finished earlier.
                FrameScheduler scheduler = (FrameScheduler) ((FrameScheduler) payload).owner.delegate;
                // One timestamp serves as this pass's frame time for every animation, while each
                // animation measures elapsed time from its own previous frame.
                long uptime = SystemClock.uptimeMillis();
                ArrayList dataList = scheduler.callbacks;
                // Read separately from uptime and used only to decide whether a delayed start has
                // passed.
                long threshold = SystemClock.uptimeMillis();

                for (int i = 0; i < dataList.size(); i++) {
                    SpringAnimation anim = (SpringAnimation) dataList.get(i);
                    if (anim == null) continue;
                    TimeMap map = scheduler.delayedStartTimes;
                    // An animation whose delayed start is at or after the threshold is skipped
                    // this frame; once that time has passed, its entry is removed and it runs
                    // normally from then on.
                    Long delayedStart = (Long) map.get(anim);
                    if (delayedStart != null) {
                        if (delayedStart >= threshold) continue;
                        map.remove(anim);
                    }
                    long previousFrameTime = anim.lastFrameTime;
                    // A zero lastFrameTime marks the first frame: the time is recorded and the
                    // current value is pushed without stepping the spring, since there is no
                    // elapsed time yet.
                    if (previousFrameTime == 0L) {
                        anim.lastFrameTime = uptime;
                        anim.setValue(anim.value);
                        continue;
                    }
                    anim.lastFrameTime = uptime;
                    // A scale of 0 sets the step to Integer.MAX_VALUE milliseconds instead of
                    // dividing by zero.
                    float scale = SpringAnimation.getInstance().durationScale;
                    // Elapsed time divided by the duration scale: 16 ms at scale 0.5 gives 32.
                    long timeFactor = scale == 0.0F ? Integer.MAX_VALUE : (long) ((uptime - previousFrameTime) / scale);
                    boolean endRequested = anim.endRequested;
                    float pending = anim.pendingPosition;
                    boolean finished;
                    // An end request skips integration: any pending position becomes the final
                    // position, and the value snaps there with zero velocity.
                    if (endRequested) {
                        if (pending != Float.MAX_VALUE) {
                            anim.spring.finalPosition = pending;
                            anim.pendingPosition = Float.MAX_VALUE;
                        }
                        anim.value = (float) anim.spring.finalPosition;
                        anim.velocity = 0.0F;
                        anim.endRequested = false;
                        finished = true;
                    } else {
                        SpringForce spring = anim.spring;
                        float value = anim.value;
                        float velocity = anim.velocity;
                        // With a pending position the step is split into halves: the first half
                        // runs toward the old final position, then the pending one is adopted and
                        // the second half continues from the intermediate state. For timeFactor 33
                        // each half is 16, so the integer remainder of 1 ms is dropped.
                        if (pending != Float.MAX_VALUE) {
                            long half = timeFactor / 2L;
                            SpringResult quarter = spring.update(value, velocity, half);
                            SpringForce force = anim.spring;
                            force.finalPosition = anim.pendingPosition;
                            anim.pendingPosition = Float.MAX_VALUE;
                            SpringResult full = force.update(quarter.value, quarter.velocity, half);
                            anim.value = full.value;
                            anim.velocity = full.velocity;
                        } else {
                            SpringResult full = spring.update(value, velocity, timeFactor);
                            anim.value = full.value;
                            anim.velocity = full.velocity;
                        }
                        // Keeps the value within the finite float range, so an infinite result is
                        // clamped to plus or minus Float.MAX_VALUE.
                        anim.value = Math.max(anim.value, -Float.MAX_VALUE);
                        anim.value = Math.min(anim.value, Float.MAX_VALUE);
                        float clampedValue = anim.value;
                        float currentVelocity = anim.velocity;
                        SpringForce force = anim.spring;
                        // settled once both speed and distance to the rest position are under their thresholds
                        if (Math.abs(currentVelocity) < force.velocityThreshold
                                && Math.abs(clampedValue - (float) force.finalPosition) < force.valueThreshold) {
                            // A settled spring snaps exactly onto its final position instead of
                            // stopping at the nearby value.
                            anim.value = (float) anim.spring.finalPosition;
                            anim.velocity = 0.0F;
                            finished = true;
                        } else {
                            finished = false;
                        }
                    }
                    // Clamped again here because the end-request path bypasses the earlier clamp.
                    anim.value = Math.min(anim.value, Float.MAX_VALUE);
                    anim.value = Math.max(anim.value, -Float.MAX_VALUE);
                    // setValue runs every frame, including the last, so the snapped final value is
                    // also delivered.
                    anim.setValue(anim.value);
                    if (finished) {
                        ArrayList endListeners = anim.endListeners;
                        // A finished animation is stopped and taken off both the delayed-start map
                        // and the callback list of the shared instance.
                        anim.running = false;
                        FrameScheduler animationHandler = SpringAnimation.getInstance();
                        animationHandler.delayedStartTimes.remove(anim);
                        ArrayList callbacks = animationHandler.callbacks;
                        int indexOf = callbacks.indexOf(anim);
                        if (indexOf >= 0) {
                            // The slot is nulled rather than removed, and listDirty is set, so the
                            // index loop above is not shifted; the null slots are compacted after
                            // the loop.
                            callbacks.set(indexOf, null);
                            animationHandler.listDirty = true;
                        }
                        // Resetting to zero makes a later restart take the first-frame path
                        // instead of using a stale elapsed time.
                        anim.lastFrameTime = 0L;
                        for (int j = 0; j < endListeners.size(); j++) {
                            if (endListeners.get(j) != null) {
                                // Called once per non-null listener, with no argument naming the
                                // animation or the listener.
                                AnimationEndNotifier.notifyEnded();
                            }
                        }
                        // Null listener entries are removed from the back so the remaining indices
                        // stay valid while removing.
                        for (int j = endListeners.size() - 1; j >= 0; j--) {
                            if (endListeners.get(j) == null) {
                                endListeners.remove(j);
                            }
                        }
                    }
                }
                // Null slots are compacted only when listDirty was set by a finished animation.
                if (scheduler.listDirty) {
                    for (int i = dataList.size() - 1; i >= 0; i--) {
                        if (dataList.get(i) == null) {
                            dataList.remove(i);
                        }
                    }
                    int size = dataList.size();
                    // With no animations left on API 33 and up, the duration scale listener is
                    // unregistered and its holder cleared.
                    if (size == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        DelegateHolder holder = scheduler.durationScaleHolder;
                        DurationListener listener = (DurationListener) holder.delegate;
                        ValueAnimator.unregisterDurationScaleChangeListener(listener);
                        holder.delegate = null;
                    }
                    scheduler.listDirty = false;
                }
                // While any animation remains, a new Choreographer frame callback wrapping
                // frameRunnable is posted, so that runnable runs again on the next frame; an empty
                // list ends the chain.
                if (dataList.size() > 0) {
                    DelegateHolder frameCallbackHandler = scheduler.frameCallbackProvider;
                    KioskTaskRunnable callback3 = scheduler.frameRunnable;
                    ((Choreographer) frameCallbackHandler.delegate).postFrameCallback(new FrameCallback(callback3));
                }
                return;
            }
            case 2:
                ((CarouselLayoutManager) payload).m0();
                break;
            case 3:
                ((Expandable) payload).setExpanded(true);
                break;
            case 4:
                ((ActivityMenuHost) payload).invalidateOptionsMenu();
                break;
            case 5: {
                RunnableHolder holder = (RunnableHolder) payload;
                // Runs the pending runnable once and then clears it; a null field does nothing,
                // and if run throws, the field keeps its value.
                Runnable r = holder.pendingRunnable;
                if (r != null) {
                    r.run();
                    holder.pendingRunnable = null;
                }
                break;
            }
            case 6:
                Refresher.refresh((Refresher) payload);
                break;
            case 7: {
                ListPopup popup = (ListPopup) payload;
                // The new showing state is passed to onPopupShowingChanged before it is stored, so
                // during that call popupShowing still holds the previous state.
                boolean isPopupShowing = popup.autoCompleteView.isPopupShowing();
                popup.onPopupShowingChanged(isPopupShowing);
                popup.popupShowing = isPopupShowing;
                break;
            }
            case 8: {
                EmojiCompatState state = (EmojiCompatState) payload;
                // With no callback set, the branch returns before fetching any font, and cleanUp
                // is not called.
                synchronized (state.lock) {
                    MetadataLoaderCallback initCallback = state.callback;
                    if (initCallback == null) return;
                }
                try {
                    FontInfo fontInfo = state.fetchFontInfo();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (state.lock) {
                        }
                    }
                    // Any nonzero result code, 2 included, is turned into an exception and
                    // reported through onFailed below.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadataRepo metadataRepo;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontRequest request = state.fontRequest;
                        Context context = state.context;
                        // getClass acts as a null check: a null fontRequest throws here and takes
                        // the failure path.
                        request.getClass();
                        FontInfo[] fontInfos = {fontInfo};
                        EmojiFontProvider.beginTraceSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            // The typeface is built from the single fetched FontInfo, and its
                            // trace section is ended in finally even when creation throws.
                            typeface = TypefaceCompat.impl.createFromFontInfo(context, fontInfos, 0);
                        } finally {
                            Trace.endSection();
                        }
                        // The font file is mapped separately so its emoji metadata can be parsed;
                        // a null buffer or a null typeface is reported as a failure.
                        MappedByteBuffer buffer = CoroutineBuilders.mapFile(state.context, fontInfo.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new EmojiMetadataRepo(typeface, CoroutineUtils.parseMetadata(buffer));
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } catch (Throwable th) {
                        Trace.endSection();
                        throw th;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock rather than reusing the first
                    // read, and onLoaded runs while the lock is held.
                    synchronized (state.lock) {
                        MetadataLoaderCallback initCallback = state.callback;
                        if (initCallback != null) {
                            initCallback.onLoaded(metadataRepo);
                        }
                    }
                    // cleanUp runs after both success and failure, but not after the early return
                    // taken when no callback was set.
                    state.cleanUp();
                    return;
                } catch (Throwable t) {
                    synchronized (state.lock) {
                        MetadataLoaderCallback initCallback3 = state.callback;
                        if (initCallback3 != null) {
                            initCallback3.onFailed(t);
                        }
                    }
                    state.cleanUp();
                }
                break;
            }
            case 9: {
                KioskForegroundGuard guard = (KioskForegroundGuard) payload;
                Supplier enabled = guard.store;
                MainActivity activity = guard.host;
                // The check runs only while the store reports true and the activity is not
                // finishing; otherwise nothing is reposted and the repeating chain ends.
                if ((Boolean) enabled.get() && !activity.isFinishing()) {
                    Object am2 = activity.getSystemService(Context.ACTIVITY_SERVICE);
                    if (am2 instanceof ActivityManager) {
                        am = (ActivityManager) am2;
                    }
                    // If the service or its process list is unavailable, no relaunch is attempted,
                    // but the check is still rescheduled below.
                    if (am != null) {
                        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                        if (processes != null) {
                            String myPkg = activity.getPackageName();
                            Iterator<ActivityManager.RunningAppProcessInfo> it = processes.iterator();
                            // bring the kiosk back unless it, a USB permission dialog or the package installer is in front
                            scan:
                            while (true) {
                                // Reaching the end of the list without a match means no accepted
                                // package is in front, so MainActivity is started.
                                if (!it.hasNext()) {
                                    Intent mainIntent = new Intent(activity, MainActivity.class);
                                    // NEW_TASK allows the start from this context, while CLEAR_TOP
                                    // together with SINGLE_TOP reuses an existing MainActivity
                                    // instance instead of stacking a new one.
                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    Object result;
                                    // A failed start is caught, wrapped in a Failure and logged as
                                    // a warning; it does not stop the rescheduling.
                                    try {
                                        activity.startActivity(mainIntent);
                                        result = kotlin.Unit.INSTANCE;
                                    } catch (Throwable t) {
                                        result = new Failure(t);
                                    }
                                    Throwable error = ResultKt.exceptionOrNull(result);
                                    if (error != null) {
                                        Log.w("KioskForegroundGuard", "Kon MainActivity niet naar voorgrond brengen", error);
                                    }
                                    break;
                                }
                                ActivityManager.RunningAppProcessInfo proc = it.next();
                                int importance = proc.importance;
                                boolean isForeground = importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                                // From API 28, importance values 325 and 150 also count as in
                                // front.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    isForeground = isForeground
                                            || importance == 325
                                            || importance == 150;
                                }
                                if (isForeground) {
                                    String[] pkgs = proc.pkgList;
                                    // A process without a package list is skipped.
                                    if (pkgs == null) {
                                        continue;
                                    }
                                    for (String pkg : pkgs) {
                                        String lowerPkg = pkg.toLowerCase(Locale.ROOT);
                                        // The own package is compared exactly; the other two names
                                        // are checked against the lower-cased name with
                                        // StringsKt.contains.
                                        if (pkg.equals(myPkg)
                                                || kotlin.text.StringsKt.contains(lowerPkg, "usbpermissionactivity", false)
                                                || kotlin.text.StringsKt.contains(lowerPkg, "packageinstaller", false)) {
                                            // One matching package in any counted process is
                                            // enough to skip the relaunch for this round.
                                            break scan;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reposts the guard task after 15000 ms, so the check repeats every 15 seconds
                    // whether or not a relaunch happened.
                    guard.handler.postDelayed(guard.task, 15000L);
                }
                break;
            }
            case 10:
                ((Dismissable) payload).dismiss();
                break;
            case 11: {
                HttpRequestBuilder server = (HttpRequestBuilder) payload;
                AtomicBoolean running = server.running;
                // Loops until running is cleared. Accept errors are logged only while the flag
                // is still set, so errors after it is cleared stay silent.
                while (running.get()) {
                    Socket client = null;
                    try {
                        ServerSocket socket = server.serverSocket;
                        if (socket != null) {
                            // accept blocks until a client connects or the socket is closed; a
                            // null serverSocket leaves client null for this pass.
                            client = socket.accept();
                        }
                    } catch (SocketException e) {
                        if (running.get()) {
                            Log.w("LocalRoosterHttpServer", "accept() fout", e);
                        }
                    } catch (Exception e) {
                        if (running.get()) {
                            Log.w("LocalRoosterHttpServer", "acceptLoop fout", e);
                        }
                    }
                    if (client != null) {
                        // An accepted client is handed to the executor in a mode-4
                        // DispatchRunnable; with no live executor, the socket is closed at once so
                        // it is not left open.
                        ExecutorService pool = server.executor;
                        if (pool != null && !pool.isShutdown()) {
                            pool.execute(new DispatchRunnable(server, 4, client));
                        } else {
                            try {
                                client.close();
                            } catch (Throwable closeErr) {
                                // ignored: the connection is dropped anyway
                            }
                        }
                    }
                }
                break;
            }
            case 12:
                MaterialButton.a((MaterialButton) payload);
                break;
            case 13: {
                LifecycleObserverHolder lifecycleObserver = (LifecycleObserverHolder) payload;
                LifecycleRegistry registry = lifecycleObserver.registry;
                // ON_PAUSE is sent only when resumedCounter is zero, and ON_STOP only when
                // startedCounter is zero and a pause was already sent, so stop never comes before
                // pause.
                if (lifecycleObserver.resumedCounter == 0) {
                    lifecycleObserver.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleObserver.startedCounter == 0 && lifecycleObserver.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleObserver.stopSent = true;
                }
                break;
            }
            case 14:
                ((Refreshable) payload).refresh();
                break;
            case 15: {
                SideSheetTask settleRunnable = (SideSheetTask) payload;
                // The pending flag is cleared first. While the drag helper keeps settling,
                // runSettle is called again with the same target; once settling stops, a behavior
                // still in state 2 is moved to the target state.
                settleRunnable.pending = false;
                SideSheetBehavior behavior = (SideSheetBehavior) settleRunnable.host;
                DragHelper dragHelper = behavior.viewDragHelper;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleRunnable.runSettle(settleRunnable.targetState);
                } else if (behavior.state == 2) {
                    behavior.setStateInternal(settleRunnable.targetState);
                }
                return;
            }
            case 16:
                ((TextInputLayout) payload).editText.requestLayout();
                break;
            case 17: {
                View view = (View) payload;
                Context context = view.getContext();
                // Requests the soft keyboard for this view with SHOW_IMPLICIT, the non-forced
                // request flag.
                InputMethodManager imm = context.getSystemService(InputMethodManager.class);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            case 18:
                WebViewStartUp.b((WebViewStartUpCallback) payload);
                break;
            // Every taskId outside 0 to 18 lands here, so an unknown id is treated as having a
            // WebViewOutcomeReceiver payload.
            default:
                WebViewStartUp.a((WebViewOutcomeReceiver) payload);
                break;
        }
    }
}
