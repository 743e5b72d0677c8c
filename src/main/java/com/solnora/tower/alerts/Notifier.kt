/*
 * Builds alert notifications for emergency squawks and go-arounds, posts them through Android's
 * notification system, and saves each one as an AlertEvent in the app prefs. emergency and
 * goAround turn a hit into a title and body, derive a notification id from a hash, and pass
 * everything to post. post attaches a tap intent that opens MainActivity with the airport ident,
 * posts only when canPost allows, and then always records the event.
 */
package com.solnora.tower.alerts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.solnora.tower.MainActivity
import com.solnora.tower.R
import com.solnora.tower.TowerApp
import com.solnora.tower.data.AlertEvent
import java.util.Locale

/** Posts alert notifications for emergencies and go-arounds and records each one as an event. */
object Notifier {
    const val CH_EMERGENCY = "emergency"
    const val CH_GOAROUND = "goaround"

    fun channels(ctx: Context) {
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
        nm.createNotificationChannel(
            NotificationChannel(CH_EMERGENCY, "Emergencies", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Aircraft squawking 7700, 7600 or 7500" }
        )
        nm.createNotificationChannel(
            NotificationChannel(CH_GOAROUND, "Go-arounds", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Go-arounds at your pinned airports while Tower is open" }
        )
    }

    /**
     * Below API 33 there is no runtime notification permission, so this returns true; from 33 on
     * it depends on POST_NOTIFICATIONS being granted.
     */
    fun canPost(ctx: Context): Boolean = Build.VERSION.SDK_INT < 33 ||
        ctx.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
        android.content.pm.PackageManager.PERMISSION_GRANTED

    fun emergency(ctx: Context, h: EmergencyHit) {
        val (title, body) = emergencyText(h)
        // The id hashes hex plus squawk, so a repeat alert for the same aircraft and code replaces
        // the earlier notification, while a changed code gets its own.
        post(ctx, CH_EMERGENCY, ("e${h.ac.hex}${h.ac.squawk}").hashCode(),
            title, body, h.near?.ident)
    }

    /** Title + body for an emergency alert: the squawk's meaning, aircraft, altitude and distance to the
     *  nearby airport, not just the squawk code. */
    fun emergencyText(h: EmergencyHit): Pair<String, String> {
        val title = "${h.ac.label} squawking ${h.ac.squawk}" + (h.near?.code?.let { " near $it" } ?: "")
        // Being on the ground wins over any altitude; otherwise 12500 becomes "12,500 ft" with US
        // grouping.
        val alt = if (h.ac.onGround) "on the ground" else h.ac.altFt?.let { "%,d ft".format(Locale.US, it) } ?: "altitude unknown"
        // Distance appears only when both the airport and its distance are known, rounded to whole
        // nm.
        val dist = if (h.near != null && h.nearNm != null) " · %.0f nm from %s".format(Locale.US, h.nearNm, h.near.name) else ""
        // Empty type or registration is dropped so the join leaves no stray space.
        val body = "${Squawk.meaning(h.ac.squawk)} · ${listOf(h.ac.type, h.ac.reg).filter { it.isNotEmpty() }.joinToString(" ")} · $alt$dist"
        return title to body
    }

    fun goAround(ctx: Context, g: GoAround) {
        val a = g.ac
        // at / 60_000 buckets time into whole minutes, e.g. go-arounds at 125000 and 170000 ms
        // both fall in minute 2 and share an id, so the second replaces the first.
        val hash = ("g${a.hex}${g.at / 60_000}").hashCode()
        // minAglFt is clamped at 0 since altitude minus field elevation can be negative.
        post(ctx, CH_GOAROUND, hash,
            "Go-around at ${g.airport.code}: ${a.label}",
            "Climbed out from about ${g.minAglFt.coerceAtLeast(0)} ft on final for runway ${g.runway}" +
                if (a.type.isNotEmpty()) " · ${a.type}" else "",
            g.airport.ident)
    }

    fun post(ctx: Context, channel: String, id: Int, title: String, body: String, airportIdent: String?) {
        val prefs = TowerApp.get(ctx).prefs
        // The notification id doubles as the request code, so each alert keeps its own intent, and
        // FLAG_UPDATE_CURRENT refreshes the extra when an id repeats.
        val open = PendingIntent.getActivity(ctx, id,
            Intent(ctx, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                if (airportIdent != null) putExtra("airport", airportIdent)
            }, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val n = NotificationCompat.Builder(ctx, channel)
            .setSmallIcon(R.drawable.ic_stat_tower)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(open)
            .setAutoCancel(true)
            // emergencies get high priority, go-arounds the default
            .setPriority(if (channel == CH_EMERGENCY) NotificationCompat.PRIORITY_HIGH
                         else NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .build()
        // the event is recorded even when the notification can't be posted
        if (canPost(ctx)) {
            // Any exception from notify is swallowed, so the event below is still saved.
            runCatching {
                NotificationManagerCompat.from(ctx).notify(id, n)
            }
        }
        prefs.addEvent(AlertEvent(
            System.currentTimeMillis(), channel, title, body, "", airportIdent ?: ""))
    }
}
