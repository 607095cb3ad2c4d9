/*
 * Turns what the caret points at in a Java editor into an inspector model. The result can be a
 * repository method or repository, an index or unique-constraint annotation, a named query
 * annotation, or an entity attribute. Each finder takes the PSI element at the caret offset from
 * HPsiUtil and climbs to the nearest method, annotation or field. It then checks that element
 * against the module's JPA annotation names or against entity status, and returns null when
 * nothing matches. For attributes, a field or getter that carries attribute annotations is
 * preferred, and the field is the fallback.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PropertyUtil
import com.intellij.psi.util.PsiTreeUtil

class JpaJavaInspectorModelResolver : InspectorModelResolver() {
  override fun findRepository(psiFile: PsiFile, editor: Editor): InspectorModel? {
    // A file with no repository class yields null. If the caret is inside a method, that method's
    // model wins over the repository class model.
    val repositoryPsiClass = RepositorySearch.getRepositoryClass(psiFile) ?: return null
    val element = HPsiUtil.getElementAtOffset(psiFile, editor)
    val psiMethod = element?.findMethod()
    if (psiMethod != null) {
      val repositoryPsiMethod = RepositoryMethodPsi.getInstance(psiMethod)
      return RepositoryInspectorModel.getModel(repositoryPsiMethod)
    }

    return RepositoryPsi.getInstance(repositoryPsiClass)
  }

  override fun findIndex(editor: Editor, psiFile: PsiFile): InspectorModel? {
    val element: PsiElement? = HPsiUtil.getElementAtOffset(psiFile, editor)
    // Checks the element, then its direct parent, then any strict ancestor annotation. A null
    // element or no enclosing annotation ends the lookup with null.
    val psiAnnotation: PsiAnnotation = when {
      element == null -> null
      element is PsiAnnotation -> element
      element.parent is PsiAnnotation -> element.parent
      else -> PsiTreeUtil.getParentOfType(element, PsiAnnotation::class.java, true)
           } as PsiAnnotation? ?: return null

    val module: Module? = psiFile.module()
    val qualifiedName = psiAnnotation.qualifiedName
    when {
      // Both qualified names are resolved per module through getJpaFqn, so Index and
      // UniqueConstraint lead to the same index model. Any other annotation returns null.
      qualifiedName == psiFile.project.getJpaFqn(module, JpaEntityAnnotation.Index) || qualifiedName == psiFile.project.getJpaFqn(
        module,
        JpaEntityAnnotation.UniqueConstraint) -> {}

      else -> return null
    }

    // An annotation whose name attribute has no string value gives no model.
    val name = AnnotationUtil.getStringAttributeValue(psiAnnotation, "name") ?: return null
    return EntityInspectorIndexModel(name, psiAnnotation)
  }

  override fun findNamedQuery(editor: Editor, psiFile: PsiFile): InspectorModel? {
    val element: PsiElement? = HPsiUtil.getElementAtOffset(psiFile, editor)
    val psiAnnotation: PsiAnnotation = when {
      element == null -> null
      element is PsiAnnotation -> element
      element.parent is PsiAnnotation -> element.parent
      else -> PsiTreeUtil.getParentOfType(element, PsiAnnotation::class.java, true)
           } as PsiAnnotation? ?: return null
    val qualifiedName = psiAnnotation.qualifiedName

    val jpaFqn = psiFile.project.getJpaFqn(psiFile.module(), JpaEntityAnnotation.NamedQuery)
    // Only a NamedQuery annotation, by the module's JPA qualified name, is accepted.
    if (qualifiedName != jpaFqn) return null

    val name = AnnotationUtil.getStringAttributeValue(psiAnnotation, "name") ?: return null
    return EntityNamedQueryModel(name, psiAnnotation)
  }

  override fun findAttribute(psiFile: PsiFile, editor: Editor): InspectorModel? {
    val element: PsiElement = HPsiUtil.getElementAtOffset(psiFile, editor) ?: return null
    // Both lookups pass strict = false, so the element itself may be the field or class. A found
    // field takes precedence over the method branch.
    val psiField = PsiTreeUtil.getParentOfType(element, PsiField::class.java, false)
    val psiClass = PsiTreeUtil.getParentOfType(element, PsiClass::class.java, false)
    if (!EntityUtil.isEntity(psiClass)) return null
    if (psiField != null) {
      val attribute = psiField.getAttributeFromField() ?: return null
      return AttributeItem.EntityAttributeInspectorModel(attribute)
    }
    else {
      val method = element.findMethod() ?: return null
      val attribute = EntityAttributePsi.getInstance(method)
      // If the method has its own attribute annotations, its attribute is used, or null if
      // getInstance gives none. Otherwise the property's backing field supplies the attribute. For
      // example, the caret in an unannotated getName() resolves through the field name.
      if (EntityUtil.isMemberHaveAttributeAnnotations(method)) return attribute?.let { AttributeItem.EntityAttributeInspectorModel(it) }

      val relatedField = PropertyUtil.findPropertyFieldByMember(method) ?: return null
      val relatedAttribute = relatedField.getAttributeFromField() ?: return null
      return relatedAttribute.let { AttributeItem.EntityAttributeInspectorModel(it) }
    }
  }

  /**
   * Annotations on the field win first. If the field has none, an annotated getter is used. If
   * neither is annotated, the field's attribute is returned anyway.
   */
  private fun PsiField.getAttributeFromField(): EntityAttributePsi? {
    val attribute = findAttribute(this)
    if (EntityUtil.isMemberHaveAttributeAnnotations(this)) return attribute

    //try find getter
    val getterMethod = PropertyUtil.findGetterForField(this)
    if (getterMethod != null && EntityUtil.isMemberHaveAttributeAnnotations(getterMethod)) {
      return EntityAttributePsi.getInstance(getterMethod)
    }
    //fallback to field
    return attribute
  }

  override fun findAttribute(element: PsiElement): EntityAttributePsi? {
    // Only the nearest enclosing field counts, including the element itself. Methods are not
    // considered here.
    val psiField = PsiTreeUtil.getParentOfType(element, PsiField::class.java, false) ?: return null
    return EntityAttributePsi.getInstance(psiField)
  }

  /**
   * Uses the same three-step climb as the annotation lookup: the element itself, then its parent,
   * then a strict ancestor method.
   */
  private fun PsiElement.findMethod(): PsiMethod? =
    when {
      this is PsiMethod -> this
      this.parent is PsiMethod -> this.parent as PsiMethod
      else -> PsiTreeUtil.getParentOfType(this, PsiMethod::class.java, true)
    }
}
