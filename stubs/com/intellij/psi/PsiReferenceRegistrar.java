// Stand-in for the IntelliJ Platform's PsiReferenceRegistrar: where reference contributors register
// their providers, each with the pattern of the elements it serves.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PsiReferenceRegistrar {
  public static final double DEFAULT_PRIORITY = 0.0;

  /** A provider and the pattern of the elements it serves. */
  public record Registration(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider, double priority) {
  }

  private final List<Registration> registrations = new ArrayList<>();

  public void registerReferenceProvider(@NotNull ElementPattern<? extends PsiElement> pattern, @NotNull PsiReferenceProvider provider,
                                        double priority) {
    registrations.add(new Registration(pattern, provider, priority));
  }

  public @NotNull List<Registration> getRegistrations() {
    return registrations;
  }
}
