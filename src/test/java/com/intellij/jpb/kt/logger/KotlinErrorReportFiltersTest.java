/*
 * Runs throwables through every registered error suppressor and error mutator to check how Kotlin
 * failures are filtered. One Kotlin module error is dropped based on its message, resolution
 * failures are wrapped as plug-in exceptions, and anything else passes through unchanged.
 */
package com.intellij.jpb.kt.logger;

import com.intellij.diagnostic.PluginException;
import com.intellij.jpb.logger.ErrorMessageMutatorEP;
import com.intellij.jpb.logger.ErrorMessageSuppressorEP;

import org.jetbrains.kotlin.descriptors.InvalidModuleException;
import org.jetbrains.kotlin.utils.KotlinExceptionWithAttachments;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KotlinErrorReportFiltersTest {

  private static boolean suppressed(Throwable t) {
    // One suppressor saying yes is enough.
    return ErrorMessageSuppressorEP.Companion.getEP_NAME().getExtensionList().stream().anyMatch(it -> it.isSuppress(t));
  }

  private static Throwable mutated(Throwable t) {
    // The mutators are chained, each getting the previous one's output.
    for (ErrorMessageMutatorEP mutator : ErrorMessageMutatorEP.Companion.getEP_NAME().getExtensionList()) t = mutator.mutate(t);
    return t;
  }

  @Test
  void kotlinInvalidModuleIsSuppressedAndResolutionFailuresAreBlamedOnKotlin() {
    assertTrue(suppressed(new InvalidModuleException("ACCESSING INVALID MODULE descriptor")));
    // The same exception type with another message is still reported.
    assertFalse(suppressed(new InvalidModuleException("something else")));

    Throwable resolution = new KotlinExceptionWithAttachments("cannot resolve");
    // The wrapper keeps the original throwable, the same instance, as its cause.
    assertSame(resolution, assertInstanceOf(PluginException.class, mutated(resolution)).getCause());
    Throwable annotation = new IllegalArgumentException("kotlin/resolve/AnnotationResolverImpl.resolveAnnotationType must not be null");
    assertSame(annotation, assertInstanceOf(PluginException.class, mutated(annotation)).getCause());
    Throwable other = new IllegalArgumentException("other");
    // An unrelated exception comes back as the very object passed in.
    assertSame(other, mutated(other));
  }
}
