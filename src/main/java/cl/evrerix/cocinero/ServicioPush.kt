package cl.evrerix.cocinero

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** Avisos por push (mesa que llama, pedido listo) y el token del teléfono. */
class ServicioPush : FirebaseMessagingService() {

    override fun onNewToken(token: String) = Preferencias.guardarToken(this, token)

    override fun onMessageReceived(message: RemoteMessage) {
        val datos = message.data
        Avisos.mostrar(this, datos["titulo"] ?: getString(R.string.app_name), datos["cuerpo"] ?: "",
            datos["url"], datos["etiqueta"])
    }
}
