/*
 * Inspector editor for the type returned by a repository method. Its read-only field navigates to
 * the resolved return type. Its extensions open a projection-creation dialog, shown only in Spring
 * Data projects, or a dialog where a type is typed in. Both paths end in migrateEntityType, which
 * runs a change-signature refactoring on the method and then cancels cell editing. Each action
 * reads the repository method afresh from the current property item.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.icons.AllIcons
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.jpa.jpb.model.HCodeFragmentFactory
import com.intellij.jpa.jpb.model.core.ParentDisposable
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.action.creation.projection.ProjectionCreateDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.wrapGenericTypes
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.JavaCodeFragment
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.refactoring.changeSignature.ChangeSignatureProcessor
import com.intellij.refactoring.changeSignature.ParameterInfoImpl
import com.intellij.ui.EditorTextField
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.fields.ExtendableTextField
import com.intellij.util.ui.components.BorderLayoutPanel
import javax.swing.Icon
import javax.swing.JComponent

/**
 * Provides editor for JPA entity or projection type
 */
class JpaEntityOrProjectionEditor(project: Project) : TextFieldEditor<TextFieldWithBrowseButton>(project) {

    override fun createEditorComponent(): TextFieldWithBrowseButton {
        return EntityOrProjectionField()
    }

    private fun getRepositoryMethod(): RepositoryMethodPsi? {
        // Null when no property item is set, and every action below then stops quietly.
        return (myPropertyItem?.model as com.intellij.jpb.ui.toolwindow.inspector.RepositoryInspectorModel?)?.repositoryPsi
    }

    /**
     * Builds the new return type text with wrapGenericTypes from the chosen FQN and the method's
     * async and wrapper type names, either of which may be null. The text is parsed with the
     * method as context.
     */
    private fun migrateEntityType(repoPsiMethod: PsiMethod, entityTypeFqn: String) {
        val psiFactory = PsiElementFactory.getInstance(project)

        val repoMethod = RepositoryMethodPsi.getInstance(repoPsiMethod)
        val async = repoMethod.asyncType?.fqn
        val wrapper = repoMethod.wrapType?.fqn
        val type = psiFactory.createTypeFromText(wrapGenericTypes(async, wrapper, entityTypeFqn), repoPsiMethod)

        // Keeps the method name and parameters and changes only the return type; false means no
        // delegate is generated, and null keeps the visibility.
        val processor = ChangeSignatureProcessor(
            project,
            repoPsiMethod,
            false,
            null,
            repoPsiMethod.name,
            type,
            ParameterInfoImpl.fromMethod(repoPsiMethod)
        )
        processor.run()
        // Runs after the refactoring has finished, ending editing of the cell.
        this@JpaEntityOrProjectionEditor.cancelCellEditing()
    }

    inner class EntityOrProjectionField : TextFieldWithBrowseButton(null, ParentDisposable.getInstance(project)) {

        override fun getDefaultIcon(): Icon {
            return AllIcons.General.ArrowRight
        }

        override fun getHoveredIcon(): Icon {
            return AllIcons.General.ArrowRight
        }

        override fun getIconTooltip(): String {
            return JpaBuddyBundle.message("tooltip.go.to")
        }

        init {
            // A click on the arrow icon navigates to the type rather than opening a chooser.
            addActionListener { goToType() }

            (childComponent as ExtendableTextField).also { field ->
                field.isEditable = false
                if (JpaUtils.isSpringDataProject(project)) {
                    field.addExtension(ExtensionAction.createExtension(CreateProjectionAction()))
                }
                field.addExtension(ExtensionAction.createExtension(ChangeTypeAction()))
            }
        }

        inner class ChangeTypeAction : ExtensionAction(
            AllIcons.Actions.Edit, AllIcons.Actions.Edit,
            JpaBuddyBundle.message("action.description.migration")
        ) {
            override fun getAction(): Runnable {
                return Runnable {
                    // Stops if there is no repository method or no return type. Otherwise the
                    // dialog starts from that type and migrates the same method on commit.
                    val method = this@JpaEntityOrProjectionEditor.getRepositoryMethod() ?: return@Runnable
                    val returnType = method.returnType ?: return@Runnable
                    val dialog = MigrateTypeDialog(returnType, method.psiMethod)
                    dialog.show()
                }
            }
        }

        inner class CreateProjectionAction : ExtensionAction(
            AllIcons.General.Add, AllIcons.General.Add,
            JpaBuddyBundle.message("action.description.create.projection")
        ) {
            override fun getAction(): Runnable {
                return Runnable {
                    val method = this@JpaEntityOrProjectionEditor.getRepositoryMethod() ?: return@Runnable
                    val repoPsiMethod = method.psiMethod
                    // The projection dialog is opened on the repository file's own directory.
                    val repoPackage: PsiDirectory = repoPsiMethod.containingFile.containingDirectory
                    val project = this@JpaEntityOrProjectionEditor.project
                    val dialog = ProjectionCreateDialog(project, repoPackage)

                    val repoClass: PsiClass = repoPsiMethod.containingClass!!
                    // Stops when the repository's domain entity is not found, because the dialog
                    // is pre-selected with that entity's bean.
                    val entityClass = RepositorySearch.getInstance(project).getDomainClass(repoClass) ?: return@Runnable
                    val entityBean = PojoBeanFactory.getBean(entityClass)
                    dialog.selectPojoBean(entityBean, false)

                    // A null list or a null last element leaves the method unchanged. Only the
                    // last class is used: for [A, B] the method is migrated to B.
                    val entityClasses: List<PsiClass?>? = dialog.showAndGetResult()
                    if (entityClasses != null) {
                        val selectedEntityClass: PsiClass? = entityClasses.lastOrNull()
                        if (selectedEntityClass != null) {
                            this@JpaEntityOrProjectionEditor.migrateEntityType(repoPsiMethod, selectedEntityClass.qualifiedName!!)
                        }
                    }
                }
            }
        }

        private fun goToType() {
            val method = this@JpaEntityOrProjectionEditor.getRepositoryMethod() ?: return
            // Resolution and navigation run later on the UI thread. A return type that is not a
            // class type, such as a primitive or an array, or that does not resolve, leads
            // nowhere.
            ApplicationManager.getApplication().invokeLater {
                val returnType: PsiType = method.returnType ?: return@invokeLater
                if (returnType is PsiClassType) {
                    val resolved: PsiClass? = returnType.resolve()
                    resolved?.navigate(true)
                }
            }
        }

    }

    /**
     * Dialog that pre-fills a type field with the current return type and, on commit, migrates the
     * method to the type entered.
     */
    inner class MigrateTypeDialog(val type : PsiType, private val repoPsiMethod : PsiMethod) : HDialogWrapper(project) {

        private lateinit var typeField: EditorTextField

        init {
            title = JpaBuddyBundle.message("dialog.title.entity.projection.type.migration")
            // Called after the title is set; it builds the content through createCenterPanel.
            init()
        }

        override fun createCenterPanel(): JComponent {
            val psiModule = repoPsiMethod.containingFile.containingDirectory
            // The fragment is created in the method's directory, and the checker marks only
            // classes as visible.
            val typeDocument = HCodeFragmentFactory.getInstance(project).createTypeCodeDocument(psiModule)
            { declElement, _ ->
                when (declElement) {
                    is PsiClass -> JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE
                    else -> JavaCodeFragment.VisibilityChecker.Visibility.NOT_VISIBLE
                }
            }
            typeField = EditorTextField(typeDocument, project, JavaFileType.INSTANCE)
            // Canonical text shows the fully qualified form, e.g. java.util.List<p.Owner> for
            // List<Owner> with Owner in package p.
            typeField.text = type.canonicalText

            return BorderLayoutPanel().also {
                it.addToTop(
                    JBLabel(
                        JpaBuddyBundle.message(
                            "label.migrate.entity.projection.type.repositoryMethodTo",
                            repoPsiMethod.name, type.presentableText
                        )
                    )
                )
                it.addToCenter(typeField)
            }
        }

        /**
         * Blank text and text that yields no migration type are each reported on the field,
         * blocking confirmation.
         */
        override fun doValidate(): ValidationInfo? {
            val typeText = typeField.text
            if (typeText.isNullOrBlank()) {
                return ValidationInfo(JpaBuddyBundle.message("field.required", "Type"), typeField)
            }
            getEntityType() ?: return ValidationInfo(
                JpaBuddyBundle.message("dialog.message.entity.projectionTypeInvalid"),
                typeField
            )
            return null
        }

        private fun getEntityType(): PsiType? {
            val codeFragmentFactory = HCodeFragmentFactory.getInstance(project)
            return codeFragmentFactory.getMigrationType(typeField.document)
        }

        override fun commit() {
            // The non-null assertion relies on doValidate having already rejected text for which
            // getEntityType returns null.
            val migrationType = getEntityType()!!
            migrateEntityType(repoPsiMethod, migrationType.canonicalText)
        }

    }

}
