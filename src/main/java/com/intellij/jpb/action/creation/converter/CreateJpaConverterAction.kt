/*
 * Structure-view action that creates a JPA attribute converter. It asks the user for converter
 * details in a dialog, passes the result to JpaConverterGenerator, and then opens the generated
 * class in an editor. The action is shown only when the selected structure node is a converter
 * section or a persistence-unit section.
 */
package com.intellij.jpb.action.creation.converter

import com.intellij.jpa.jpb.model.action.JpbElementCreationAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.action.creation.AbstractCustomTypeCreationInfo
import com.intellij.jpa.jpb.model.action.creation.converter.JpaConverterCreationInfo
import com.intellij.jpa.jpb.model.action.creation.converter.JpaConverterGenerator
import com.intellij.jpa.jpb.model.action.creation.customType.HibernateCustomTypeEditorDialog
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaConverterSection
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaConvertersSection
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitSection
import com.intellij.jpb.ui.toolwindow.structure.node2.PersistenceUnitsSection
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement

class CreateJpaConverterAction : JpbElementCreationAction() {

  companion object {
    const val ID = "JpbCreateJpaConverter"
  }

  override fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<PsiElement> {

    // The dialog is opened for the directory where the converter will be created.
    val dialog = HibernateCustomTypeEditorDialog(project, directory, null, null, true, false)
    // If the dialog returns no result, nothing is created and an empty array is returned.
    val info: AbstractCustomTypeCreationInfo = dialog.showAndGetResult() ?: return arrayOf()

    // When the generator returns null, the result is an empty array and no editor is opened.
    val pc: PsiClass = JpaConverterGenerator.getInstance(project).generate(info as JpaConverterCreationInfo) ?: return arrayOf()

    openConverter(pc, project)
    return arrayOf(pc)
  }

  /**
   * Outside the IDE project view, visibility depends only on the kind of structure node currently
   * selected.
   */
  override fun isNonIdeaViewVisibleAction(e: AnActionEvent): Boolean {
    val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)


    return selectedNode is JpaConverterSection ||
            selectedNode is JpaConvertersSection ||
            selectedNode is PersistenceUnitSection ||
            selectedNode is PersistenceUnitsSection
  }


  /**
   * Navigates to the file that contains the generated class; passing true asks the editor to take
   * focus.
   */
  private fun openConverter(psiClass: PsiClass, project: Project) {
    val entityFile = psiClass.containingFile.virtualFile
    val descriptor = OpenFileDescriptor(project, entityFile)
    descriptor.navigate(true)
  }


}
