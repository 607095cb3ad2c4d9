/*
 * Reclassifies three kinds of Kotlin analysis failure so they are reported against the plugin with
 * id org.jetbrains.kotlin, keeping the original as the cause. Any other throwable is returned
 * unchanged.
 */
package com.intellij.jpb.kt.logger

import com.intellij.diagnostic.PluginException
import com.intellij.jpb.logger.ErrorMessageMutatorEP
import com.intellij.openapi.extensions.PluginId
import org.jetbrains.kotlin.utils.KotlinExceptionWithAttachments

/**
 * Wraps known Kotlin plugin resolution failures into a PluginException attributed to the Kotlin plugin.
 */
internal class IdeaResolutionExceptionMutator : ErrorMessageMutatorEP {
  override fun mutate(t: Throwable): Throwable {
    return when {
      // The resolution exception is matched by its exact qualified class name rather than by type,
      // so its subclasses do not match.
      t is KotlinExceptionWithAttachments || t.javaClass.name == "org.jetbrains.kotlin.idea.caches.resolve.KotlinIdeaResolutionException" -> {
        PluginException(t.message ?: "", t, PluginId.findId("org.jetbrains.kotlin"))
      }
      // Only an AssertionError whose topmost stack frame is errorInSdkResolver in that reporter
      // class qualifies. An empty stack trace yields null, which fails the == true test.
      t is AssertionError && t.stackTrace.firstOrNull()?.run { className == "org.jetbrains.kotlin.analyzer.DiagnoseUnknownModuleInfoReporter" && methodName == "errorInSdkResolver" } == true -> {
        PluginException(t.message ?: "", t, PluginId.findId("org.jetbrains.kotlin"))
      }
      // The message match ignores case, and a null message fails the check.
      t is IllegalArgumentException && t.message?.contains("kotlin/resolve/AnnotationResolverImpl.resolveAnnotationType must not be null", ignoreCase = true) == true -> {
        PluginException(t.message ?: "", t, PluginId.findId("org.jetbrains.kotlin"))
      }
      else -> t
    }
  }
}
