/*
 * Exercises the registered error-report extensions: suppressors decide whether a throwable is
 * dropped, and mutators may rewrite it before it is reported. One helper asks every registered
 * suppressor, one chains every mutator, and one builds exceptions whose only stack frame names a
 * chosen class, so frame-based checks can be aimed at that class.
 */
package com.intellij.jpb.logger;

import com.intellij.diagnostic.PluginException;
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments;
import com.intellij.openapi.progress.ProcessCanceledException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ErrorReportFiltersTest {

  /**
   * True if any registered suppressor drops the throwable; anyMatch stops at the first that does,
   * and an empty extension list yields false.
   */
  private static boolean suppressed(Throwable t) {
    return ErrorMessageSuppressorEP.Companion.getEP_NAME().getExtensionList().stream().anyMatch(it -> it.isSuppress(t));
  }

  /**
   * Feeds each mutator the previous one's output in registration order, so the result can depend
   * on that order; with no mutators the input comes back unchanged.
   */
  private static Throwable mutated(Throwable t) {
    for (ErrorMessageMutatorEP mutator : ErrorMessageMutatorEP.Companion.getEP_NAME().getExtensionList()) t = mutator.mutate(t);
    return t;
  }

  /**
   * Replaces the whole stack trace with this one frame, so a filter that inspects where the
   * throwable was raised sees exactly the given class.
   */
  private static <T extends Throwable> T thrownIn(T t, String className) {
    t.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "diagnoseLengthMismatch", "StubTreeLoader.java", 1)});
    return t;
  }

  @Test
  void controlFlowAndStubCorruptionAreSuppressed() {
    assertTrue(suppressed(new ProcessCanceledException()));
    // The stub-loader exception sits inside a RuntimeException whose own frames come from this
    // test, so suppression has to reach the cause to succeed here.
    assertTrue(suppressed(new RuntimeException(thrownIn(new Exception("length mismatch"), "com.intellij.psi.stubs.StubTreeLoaderImpl"))));
    // only a plain Exception from that frame, not a subclass, and not from elsewhere
    assertFalse(suppressed(thrownIn(new IllegalStateException("length mismatch"), "com.intellij.psi.stubs.StubTreeLoader")));
    assertFalse(suppressed(thrownIn(new Exception("length mismatch"), "com.intellij.psi.impl.Other")));
  }

  @Test
  void platformReportRequestIsBlamedOnTheJavaPlugin() {
    Throwable report = new RuntimeExceptionWithAttachments("Please Report The Problem to JetBrains");
    PluginException mutatedReport = assertInstanceOf(PluginException.class, mutated(report));
    assertEquals("com.intellij.java", mutatedReport.getPluginId().getIdString());
    // The original report is kept as the cause of the PluginException rather than being replaced.
    assertSame(report, mutatedReport.getCause());

    Throwable other = new RuntimeExceptionWithAttachments("something else");
    // A message other than the report request passes through every mutator as the same instance.
    assertSame(other, mutated(other));
  }
}
