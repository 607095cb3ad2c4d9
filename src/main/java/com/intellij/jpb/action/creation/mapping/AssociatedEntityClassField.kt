/*
 * Provides a Swing panel for choosing or creating a DTO or projection class tied to an entity,
 * made of a class-reference editor field and an add button. The add button opens the DTO creation
 * dialog directly, or, for DTO_AND_PROJECTION, first shows a popup offering DTO or, in Spring Data
 * projects only, projection; the class the dialog returns goes to the ClassCreateListener. Callers
 * set entityClass and the flags before the user acts, because the dialogs and the browse popup
 * read them at that moment. The browse popup lists the entity and its DTOs or projections, writes
 * the chosen name into the field, and psiClass resolves what the field holds.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.codeInsight.navigation.PsiTargetNavigator
import com.intellij.execution.configuration.BrowseModuleValueActionListener
import com.intellij.execution.ui.ClassBrowser
import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.jpa.jpb.model.HCodeFragmentFactory
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.action.creation.projection.DtoDialogProvider
import com.intellij.jpb.action.creation.projection.ProjectionCreateDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.FixedSizeButton
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiJavaCodeReferenceCodeFragment
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.EditorTextField
import com.intellij.ui.FileColorManager
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.Dimension
import java.awt.event.ActionEvent
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.JList
import javax.swing.KeyStroke
import javax.swing.ListSelectionModel

/**
 * Panel that also acts as an AssociatedFieldCreator; includeType decides which kinds of class the
 * add button creates and the browse popup offers, and isIncludeEntity decides whether the entity
 * itself is offered in the browse popup.
 */
open class AssociatedEntityClassField(
    val project: Project,
    val targetClass: PsiClass,
    classCreateListener: ClassCreateListener,
    val includeType: IncludeType = IncludeType.DTO,
    val isIncludeEntity: Boolean = false
) : BorderLayoutPanel(), AssociatedFieldCreator {

    /**
     * Entity whose DTOs and projections are offered; while null, the dialogs get no preselected
     * class and the browse popup comes up empty.
     */
    var entityClass: PsiClass? = null
    /**
     * Built once at construction, with the directory holding the target class passed as context
     * for resolving the typed class reference.
     */
    val editorTextField: EditorTextField =
        createClassEditorField(entityClass, targetClass, targetClass.containingFile.containingDirectory)
    /**
     * Read only when the DTO dialog opens: if false in a MapStruct project, the dialog's mapper
     * field is hidden.
     */
    var isMapStructAvailable = true
    /**
     * When true, the DTO dialog hides its mapper fields whether or not MapStruct is present.
     */
    var isHiddenMapperFields = true
    open var isCreatingFromRepository = false
    /**
     * Passed to the DTO dialog to filter which entity attributes it shows; the default keeps every
     * attribute.
     */
    open val availableDtoAttributesPredicate: (EntityAttribute) -> Boolean = { true }

    init {
        val addBtn = FixedSizeButton(editorTextField).apply {
            icon = AllIcons.General.Add
            toolTipText = when (includeType) {
                IncludeType.PROJECTION -> JpaModelBundle.message("create.new.projection.class")
                IncludeType.DTO_AND_PROJECTION -> JpaModelBundle.message("create.dto.or.projection.class")
                else -> JpaModelBundle.message("create.new.dto.class")
            }
            // The listener runs on button clicks and also on Shift+Enter in the editor, because of
            // the shortcut registered at the end of init.
            addActionListener {
                val directory = targetClass.containingFile.containingDirectory
                // With no containing directory there is nowhere to create the class, so the user
                // is notified and nothing else happens.
                if (directory == null) {
                    HNotificationManager.getInstance(project).showNotification(
                        JpaModelBundle.message("director.of.class.not.found", targetClass.qualifiedName ?: "")
                    )
                    return@addActionListener
                }
                if (includeType == IncludeType.DTO_AND_PROJECTION) {
                    val actionGroup = DefaultActionGroup()
                    actionGroup.add(object :
                        AnAction(JpaBuddyBundle.message("action.create.dto.text"), null, JpbIcons.Jpa.Dto) {
                        override fun actionPerformed(e: AnActionEvent) {
                            this@AssociatedEntityClassField.createDtoDialog(
                                directory, targetClass, classCreateListener
                            )
                        }
                    })
                    // The projection entry is added only for Spring Data projects, so elsewhere
                    // the popup holds just the DTO entry.
                    if (JpaUtils.isSpringDataProject(project)) {
                        actionGroup.add(object : AnAction(
                            JpaBuddyBundle.message("action.create.projection.text"),
                            null,
                            JpbIcons.SpringData.Projection
                        ) {
                            override fun actionPerformed(e: AnActionEvent) {
                                this@AssociatedEntityClassField.createProjectionDialog(directory, classCreateListener)
                            }
                        })
                    }
                    // The popup is anchored under the add button; speed search lets the user
                    // filter its entries by typing.
                    JBPopupFactory.getInstance()
                        .createActionGroupPopup(
                            null,
                            actionGroup,
                            DataManager.getInstance().getDataContext(this@AssociatedEntityClassField),
                            JBPopupFactory.ActionSelectionAid.SPEEDSEARCH,
                            false
                        )
                        .showUnderneathOf(this@apply)
                } else {
                    // For PROJECTION as well as DTO, the button goes straight to the DTO dialog;
                    // only DTO_AND_PROJECTION offers the choice.
                    createDtoDialog(directory, targetClass, classCreateListener)
                }

            }
        }
        addToCenter(editorTextField)
        addToRight(addBtn)

        // Binds Shift+Enter in the editor field to the add button and adds the shortcut to the
        // button's tooltip.
        ActionUtils.addShortcutWithTooltipToNotifyListeners(
            editorTextField,
            addBtn,
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK)
        )
    }

    /**
     * Propagates the enabled state to every child, so the editor field and add button are disabled
     * along with the panel.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setOf("") - emptySet<String>()
        components.forEach { it.isEnabled = enabled }
    }

    private fun createProjectionDialog(directory: PsiDirectory, classCreateListener: ClassCreateListener) {
        val dialog = ProjectionCreateDialog(project, directory)
        // Preselects the current entity as the projection's source bean without triggering the
        // dialog's change handling.
        entityClass?.let { dialog.selectPojoBean(PojoBeanFactory.getBean(it), false) }
        // Only the first created class is reported, and no DTO model is passed for projections;
        // cancelling reports nothing.
        dialog.showAndGetResult()?.firstOrNull()?.let { classCreateListener.created(it, null) }
    }

    private fun createDtoDialog(directory: PsiDirectory, targetClass: PsiClass, classCreateListener: ClassCreateListener) {
        // Returns silently when the provider supplies no dialog.
        val dialog = DtoDialogProvider.INSTANCE.dtoCreateDialog(project, directory) ?: return
        dialog.showAttributesPredicate = availableDtoAttributesPredicate
        if (entityClass != null) {
            dialog.selectPojoClass(entityClass!!, false)
        }
        // When the target class is itself a MapStruct mapper, it is preselected so the new DTO is
        // wired into that mapper.
        if (MapStructUtil.isMapStructMapper(targetClass)) {
            dialog.selectMapper(targetClass, false)
        }
        if (!isMapStructAvailable && MapStructUtil.isMapStructProject(project, targetClass.module())) {
            dialog.setMapperFieldVisible(false)
        }
        if (isHiddenMapperFields) {
            dialog.hideMapperFields()
        }

        if (isCreatingFromRepository) {
            dialog.setCreatingFromRepository(true)
            // The dialog returns a predicate function, which is called here; when it holds, the
            // mutable option is forced off and the all-args constructor forced on, and both are
            // locked.
            if (dialog.isCreatingFromRepositoryPredicate()()) {
                dialog.propertyPanel.apply {
                    mutable.isEnabled = false
                    mutable.isSelected = false
                    allArgsConstructor.isEnabled = false
                    allArgsConstructor.isSelected = true
                }
            }
        }
        // The DTO model is read after the dialog closes, so the listener gets the settings the
        // user confirmed along with the first created class.
        dialog.showAndGetResult()?.firstOrNull()?.let {
            classCreateListener.created(it, dialog.getDtoModel())
        }
    }

    /**
     * Resolves the class named in the editor field, or null when the text is not a class type or
     * cannot be resolved.
     */
    val psiClass: PsiClass? get() {
        val document = editorTextField.document
        val psiDocumentManager = PsiDocumentManager.getInstance(project)
        // An uncommitted reference fragment must be committed first, or resolving would use stale
        // PSI that lags behind the typed text.
        if (psiDocumentManager.isUncommited(document)) {
            if (psiDocumentManager.getPsiFile(document) is PsiJavaCodeReferenceCodeFragment) {
                // Postponed document operations are flushed before commit; the commit itself runs
                // through invokeAndWait so it happens on the event thread even when this getter is
                // called elsewhere.
                psiDocumentManager.doPostponedOperationsAndUnblockDocument(document)
                ApplicationManager.getApplication().invokeAndWait(Runnable { psiDocumentManager.commitDocument(document) })
            }
        }
        return (HCodeFragmentFactory.getInstance(project).getMigrationType(document) as? PsiClassType)?.resolve()
    }

    override fun getBrowser(): BrowseModuleValueActionListener<*> {
        // Supplies the module for class searches: the entity's module, else the first module in
        // sorted order, else null in a project without modules.
        val computable = Computable {
            val module = entityClass?.let {
                ModuleUtilCore.findModuleForFile(it.containingFile)
            } ?: ModuleManager.getInstance(project).sortedModules.firstOrNull()
            module
        }
        return object : ClassBrowser.AppClassBrowser<EditorTextField>(project, computable) {
            override fun getText(): String {
                return editorTextField.text
            }

            /**
             * Instead of the usual class chooser, shows a popup limited to the entity and the
             * classes the service reports as its DTOs and projections.
             */
            override fun actionPerformed(e: ActionEvent?) {
                val entity = entityClass
                val fqn = entity?.qualifiedName
                val allPopupElements = mutableListOf<PsiClass>()
                // The entity is listed first, ahead of the name-sorted DTOs and projections.
                if (entity != null && isIncludeEntity) {
                    allPopupElements.add(entity)
                }
                if (fqn != null) {
                    val dtoClasses = EntityDtoService.getInstance(project).getDtosAndProjectionsForEntity(fqn)
                    val filtered = dtoClasses.filter {
                        // Interfaces count as projections: PROJECTION keeps only interfaces, DTO
                        // keeps only non-interfaces, and DTO_AND_PROJECTION keeps everything.
                        if (includeType != IncludeType.DTO_AND_PROJECTION) {
                            val isProjection = it.isInterface
                            val projectionExpected = includeType == IncludeType.PROJECTION
                            isProjection == projectionExpected
                        } else {
                            true
                        }
                    }
                    allPopupElements.addAll(filtered.sortedBy { it.name })
                }
                // Each class is wrapped in a single-element navigator, so the renderer, filter and
                // callback all read the first element of its supplier.
                JBPopupFactory.getInstance().createPopupChooserBuilder(allPopupElements.map {
                    PsiTargetNavigator(
                        listOf(it)
                    )
                })
                    .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
                    .setNamerForFiltering { it?.supplier?.get()?.firstOrNull()?.name }
                    .setRenderer(DtoClassRenderer(project))
                    .setItemChosenCallback {
                        val psiClass = it?.supplier?.get()?.firstOrNull()
                        // Choosing a class writes its qualified name into the field, where
                        // psiClass can resolve it; a class with no qualified name clears the
                        // field.
                        editorTextField.text = psiClass?.qualifiedName ?: ""
                    }
                    .setMinSize(Dimension(editorTextField.width, -1))
                    .createPopup()
                    .showUnderneathOf(editorTextField)

            }
        }
    }

    /**
     * Renders each popup entry as an icon, the simple class name and the gray package name.
     */
    class DtoClassRenderer(val project: Project) :
        ColoredListCellRenderer<PsiTargetNavigator<PsiClass>>() {
        private val colorManager = FileColorManager.getInstance(project)

        override fun customizeCellRenderer(
            list: JList<out PsiTargetNavigator<PsiClass>>,
            value: PsiTargetNavigator<PsiClass>?,
            index: Int,
            selected: Boolean,
            hasFocus: Boolean
        ) {
            if (value == null) {
                return
            }
            val psiClass = value.supplier.get().firstOrNull() ?: return
            // Prefers the entity-specific icon and falls back to the platform icon showing the
            // read-only status.
            icon = JpaUiUtil.getIconForEntity(psiClass) ?: psiClass.getIcon(Iconable.ICON_FLAG_READ_STATUS)
            append(psiClass.name ?: "")

            // For example, com.acme.dto.UserDto renders as UserDto followed by com.acme.dto in
            // gray.
            append(" ${ClassUtil.extractPackageName(psiClass.qualifiedName)}", SimpleTextAttributes.GRAY_ATTRIBUTES)

            // Classes that cannot be edited, such as library classes, get the yellow file color,
            // except on the selected row, which keeps the selection background.
            if (!selected && !psiClass.isWritable) {
                background = colorManager.getColor("Yellow")
            }
        }
    }
}
