/*
 * Posts high-priority notifications that play the app's bell sound and vibrate, and open
 * MainActivity when tapped. mostrar first makes sure the channel exists through crearCanal, then
 * builds a PendingIntent and the notification, both keyed by the hash of etiqueta, or of titulo
 * when etiqueta is null.
 */
package cl.evrerix.cocinero

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Notificaciones para el cocinero, con sonido de timbre y vibración.
 */
object Avisos {

    const val CANAL = "avisos_cocinero"

    /** Crea el canal con sonido de timbre + vibración. */
    fun crearCanal(ctx: Context) {
        // Channels exist only from API 26; on older versions the sound and vibration set on the
        // builder below apply instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val sonido = Uri.parse("android.resource://${ctx.packageName}/${R.raw.timbre}")
        val canal = NotificationChannel(
            CANAL,
            ctx.getString(R.string.canal_avisos),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = ctx.getString(R.string.canal_avisos_desc)
            setSound(
                sonido,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            enableVibration(true)
            // Alternates off and on durations in milliseconds: start at once, buzz 400, pause 200,
            // buzz 400, pause 200, buzz 600.
            vibrationPattern = longArrayOf(0, 400, 200, 400, 200, 600)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            enableLights(true)
        }
        // Runs on every notice; creating a channel with an id that already exists does not change
        // that channel's sound or vibration.
        ctx.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(canal)
    }

    fun mostrar(
        ctx: Context,
        titulo: String,
        cuerpo: String,
        url: String?,
        etiqueta: String?
    ) {
        crearCanal(ctx)

        // Al tocar: abrir la app (con la url del aviso, si la hay).
        val intentApp = Intent(ctx, MainActivity::class.java).apply {
            // NEW_TASK lets a non-activity context start the activity; SINGLE_TOP reuses
            // MainActivity if it is already on top.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (!url.isNullOrBlank()) putExtra("url", url)
        }
        // Notices with the same key share a request code, so FLAG_UPDATE_CURRENT replaces the
        // earlier intent's url extra.
        val pi = PendingIntent.getActivity(
            ctx,
            (etiqueta ?: titulo).hashCode(),
            intentApp,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notif = NotificationCompat.Builder(ctx, CANAL)
            .setSmallIcon(R.drawable.ic_aviso)
            .setColor(ctx.getColor(R.color.oro))
            .setContentTitle(titulo)
            .setContentText(cuerpo)
            .setStyle(NotificationCompat.BigTextStyle().bigText(cuerpo))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSound(Uri.parse("android.resource://${ctx.packageName}/${R.raw.timbre}"))
            .setVibrate(longArrayOf(0, 400, 200, 400, 200, 600))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()

        try {
            // The same key gives the same id, so a notice with etiqueta "mesa" replaces the one
            // already shown with that etiqueta.
            NotificationManagerCompat.from(ctx)
                .notify((etiqueta ?: titulo).hashCode(), notif)
        } catch (e: SecurityException) {
            // Sin permiso de notificaciones: se omite.
        }
    }
}
