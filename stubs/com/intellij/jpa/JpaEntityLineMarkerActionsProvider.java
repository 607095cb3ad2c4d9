// Stand-in for the Ultimate edition JPA plug-in's JpaEntityLineMarkerActionsProvider: other plug-ins add
// actions through it to the menus of that plug-in's entity and attribute gutter icons.
package com.intellij.jpa;

import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JpaEntityLineMarkerActionsProvider {
  /** Registered by a plug-in's config file that depends on the JPA plug-in, so active only while it is installed. */
  ExtensionPointName<JpaEntityLineMarkerActionsProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.jpa.entityLineMarkerActionsProvider");

  @NotNull Collection<AnAction> getEntityActions(@NotNull SmartPsiElementPointer<PsiElement> classPointer,
                                                 @Nullable JpaModuleConfiguration configuration);

  @NotNull Collection<AnAction> getAttributeActions(@NotNull SmartPsiElementPointer<PsiElement> attributePointer,
                                                    @NotNull SmartPsiElementPointer<PsiElement> classPointer,
                                                    @Nullable PersistentAttribute attribute);
}
