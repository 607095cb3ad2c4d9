// Stand-in for the IntelliJ Platform's Kotlin forms of read and write actions and invokeLater:
// reads and writes run inline; invokeLater goes through Application.invokeLater.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

fun <T> runReadAction(runnable: () -> T): T =
    ApplicationManager.getApplication().runReadAction(Computable(runnable))

fun <T> runWriteAction(runnable: () -> T): T =
    ApplicationManager.getApplication().runWriteAction(Computable(runnable))

@Suppress("UNUSED_PARAMETER")
fun invokeLater(modalityState: ModalityState? = null, runnable: () -> Unit) {
    ApplicationManager.getApplication().invokeLater(runnable)
}
