/*
 * Serves two unrelated deferred actions behind one zero-argument invoke. The five-argument
 * constructor takes a case index, and for 0 or 1 invoke builds an aircraft detail panel from the
 * captured Context, RadarAc, Detail and UiSettings. The four-argument constructor fixes the index
 * at 2 and captures a WorkManager task wrapper, a work id and foreground info. invoke then
 * promotes that work to a foreground service, posts its notification and returns null. The shared
 * Object fields mean different things in each case, so their types must match the constructor that
 * set them.
 */
package com.solnora.tower.ui;

import X1.w_2;

import Y1.K_2;
import Y1.e_2;

import h2.i_2;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.work.impl.foreground.SystemForegroundService;

import com.solnora.tower.data.UiSettings;
import com.solnora.tower.radar.Detail;
import com.solnora.tower.radar.RadarAc;

import java.util.UUID;

public final class RadarSwitchFunction implements H2.a_2 {

    public final Context context;
    public final int caseIndex;
    public final Object target;
    public final Object payload;
    /**
     * Holds a UiSettings when set by the radar constructor and an X1.m_2 when set by the work
     * constructor. The work path copies its fields a, b and c into the notification id, service
     * type and notification extras.
     */
    public final Object settings;

    public RadarSwitchFunction(h2.m_2 taskWrapper, UUID workId, X1.m_2 foregroundInfo, Context context) {
        // Index 2 has no explicit case, so invoke falls past the switch to the
        // foreground-promotion path.
        this.caseIndex = 2;
        this.target = taskWrapper;
        this.payload = workId;
        this.settings = foregroundInfo;
        this.context = context;
    }

    public RadarSwitchFunction(Context context, RadarAc radarTede, Detail detail, UiSettings uiSettings, int i) {
        this.caseIndex = i;
        this.context = context;
        this.target = radarTede;
        this.payload = detail;
        this.settings = uiSettings;
    }

    @Override
    public Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                Detail detail = (Detail) this.payload;
                RadarAc radarTede = (RadarAc) this.target;
                return RadarScreenKt.aircraftDetailPanel(this.context, radarTede, detail, (UiSettings) this.settings);
            }
            case 1: {
                Detail detail = (Detail) this.payload;
                RadarAc radarTede = (RadarAc) this.target;
                return RadarScreenKt.aircraftDetailPanel2(this.context, radarTede, detail, (UiSettings) this.settings);
            }
        }
        // Moves the running work to the foreground and posts its notification.
        h2.m_2 taskWrapper = (h2.m_2) this.target;
        UUID workId = (UUID) this.payload;
        X1.m_2 foregroundInfo = (X1.m_2) this.settings;
        Context callerContext = this.context;

        // The getClass call throws NullPointerException right away if the wrapper is null.
        taskWrapper.getClass();

        String workSpecId = workId.toString();
        g2.p_2 workSpec = taskWrapper.c.h(workSpecId);
        // The work must still have a stored spec whose state value B0.a_2.a does not flag.
        // Otherwise the call throws IllegalStateException before touching the processor, so
        // nothing is moved or posted.
        if (workSpec == null || B0.a_2.a(workSpec.b)) {
            throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
        }
        e_2 processor = taskWrapper.b;
                // Holding the processor lock makes the removal from g, the wake lock setup and the
                // insertion into f one step for any other code that takes the same lock.
                synchronized (processor.k) {
                    w_2.d().e(e_2.l, "Moving WorkSpec (" + workSpecId + ") to the foreground");
                    K_2 foregroundWorkerWrapper = (K_2) processor.g.remove(workSpecId);
                    // If no wrapper is registered under this id, nothing is moved and no service
                    // is started inside the lock. The notify intent below is still sent.
                    if (foregroundWorkerWrapper != null) {
                        // The wake lock is created and acquired only when none is held yet, so
                        // repeated promotions reuse the existing lock.
                        if (processor.a == null) {
                            PowerManager.WakeLock newWakeLock = i_2.a(processor.b, "ProcessorForegroundLck");
                            processor.a = newWakeLock;
                            newWakeLock.acquire();
                        }
                        processor.f.put(workSpecId, foregroundWorkerWrapper);
                        Intent startIntent = f2.a_2.a(processor.b, J2.b_2.u(foregroundWorkerWrapper.a_3), foregroundInfo);
                        processor.b.startForegroundService(startIntent);
                    }
                }
        g2.j_2 generationalId = J2.b_2.u(workSpec);
        String dispatcherTag = f2.a_2.m;
        // Sends the notification details in a separate ACTION_NOTIFY intent to
        // SystemForegroundService. The intent carries the spec's id and generation as derived by
        // J2.b_2.u.
        Intent intent = new Intent(callerContext, SystemForegroundService.class);
        intent.setAction("ACTION_NOTIFY");
        intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.a);
        intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.b);
        intent.putExtra("KEY_NOTIFICATION", foregroundInfo.c);
        intent.putExtra("KEY_WORKSPEC_ID", generationalId.a);
        intent.putExtra("KEY_GENERATION", generationalId.b);
        callerContext.startService(intent);
                return null;
    }
}
