/*
 * Chooses the automatic renamer for a rename. It falls back to the plain getter/setter renamer
 * unless the element sits in a field of an entity class that has a qualified name. For such
 * fields, it gathers DTO and projection fields with the same name plus matching entity-view
 * accessors, and hands them to AutomaticEntityAttributeRenamer. The option it exposes is stored as
 * the inverse of the platform's rename-accessors setting.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.isGetter
import com.intellij.jpa.jpb.model.util.isSetter
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.entity.EntityViewSearcher
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.SUastUtils
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.PsiParameter
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.PsiField
import com.intellij.refactoring.JavaRefactoringSettings
import com.intellij.refactoring.rename.naming.AutomaticGetterSetterRenamer
import com.intellij.refactoring.rename.naming.AutomaticGetterSetterRenamerFactory
import com.intellij.refactoring.rename.naming.AutomaticRenamer
import com.intellij.usageView.UsageInfo

open class AutomaticEntityAttributeRenamerFactory : AutomaticGetterSetterRenamerFactory() {
    override fun getOptionName() = JpaBuddyBundle.message("refactoring.rename.dto.fields")

    /**
     * This is reported as enabled exactly when the accessor-renaming setting is off. setEnabled
     * writes the negation, so both flags stay in step.
     */
    override fun isEnabled() = !JavaRefactoringSettings.getInstance().isToRenameAccessors

    override fun setEnabled(enabled: Boolean) {
        JavaRefactoringSettings.getInstance().isToRenameAccessors = !enabled
    }

    override fun createRenamer(element: PsiElement, newName: String, usages: MutableCollection<UsageInfo>?): AutomaticRenamer {
        val defaultRenamer = AutomaticGetterSetterRenamer(element, newName)
        // Because the search is not strict, a PsiField element matches itself. An element nested
        // in a field resolves to that field.
        val psiField = PsiTreeUtil.getParentOfType(element, PsiField::class.java, false) ?: return defaultRenamer

        val containingClass = SUastUtils.getContainingClass(element) ?: return defaultRenamer
        val entityPsiClass = containingClass
        if (!EntityUtil.isEntity(entityPsiClass))
            return defaultRenamer
        val entityFqn = entityPsiClass.qualifiedName ?: return defaultRenamer

        val entityDtoService = EntityDtoService.getInstance(element.project)
        // Only DTO fields whose name equals the entity field's name are kept. In the renamer they
        // therefore get exactly newName.
        val dtoFields = entityDtoService.getDtosAndProjectionsForEntity(entityFqn)
            .flatMap { entityDtoService.getCorrespondingDtoFields(entityPsiClass, it, psiField) }
            .filter { it.name == psiField.name }

        val instance = EntityViewSearcher.getInstance(element.project)
        // Entity views are searched in the scope covering the whole project plus its libraries.
        val scope = GlobalSearchScope.allScope(element.project)
        val entityViews = instance.getEntityViewsForEntity(entityFqn, scope)
        val entityViewsElementsToRename = entityViews
            .flatMap { getEntityViewElementsToRename(it, psiField.name) }
        // Only named elements can be renamed, so anything else is dropped here.
        return AutomaticEntityAttributeRenamer(
            element,
            newName,
            (dtoFields + entityViewsElementsToRename).filterIsInstance<PsiNamedElement>()
        )
    }

    /**
     * Picks entity-view accessors for entityFieldName. Methods annotated with Mapping are skipped,
     * and getters whose property name matches are kept. A matching setter is kept only if there is
     * no getter for that property or the getter lacks Mapping.
     */
    private fun getEntityViewElementsToRename(entityClass: PsiClass, entityFieldName: String): List<PsiElement> {
        return entityClass.methods.filter { m ->
            if (m.hasAnnotation("com.blazebit.persistence.view.Mapping")) {
                false
            } else if (isGetter(m) && PropertyUtilBase.getPropertyNameByGetter(m) == entityFieldName) {
                true
            } else if (isSetter(m)) {
                val propertyName = PropertyUtilBase.getPropertyNameBySetter(m)
                if (propertyName == entityFieldName) {
                    val method = PropertyUtilBase.findPropertyGetter(m.containingClass, propertyName, false, true)
                    method == null || !method.hasAnnotation("com.blazebit.persistence.view.Mapping")
                } else
                    false
            } else
                false
        }.flatMap { m ->
            val parameter = m.parameters.firstOrNull() as? PsiParameter
            // For setName(String name) on field "name", both the parameter and the method are
            // returned, so the parameter is renamed along with the setter.
            if (isSetter(m) && parameter != null && parameter.name == entityFieldName)
                listOf(parameter, m)
            else
                listOf(m)
        }
    }
}
