// Stand-in for the IntelliJ Platform's ReferenceProvidersRegistry: the references that the
// plug-in's reference contributors (<psi.referenceContributor implementation=.../>) give an
// element. The contributors register their providers once, on first use.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.host.Host;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Registrations from every contributor are tried on each element whatever its language, unlike the
 * platform, which keeps a separate registrar for each language.
 */
public final class ReferenceProvidersRegistry {
  private static volatile List<PsiReferenceRegistrar.Registration> registrations;

  private ReferenceProvidersRegistry() {
  }

  /** The references of every provider whose pattern accepts the element, higher priorities first. */
  public static PsiReference @NotNull [] getReferencesFromProviders(@NotNull PsiElement context) {
    List<PsiReference> references = new ArrayList<>();
    for (PsiReferenceRegistrar.Registration registration : registrations()) {
      ProcessingContext processingContext = new ProcessingContext();
      if (registration.pattern().accepts(context, processingContext)) {
        references.addAll(List.of(registration.provider().getReferencesByElement(context, processingContext)));
      }
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }

  private static List<PsiReferenceRegistrar.Registration> registrations() {
    List<PsiReferenceRegistrar.Registration> known = registrations;
    if (known != null) return known;
    synchronized (ReferenceProvidersRegistry.class) {
      if (registrations == null) {
        PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
        List<PsiReferenceContributor> contributors = Host.getInstance().getPlugin().getExtensions("com.intellij.psi.referenceContributor", null);
        for (PsiReferenceContributor contributor : contributors) {
          contributor.registerReferenceProviders(registrar);
        }
        List<PsiReferenceRegistrar.Registration> sorted = new ArrayList<>(registrar.getRegistrations());
        sorted.sort(Comparator.comparingDouble(PsiReferenceRegistrar.Registration::priority).reversed());
        registrations = List.copyOf(sorted);
      }
      return registrations;
    }
  }
}
