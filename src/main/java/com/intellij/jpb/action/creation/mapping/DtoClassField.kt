/*
 * Provides a panel that pairs a class-name editor with an add button, for picking or creating a
 * DTO class tied to entityClass. The add button, or Shift+Enter in the editor, opens a DTO
 * creation dialog prefilled with the entity and passes the created class to the
 * ClassCreateListener. The browser from getBrowser pops up the entity (when isIncludeEntity is
 * set) and its DTOs, and writes the chosen qualified name into the editor. psiClass resolves
 * whatever type the editor text currently denotes. Both the dialog and the popup read entityClass
 * when they open, so it should be set before either is used.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.codeInsight.navigation.PsiTargetNavigator
import com.intellij.execution.configuration.BrowseModuleValueActionListener
import com.intellij.execution.ui.ClassBrowser
import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.HCodeFragmentFactory
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.action.creation.projection.DtoDialogProvider
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.FixedSizeButton
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.ui.EditorTextField
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.Dimension
import java.awt.event.ActionEvent
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

class DtoClassField(
    val project: Project,
    val directory: PsiDirectory,
    classCreateListener: ClassCreateListener,
    val isIncludeEntity: Boolean = false,
    private val mapperFieldVisibleInCreateDto: Boolean = false,
) : BorderLayoutPanel(), AssociatedFieldCreator {

    /**
     * Read lazily by the dialog, browser and module lookup; while null, no class is preselected
     * and the popup has no DTOs to list.
     */
    var entityClass: PsiClass? = null

    /**
     * Property initializers run in order, so entityClass is still null here and the editor starts
     * without an entity context.
     */
    var editorTextField: EditorTextField =
        createClassEditorField(entityClass, entityClass, directory)

    /**
     * Accepts every attribute, so the creation dialog hides none.
     */
    private val availableDtoAttributesPredicate: (EntityAttribute) -> Boolean = { true }

    init {
        val addBtn = FixedSizeButton(editorTextField)
        addBtn.icon = AllIcons.General.Add
        addBtn.toolTipText = JpaModelBundle.message("create.new.dto.class")
        addBtn.addActionListener { createDtoDialog(directory, classCreateListener) }
        addToCenter(editorTextField)
        addToRight(addBtn)
        // Shift+Enter in the editor triggers the add button
        val keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK)
        ActionUtils.addShortcutWithTooltipToNotifyListeners(editorTextField, addBtn, keyStroke)
    }

    /**
     * Propagates the state to the editor and the add button, because disabling a Swing container
     * alone leaves its children enabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        components.forEach { it.isEnabled = enabled }
    }

    /**
     * Returns quietly when the provider supplies no dialog or the user cancels, and then the
     * listener is not called.
     */
    private fun createDtoDialog(directory: PsiDirectory, classCreateListener: ClassCreateListener) {
        val dialog = DtoDialogProvider.INSTANCE.dtoCreateDialog(project, directory) ?: return
        dialog.showAttributesPredicate = availableDtoAttributesPredicate
        entityClass?.let { dialog.selectPojoClass(it, false) }
        if (MapStructUtil.isMapStructProject(project)) {
            dialog.setMapperFieldVisible(mapperFieldVisibleInCreateDto)
        }
        // Only the first class the dialog returns is reported, together with the dialog's DTO
        // model.
        val createdDtoClass = dialog.showAndGetResult()?.firstOrNull()
        createdDtoClass?.let {
            classCreateListener.created(it, dialog.getDtoModel())
        }
    }

    /**
     * Reads the type the editor's code fragment resolves to; it gives null for empty text, a
     * non-class type or a name that does not resolve.
     */
    val psiClass: PsiClass? get() {
        val migrationType = HCodeFragmentFactory.getInstance(project).getMigrationType(editorTextField.document)
        return (migrationType as? PsiClassType)?.resolve()
    }

    override fun getBrowser(): BrowseModuleValueActionListener<*> {
        // Browses within the entity's module, or else the first sorted project module; with
        // neither, the supplier yields null.
        return object : ClassBrowser.AppClassBrowser<EditorTextField>(project, Computable {
            entityClass?.let { ModuleUtilCore.findModuleForFile(it.containingFile) }
                ?: ModuleManager.getInstance(project).sortedModules.firstOrNull()
        }) {
            override fun getText(): String = editorTextField.text
            override fun actionPerformed(e: ActionEvent?) {
                val entityFqn = entityClass?.qualifiedName
                val allPopupElements = mutableListOf<PsiClass>()

                // The entity itself goes first, ahead of its DTOs, which are sorted by simple
                // name.
                entityClass?.takeIf { this@DtoClassField.isIncludeEntity }?.let {
                    allPopupElements.add(it)
                }
                if (entityFqn != null) {
                    allPopupElements.addAll(
                        EntityDtoService.getInstance(project).getDtosForEntity(entityFqn)
                            .sortedBy { it.name })
                }

                // Each class gets its own single-target navigator, so the popup can filter and
                // render it by that one class.
                val dtoTargets = allPopupElements.map { PsiTargetNavigator(listOf(it)) }
                JBPopupFactory.getInstance().createPopupChooserBuilder(dtoTargets)
                    .setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION)
                    .setNamerForFiltering { it?.supplier?.get()?.firstOrNull()?.name }
                    .setRenderer(AssociatedEntityClassField.DtoClassRenderer(project))
                    .setItemChosenCallback { navigator ->
                        val dtoClass = navigator?.supplier?.get()?.firstOrNull()
                        // A chosen item that cannot be resolved clears the editor instead of
                        // leaving stale text.
                        val s = dtoClass?.qualifiedName ?: ""
                        editorTextField.text = s
                    }
                    .setMinSize(Dimension(editorTextField.width, -1)).createPopup()
                    .showUnderneathOf(editorTextField)
            }
        }
    }
}
