package com.ixmelia.raldafen.smartdrive.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.raldafen.smartdrive.DigitalSmartDriveRaldaFenService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Wear host's part under Robolectric, and no more: it creates the watch face service and its
 * engine as the host does, creates the Wearable listener services the manifest declares (as Play
 * services binds them), hands services started with startService to their onStartCommand, and
 * advances the host's clock. Everything else runs in the app's own classes.
 */
public class WatchHost {
    public static final int SIZE = 480;
    public static final int WATCH_BATTERY = 76;

    public final DigitalSmartDriveRaldaFenService service;
    public final CanvasWatchFaceService.Engine engine;
    private final Application application = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<>();
    /** Every intent started with startService, in order, as handed to the service. */
    public final List<Intent> startedServices = new ArrayList<>();
    private final Set<Thread> hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
    private int startId;
    /** The face the host runs; a new one replaces it, as when the user picks a face again. */
    private static WatchHost current;

    /** Starts the face: engine, surface, round insets, 480x480 surface, visible and interactive. */
    public WatchHost() {
        if (current != null) {
            current.engine.onDestroy();
            current.service.onDestroy();
        }
        current = this;
        for (ResolveInfo info : application.getPackageManager().queryIntentServices(
                new Intent("com.google.android.gms.wearable.BIND_LISTENER").setPackage(application.getPackageName()), 0)) {
            service(info.serviceInfo.name);
        }
        // The device's battery state is a sticky broadcast, as on a watch.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", WATCH_BATTERY));
        service = Robolectric.buildService(DigitalSmartDriveRaldaFenService.class).create().get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(application, DigitalSmartDriveRaldaFenService.class);
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        DataLayer.setPeerConnected(true);
        engine = service.onCreateEngine();
        SurfaceHolder holder = null;
        engine.onCreate(holder);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        engine.onSurfaceChanged(holder, 0, SIZE, SIZE);
        engine.hostSetVisible(true);
        settle();
    }

    /**
     * Ends the running face and destroys the services it created, as when the process goes; a
     * test calls it at its end, since services keep static state (BatteryStatusService's receiver).
     */
    public static void end() {
        if (current != null) {
            current.engine.onDestroy();
            current.service.onDestroy();
            for (Service running : current.services.values()) {
                running.onDestroy();
            }
            current = null;
        }
    }

    /** The listener or started service of that class, created on first use as the system does. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(String className) {
        Service running = services.get(className);
        if (running == null) {
            try {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(className)).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(className, running);
        }
        return (T) running;
    }

    /** Runs what is due: the main looper, started services and the app's own threads, until quiet. */
    public void settle() {
        int quietRounds = 0;
        for (int round = 0; quietRounds < 3; round++) {
            if (round == 100) {
                throw new IllegalStateException("the app keeps the host busy");
            }
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(application).getNextStartedService()) != null) {
                busy = true;
                startedServices.add(started);
                service(started.getComponent().getClassName()).onStartCommand(started, 0, ++startId);
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.isAlive() && !hostThreads.contains(thread) && thread.getName().startsWith("Thread-")) {
                    busy = true;
                    try {
                        thread.join(2000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            quietRounds = busy ? 0 : quietRounds + 1;
        }
    }

    /** Advances the host's clock (animations, timers) and runs what became due. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** A finished tap at (x, y), then the clock runs on until its animations end. */
    public void tap(int x, int y) {
        engine.hostTap(WatchFaceService.TAP_TYPE_TAP, x, y, 0);
        advance(3000);
    }

    /** Puts a config map at "/smartdrive_config_data" through the data layer, as the phone's relay does. */
    public void putConfig(DataMap config) {
        putItem("/smartdrive_config_data", config);
    }

    /** Puts a data item at path through the data layer, then runs what it triggers. */
    public void putItem(String path, DataMap map) {
        GoogleApiClient client = new GoogleApiClient.Builder(application).addApi(Wearable.API).build();
        client.blockingConnect(0, null);
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(map);
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest()).await();
        settle();
    }

    /** Draws one frame onto a new 480x480 bitmap. */
    public Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        engine.hostDraw(new Canvas(bitmap));
        settle();
        return bitmap;
    }

    public static void writePng(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
