/*
 * Stand-in for the Prado ad network's settings, which no registry serves: the debug-log flag.
 */
package com.kpadplayer.general.utils

object ConstantDef {
    var isDebugLogging = false
        private set

    fun setDGM(enabled: Boolean) {
        isDebugLogging = enabled
    }
}
