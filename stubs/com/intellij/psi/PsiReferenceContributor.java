// Stand-in for the IntelliJ Platform's PsiReferenceContributor: registers reference providers
// (registered in plugin.xml as <psi.referenceContributor implementation=.../>).
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar);
}
