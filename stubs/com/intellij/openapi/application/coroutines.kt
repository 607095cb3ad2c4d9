// Stand-in for the IntelliJ Platform's coroutine forms: readAction {} runs its block inline (the
// host has no read lock), and Dispatchers.EDT is the Swing event thread when there is a display;
// without one, EDT work runs at once in the calling thread.
package com.intellij.openapi.application

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.awt.GraphicsEnvironment
import javax.swing.SwingUtilities
import kotlin.coroutines.CoroutineContext

suspend fun <T> readAction(action: () -> T): T = action()

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext
    get() = EdtDispatcher

private object EdtDispatcher : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !GraphicsEnvironment.isHeadless() && !SwingUtilities.isEventDispatchThread()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (GraphicsEnvironment.isHeadless()) block.run() else SwingUtilities.invokeLater(block)
    }

    override fun toString(): String = "EDT"
}
