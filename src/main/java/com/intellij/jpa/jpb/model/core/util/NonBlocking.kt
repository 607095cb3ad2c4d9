@file:JvmName("NonBlocking")

package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.application.NonBlockingReadAction
import com.intellij.openapi.application.ReadAction
import java.util.concurrent.Callable

/**
 * A read action that does not block writes: run it with executeSynchronously, or submit it and
 * finish on the UI thread.
 */
fun <T> nonBlocking(task: () -> T): NonBlockingReadAction<T> = ReadAction.nonBlocking(Callable { task() })
