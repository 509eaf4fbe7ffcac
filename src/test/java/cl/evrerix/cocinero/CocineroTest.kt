package cl.evrerix.cocinero

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.NotificationManager
import android.content.Intent
import android.os.Vibrator
import android.provider.Settings
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CocineroTest {

    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(NotificationManager::class.java)!!
    private val mesa = "https://cocina.example.com/mesa/3"

    // Como la abre Android: la actividad de inicio del manifiesto.
    private fun iniciar(url: String? = null) = Robolectric.buildActivity(MainActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("url", url)).setup()

    private fun web(act: MainActivity) = shadowOf(act.web)
    private fun puente(act: MainActivity = iniciar().get()) = web(act).getJavascriptInterface("Puente") as Puente

    @Test fun arranca() {
        val act = iniciar().get()
        assertEquals(MainActivity.URL_APP, web(act).lastLoadedUrl)
        assertEquals("1.0", puente(act).version())
    }

    @Test fun urlDelAviso() {
        assertEquals(mesa, web(iniciar(mesa).get()).lastLoadedUrl)
        assertEquals(mesa, web(iniciar().newIntent(Intent().putExtra("url", mesa)).get()).lastLoadedUrl)
    }

    @Test fun avisosActivosYAjustes() {
        val act = iniciar().get()
        assertTrue(puente(act).avisosActivos())
        shadowOf(nm).setNotificationsEnabled(false)
        assertFalse(puente(act).avisosActivos())
        puente(act).abrirAjustesAvisos()
        val ajustes = shadowOf(act).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, ajustes.action)
        assertEquals(app.packageName, ajustes.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test fun entrarGoogle() {
        val cuenta = Account("cocinero@gmail.com", "com.google")
        shadowOf(AccountManager.get(app)).addAccount(cuenta)
        AccountManager.get(app).setAuthToken(cuenta, "audience:server:client_id:cliente", "id-token")
        val act = iniciar().get()
        for ((elegida, js) in listOf(cuenta.name to "alEntrarGoogle(\"id-token\")", null to "alEntrarGoogle(null)")) {
            puente(act).entrarGoogle("cliente")
            shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent,
                if (elegida == null) RESULT_CANCELED else RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, elegida))
            ShadowLooper.idleMainLooper()
            assertEquals(js, web(act).lastEvaluatedJavascript)
        }
    }

    @Test fun sinConexionYReintentar() {
        val act = iniciar(mesa).get()
        web(act).webViewClient.onReceivedError(act.web, -2, "sin red", mesa)
        assertTrue(web(act).lastLoadDataWithBaseURL.data.contains("Puente.reintentar()"))
        puente(act).reintentar()
        assertEquals(MainActivity.URL_APP, web(act).lastLoadedUrl)
    }

    @Test fun vibrarLimitaLaDuracion() {
        val vibrador = shadowOf(app.getSystemService(Vibrator::class.java))
        val puente = puente()
        puente.vibrar(0)
        assertEquals(50, vibrador.milliseconds)
        puente.vibrar(10000)
        assertEquals(3000, vibrador.milliseconds)
    }

    @Test fun probarAviso() {
        puente().probarAviso()
        val aviso = shadowOf(nm).allNotifications.single()
        assertEquals(Avisos.CANAL, aviso.channelId)
        assertEquals("🔔 Prueba de aviso", aviso.extras.getString("android.title"))
        val canal = nm.getNotificationChannel(Avisos.CANAL)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, canal.importance)
        assertArrayEquals(longArrayOf(0, 400, 200, 400, 200, 600), canal.vibrationPattern)
    }

    // ── Push: Robolectric crea el servicio; la prueba hace de servidores de Firebase ──
    private val push by lazy { Robolectric.buildService(ServicioPush::class.java).create().get() }

    @Test fun tokenPush() {
        assertEquals("", puente().tokenPush())
        push.onNewToken("token-1")
        assertEquals("token-1", puente().tokenPush())
    }

    @Test fun avisoPush() {
        for ((titulo, url) in listOf("Mesa 3" to MainActivity.URL_APP, "Mesa 3 otra vez" to mesa))
            push.onMessageReceived(RemoteMessage.Builder("cocina").addData("titulo", titulo)
                .addData("cuerpo", "Pedido listo").addData("url", url).addData("etiqueta", "mesa-3").build())
        val aviso = shadowOf(nm).allNotifications.single()
        assertEquals("Mesa 3 otra vez", aviso.extras.getString("android.title"))
        assertEquals("Pedido listo", aviso.extras.getString("android.text"))
        val abrir = shadowOf(aviso.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, abrir.component!!.className)
        assertEquals(mesa, abrir.getStringExtra("url"))
    }

    @Test fun avisoPushSinTitulo() {
        push.onMessageReceived(RemoteMessage.Builder("cocina").addData("cuerpo", "Pedido listo").build())
        assertEquals(app.getString(R.string.app_name), shadowOf(nm).allNotifications.single().extras.getString("android.title"))
    }
}
