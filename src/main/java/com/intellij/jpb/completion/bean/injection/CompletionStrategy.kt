/*
 * Controls when bean-injection completion adds its own lookup elements alongside the other
 * completion contributors. isCompletable filters on the typed prefix, and handle receives a
 * callback that adds the elements. Silent holds its elements back unless this is extended
 * completion or the remaining contributors produced nothing but packages. SymbolsLimit needs a
 * minimum length for all-lowercase prefixes. It adds its elements once, either when the first
 * other result arrives or after the other contributors finish.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.JavaNoVariantsDelegator
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.util.registry.Registry
import java.util.concurrent.atomic.AtomicBoolean

interface CompletionStrategy {

  fun isCompletable(result: CompletionResultSet): Boolean

  fun handle(parameters: CompletionParameters,
             result: CompletionResultSet,
             addLookupElements: () -> Unit)

  class Silent : CompletionStrategy {

    override fun isCompletable(result: CompletionResultSet): Boolean = true

    override fun handle(parameters: CompletionParameters,
                        result: CompletionResultSet,
                        addLookupElements: () -> Unit) {
      // In extended completion the own elements are added at once, and the remaining contributors
      // are not run here.
      if (parameters.isExtendedCompletion) {
        addLookupElements()
      }
      else {
        // Own elements are only offered when the other contributors found nothing but packages
        val tracker = JavaNoVariantsDelegator.ResultTracker(result)
        result.runRemainingContributors(parameters, tracker)
        if (tracker.containsOnlyPackages) addLookupElements()
      }
    }
  }

  open class SymbolsLimit: CompletionStrategy {

    /**
     * The minimum comes from the registry and defaults to 3. Subclasses may override it.
     */
    protected open val minLowercasePrefixSize: Int
      get() = Registry.intValue("jpa.buddy.registry.key.code.completion.lowercase.prefix.min.length", 3)

    companion object {
      private fun handleAddElements(completionsShown: AtomicBoolean, addLookupElements: () -> Unit) {
        // getAndSet flips the flag atomically, so within one handle call the callback runs at most
        // once, no matter how many results arrive.
        if (!completionsShown.getAndSet(true)) {
          addLookupElements()
        }
      }
    }

    override fun isCompletable(result: CompletionResultSet): Boolean {
      val prefix = result.prefixMatcher.prefix
      // all() is true for an empty prefix, so "" counts as lowercase and fails the default
      // minimum. With a minimum of 3, "re" fails and "rep" passes. "Re" and "re1" are not all
      // lowercase, so they pass.
      val allLowercase = prefix.all { it.isLowerCase() }
      return if (allLowercase) {
        prefix.length >= minLowercasePrefixSize
      }
      else {
        true
      }
    }

    override fun handle(parameters: CompletionParameters,
                        result: CompletionResultSet,
                        addLookupElements: () -> Unit) {
      val completionsShown = AtomicBoolean(false)
      try {
        // Each foreign result is passed through unchanged, and the first one also triggers the own
        // elements, so they appear together with early results.
        result.runRemainingContributors(parameters) { completionResult ->
          result.passResult(completionResult)
          handleAddElements(completionsShown, addLookupElements)
        }
      }
      catch (e: ProcessCanceledException) {
        // Cancellation must propagate, so it is rethrown. Any other exception from the remaining
        // contributors is swallowed so that the own elements are still offered.
        throw e
      }
      catch (_: Exception) {
        // ignore
      }
      // This covers the cases where the other contributors produced no results or threw. If the
      // elements were already added, this call does nothing.
      handleAddElements(completionsShown, addLookupElements)
    }
  }
}
