/*
 * A dialog that asks the user for an existing class to act as a JPA entity listener and returns it
 * as a PsiClass. The class field offers completion and a browse popup, and each applies its own
 * filter on which classes it shows. The field's text drives both checking and the result.
 * doValidate accepts only text that resolves to a class in the project and library scope, and
 * createResult resolves the same text again to return that class.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.execution.application.ClassEditorField
import com.intellij.ide.util.ClassFilter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.dialog.StudioElementCreationGridDialog
import com.intellij.jpb.action.creation.projection.AbstractAttributeFieldFactory
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.InjectionUtils
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.Computable
import com.intellij.psi.JavaCodeFragment
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifier
import com.intellij.psi.search.GlobalSearchScope
import java.awt.Dimension
import javax.swing.JComponent

internal class EntityListenerDialog(entityPsi: EntityPsi) :
        StudioElementCreationGridDialog<PsiClass>(entityPsi.psiClass.project,
                entityPsi.psiClass.containingFile.containingDirectory,
                JpaBuddyBundle.message("entity.listener")) {

    /**
     * Holds the class name the user typed or picked. Both doValidate and createResult resolve its
     * text, so whatever is typed here becomes the dialog's result.
     */
    private val entityListenerClassField: ClassEditorField

    init {
        mainPanel.minimumSize = Dimension(400, 0)
        // The module supplier yields the first of the project's sorted modules, or null when the
        // project has none.
        entityListenerClassField = ClassEditorField.createClassField(project,
                Computable { ModuleManager.getInstance(project).sortedModules.firstOrNull() },
                JavaCodeFragment.VisibilityChecker { element: PsiElement?, _: PsiElement? ->
                    if (element is PsiClass &&
                            !element.hasModifierProperty(PsiModifier.PRIVATE) &&
                            !element.isAnnotationType &&
                            !element.isEnum &&
                            !element.isInterface &&
                            !with(InjectionUtils) { element.isInjectableBeanClass() } &&
                            !with(InjectionUtils) { element.isSpringTestClass() }) {
                        // A completion candidate is shown only if it is a class that is not
                        // private and is not an annotation type, enum, interface, injectable bean
                        // or Spring test class. For example, a Spring service class or an
                        // interface is hidden.
                        JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE
                    } else {
                        JavaCodeFragment.VisibilityChecker.Visibility.NOT_VISIBLE
                    }
                },
                object : AbstractAttributeFieldFactory.SpecificClassBrowser(project, null) {
                    // The browse popup drops the same kinds of classes as completion, but it does
                    // not check the private modifier. It searches GlobalSearchScope.allScope, so
                    // library classes are listed as well as project sources.
                    override fun getFilter(): ClassFilter.ClassFilterWithScope {
                        return object : ClassFilter.ClassFilterWithScope {

                            override fun isAccepted(aClass: PsiClass): Boolean {
                                return !(aClass.isAnnotationType ||
                                        aClass.isEnum ||
                                        aClass.isInterface ||
                                        with(InjectionUtils) { aClass.isInjectableBeanClass() } ||
                                        with(InjectionUtils) { aClass.isSpringTestClass() })
                            }

                            override fun getScope(): GlobalSearchScope {
                                return GlobalSearchScope.allScope(getProject())
                            }
                        }
                    }
                })

        // init() is called last, after entityListenerClassField has been assigned, so components
        // built from it, such as the row added in setupComponents, already exist.
        init()

    }

    /**
     * Focus starts in the class field, so the user can begin typing a name at once.
     */
    override fun getPreferredFocusedComponent(): JComponent = entityListenerClassField

    /**
     * Resolves the field's text as a fully qualified name in all scope. It returns null if no
     * class matches, for example when the name is misspelled.
     */
    override fun createResult(): PsiClass? {
        return JavaPsiFacade.getInstance(project).findClass(entityListenerClassField.getText(),
                GlobalSearchScope.allScope(project))
    }

    /**
     * Empty text, or text that names no class in all scope, gives the
     * "listener.class.not.selected" error. Only a name that resolves goes on to the base
     * validation.
     */
    override fun doValidate(): ValidationInfo? {
        super.validate()
        val selectedClass = entityListenerClassField.getText()
        if (selectedClass.isNotEmpty() &&
                JavaPsiFacade.getInstance(project).findClass(selectedClass,
                        GlobalSearchScope.allScope(project)) != null) {
            return super.doValidate()
        }
        return ValidationInfo(JpaModelBundle.message("listener.class.not.selected"))
    }

    /**
     * The dialog has a single labelled row, which holds the class field.
     */
    override fun setupComponents() {
        addComponent(JpaModelBundle.messageWithColon("entity.listener.class"),
                entityListenerClassField)
    }
}
