package cl.evrerix.cocinero

import android.content.Context

// Versión instalada de la app; "1" si no se puede leer.
object BuildConfigInfo {
    fun version(ctx: Context): String = try {
        // versionName may be null; any lookup failure also yields "1".
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "1"
    } catch (e: Exception) { "1" }
}
