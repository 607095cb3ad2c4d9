/*
 * Supplies the extra actions shown on JPA line markers for entity classes and their attributes.
 * Each override resolves its smart pointer to PSI, wraps it in an inspector model, and asks
 * InspectorActionsProvider for its line-marker items. When any items come back, a separator is put
 * in front of them.
 */
package com.intellij.jpb.jpa

import com.intellij.jpa.JpaEntityLineMarkerActionsProvider
import com.intellij.jpa.facet.JpaModuleConfiguration
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.persistence.model.PersistentAttribute
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPsiElementPointer

class JpabLinemarkerActionsProvider : JpaEntityLineMarkerActionsProvider {
  override fun getAttributeActions(attributePointer: SmartPsiElementPointer<PsiElement>,
                                   classPointer: SmartPsiElementPointer<PsiElement>,
                                   attribute: PersistentAttribute?): Collection<AnAction> {
    // A pointer that no longer resolves gives null, and null fails the PsiMember check, so a stale
    // or non-member attribute yields no actions rather than an error.
    val attributePsi = attributePointer.element
    if (attributePsi is PsiMember) {
      return InspectorActionsProvider.getAllLineMarkerItems(
        AttributeItem.EntityAttributeInspectorModel(EntityAttributePsi.getInstance(attributePsi))
      ).addSeparatorIfNotEmpty()
    }
    return emptyList()
  }

  override fun getEntityActions(classPointer: SmartPsiElementPointer<PsiElement>, configuration: JpaModuleConfiguration?): Collection<AnAction> {
    // Same pattern as for attributes: a stale pointer or a non-class element gives an empty list.
    val entityClass = classPointer.element
    if (entityClass is PsiClass) {
      return InspectorActionsProvider.getAllLineMarkerItems(
        EntityItem.EntityInspectorModel(EntityPsi.getInstance(entityClass)),
      ).addSeparatorIfNotEmpty()
    }
    return emptyList()
  }

  /**
   * Returns a new list with a separator at index 0, so [A, B] becomes [Separator, A, B]. An empty
   * input stays empty, so no lone separator is ever added.
   */
  fun Collection<AnAction>.addSeparatorIfNotEmpty(): Collection<AnAction> =
    if (isNotEmpty())
      toMutableList().apply { add(0, Separator.create()) }
    else emptyList()
}
