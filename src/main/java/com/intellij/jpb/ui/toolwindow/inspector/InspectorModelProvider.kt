/*
 * An extension point that lets project-level providers map a file and its editor to an inspector
 * model, returning null when they have none for it.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ProjectExtensionPointName
import com.intellij.psi.PsiFile
import kotlin.jvm.JvmField

interface InspectorModelProvider {

  fun resolveModel(psiFile: PsiFile, editor: Editor): InspectorModel?

  companion object {
    @JvmField
    val EP_NAME: ProjectExtensionPointName<InspectorModelProvider> = ProjectExtensionPointName("com.intellij.jpb.inspectorModelResolver")
  }
}
