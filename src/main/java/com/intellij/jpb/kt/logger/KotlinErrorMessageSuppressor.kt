/*
 * Tells the error logger to suppress an InvalidModuleException only when its message contains
 * "Accessing invalid module", ignoring case.
 */
package com.intellij.jpb.kt.logger

import com.intellij.jpb.logger.ErrorMessageSuppressorEP
import org.jetbrains.kotlin.descriptors.InvalidModuleException

class KotlinErrorMessageSuppressor : ErrorMessageSuppressorEP {
  override fun isSuppress(t: Throwable): Boolean {
    return when {
      t is InvalidModuleException && t.message?.contains("Accessing invalid module", ignoreCase = true) == true -> true
      else -> false
    }
  }
}
