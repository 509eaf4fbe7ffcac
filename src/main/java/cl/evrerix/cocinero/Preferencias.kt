package cl.evrerix.cocinero

import android.content.Context

// Datos guardados en el teléfono: el token de push.
object Preferencias {
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("cocinero", Context.MODE_PRIVATE)

    fun token(ctx: Context): String = prefs(ctx).getString("token", null) ?: ""

    fun guardarToken(ctx: Context, token: String) = prefs(ctx).edit().putString("token", token).apply()
}
