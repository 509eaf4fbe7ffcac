package cl.evrerix.cocinero

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import androidx.core.app.NotificationManagerCompat

/**
 * El puente que la página web invoca desde el JavaScript.
 * Notificaciones, vibrar, reintentar, y el login con Google.
 */
class Puente(private val act: MainActivity) {

    // ── Versión e identidad ──────────────────────────────────────────────────
    @JavascriptInterface fun version(): String = BuildConfigInfo.version(act)
    @JavascriptInterface fun tokenPush(): String = Preferencias.token(act)

    // ── Avisos (notificaciones del sistema) ──────────────────────────────────
    @JavascriptInterface fun avisosActivos(): Boolean =
        NotificationManagerCompat.from(act).areNotificationsEnabled()

    /**
     * Calls from the page arrive on a WebView background thread, so opening the settings is posted
     * to the UI thread.
     */
    @JavascriptInterface fun abrirAjustesAvisos() = act.runOnUiThread { act.abrirAjustesAvisos() }

    // ── Entrar con Google ────────────────────────────────────────────────────
    @JavascriptInterface fun entrarGoogle(clientId: String) = act.runOnUiThread { act.entrarGoogle(clientId) }

    // ── Reintentar cargar ─────────────────────────────────────────────────────
    @JavascriptInterface fun reintentar() = act.reintentar()

    // ── Vibración ─────────────────────────────────────────────────────────────
    // En Android 8+ la duración se limita a entre 50 y 3000 ms.
    @JavascriptInterface fun vibrar(ms: Int) {
        // If no Vibrator service is available, the call from the page does nothing.
        val v = act.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // createOneShot rejects durations that are not positive, so clamping keeps 0 or
            // negative input from throwing: 0 becomes 50 ms and 10000 becomes 3000 ms. The older
            // call below gets ms unclamped.
            v.vibrate(VibrationEffect.createOneShot(ms.toLong().coerceIn(50, 3000), VibrationEffect.DEFAULT_AMPLITUDE))
        else
            @Suppress("DEPRECATION") v.vibrate(ms.toLong())
    }

    // ── Botón "probar aviso" ─────────────────────────────────────────────────
    @JavascriptInterface fun probarAviso() =
        Avisos.mostrar(act, "🔔 Prueba de aviso", "Así te sonará cuando una mesa te llame o un pedido esté listo.", null, "prueba")
}
