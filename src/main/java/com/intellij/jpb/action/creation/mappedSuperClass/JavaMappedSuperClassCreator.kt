/*
 * Handles the Java-specific steps of moving entity members into a new mapped superclass.
 * changeSettersReturnTypes retargets type references inside the moved members through four
 * renames, addMemberInfo expands a member into its property's field and accessors, and annotations
 * are replaced by parsing text.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.core.backend.ed.annotation.AnnotationRenderer
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.JavaAnnotationRenderer
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.util.generateUniqueClassName
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.jpa.jpb.model.util.rename
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.refactoring.util.classMembers.MemberInfo

class JavaMappedSuperClassCreator(project: Project) : MappedSuperClassCreator(project) {
  override fun changeSettersReturnTypes(
    targetClass: PsiClass,
    parentClass: PsiClass,
    movedMembers: Set<PsiMember>
  ) {
    val extractedEntityName = parentClass.name!!
    val newSuperEntityName = targetClass.name!!

    val newContainingDirectory = targetClass.containingFile.containingDirectory
    val uniqueName = generateUniqueClassName(newContainingDirectory, getPackage(targetClass), "Tmp")
    // Only moved members still declared in parentClass, matched by qualified name, limit the scope
    // of the second rename.
    val currentMembers = movedMembers.filter { member ->
      member.containingClass?.qualifiedName == parentClass.qualifiedName
    }
    val scope = LocalSearchScope(currentMembers.toTypedArray())

    // Swap the class names inside the moved members via a temporary name
    rename(targetClass, uniqueName, LocalSearchScope(targetClass))
    // Example: with parent "Order" and target "Base", the target becomes the Tmp name, and Order
    // references inside the moved members become "Base". Order is then renamed to "Order" with an
    // empty scope, and the target returns to "Base".
    rename(parentClass, newSuperEntityName, scope)
    rename(parentClass, extractedEntityName, LocalSearchScope.EMPTY)
    rename(targetClass, newSuperEntityName, LocalSearchScope(targetClass))
  }

  override fun addMemberInfo(psiMember: PsiMember, superEntity: Entity, members: MutableList<MemberInfo>) {
    if (psiMember is PsiMethod && psiMember.isPhysical) members.add(MemberInfo(psiMember))

    val psiField = PropertyUtilBase.findPropertyFieldByMember(psiMember) ?: return
    val getter = PropertyUtilBase.findGetterForField(psiField)
    // An accessor is added if it exists in source or superEntity reports no Lombok accessor of
    // that kind. The field is always added.
    if (getter != null && (getter.isPhysical || !superEntity.isLombokGetter())) {
      members.add(MemberInfo(getter))
    }
    val setter = PropertyUtilBase.findSetterForField(psiField)
    if (setter != null && (setter.isPhysical || !superEntity.isLombokSetter())) {
      members.add(MemberInfo(setter))
    }
    members.add(MemberInfo(psiField))
  }

  /**
   * Java needs no rewriting, so the name is used unchanged as the annotation text.
   */
  override fun prepareAnnotationText(annotationFqn: String): String = annotationFqn

  override fun replaceAnnotation(psiClass: PsiClass, oldAnnotation: PsiAnnotation, newAnnotationFqn: String) {
    val elementFactory = JavaPsiFacade.getElementFactory(project)
    val annotation = elementFactory.createAnnotationFromText(newAnnotationFqn, psiClass)
    oldAnnotation.replace(annotation)
  }

  override fun getAnnotationRenderer(): AnnotationRenderer = JavaAnnotationRenderer()
}
