/*
 * Builds the class-name input field for one attribute row of a property form. An attribute whose
 * type is an entity gets an associated-entity class field bound to that entity's class. Any other
 * attribute gets a plain class editor field whose browser accepts every class in the whole project
 * and library scope. Subclasses supply the include type, which also sets a flag on the associated
 * field, and attributePanel must be assigned before it is read.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.execution.application.ClassEditorField
import com.intellij.execution.ui.ClassBrowser
import com.intellij.ide.util.ClassFilter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.propertyform.FormFieldFactory
import com.intellij.jpb.action.creation.mapping.AssociatedEntityClassField
import com.intellij.jpb.action.creation.mapping.ClassCreateListener
import com.intellij.jpb.action.creation.mapping.IncludeType
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaCodeFragment
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.ui.EditorTextField

abstract class AbstractAttributeFieldFactory(val project: Project) : FormFieldFactory<AttributeNodeModel> {

  abstract val includeType: IncludeType

  fun createFqnField(project: Project, attrModel: AttributeNodeModel): EditorTextField {
    val entityAttribute: EntityAttribute = attrModel.entityAttribute
    // Null when the attribute's type is not an Entity, which selects the plain class field below.
    val attrTypeClass = (entityAttribute.type as? Entity)?.psiClass

    if (attrTypeClass == null) {
      // The first sorted module gives the editor its context, the checker lets only class
      // declarations be referenced, and the browser gets no type class, so it searches everything.
      val fqnField = ClassEditorField.createClassField(
        project,
        { ModuleManager.getInstance(project).sortedModules.firstOrNull() },
        { declaration: PsiElement?, _: PsiElement? -> if (declaration is PsiClass) JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE else JavaCodeFragment.VisibilityChecker.Visibility.NOT_VISIBLE },
        SpecificClassBrowser(project, null)
      )
      return fqnField
    } else {
      // The listener is empty, so a class created from this field is not reported anywhere; the
      // final flag is false only for projections.
      val result = AssociatedEntityClassField(project, attrTypeClass, object: ClassCreateListener {
        override fun created(dtoClass: PsiClass) {
        }
      }, includeType, includeType != IncludeType.PROJECTION)
      result.entityClass = attrTypeClass
      return result.editorTextField
    }
  }

  open class SpecificClassBrowser(
    project: Project,
    private val attrTypeClass: PsiClass?
  ) : ClassBrowser<EditorTextField>(project, JpaModelBundle.message("choose.class")) {

    override fun getFilter(): ClassFilter.ClassFilterWithScope {
      return object : ClassFilter.ClassFilterWithScope {
        override fun getScope(): GlobalSearchScope = getSearchScope()
        override fun isAccepted(aClass: PsiClass?) = true
      }
    }

    protected fun getSearchScope(): GlobalSearchScope {
      // Limits browsing to where the attribute type resolves, otherwise to all project and library
      // classes.
      return (attrTypeClass?.resolveScope ?: GlobalSearchScope.allScope(project))
    }

    /**
     * Resolves a typed name within the same scope the filter uses.
     */
    override fun findClass(className: String?): PsiClass? {
      if (className == null) return null
      return JavaPsiFacade.getInstance(project).findClass(className, getSearchScope())
    }
  }

  /**
   * Reading this before a subclass or caller assigns it throws
   * UninitializedPropertyAccessException.
   */
  lateinit var attributePanel: AttributePanel
}
