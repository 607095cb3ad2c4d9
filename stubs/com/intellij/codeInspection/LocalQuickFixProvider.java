// Stand-in for the IntelliJ Platform's LocalQuickFixProvider: a reference (or element) that offers its own
// fixes, e.g. when it does not resolve.
package com.intellij.codeInspection;

import org.jetbrains.annotations.Nullable;

public interface LocalQuickFixProvider {
  LocalQuickFix @Nullable [] getQuickFixes();
}
