/*
 * Exposes the JpbCreateJpaRepository action as an intention. Beyond the wrapper's own availability
 * check, it requires a selected class at the caret that is not an embeddable.
 */
package com.intellij.jpb.intention

import com.intellij.jpa.jpb.model.util.ActionIntentionWrapper
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class CreateRepositoryIntention : ActionIntentionWrapper(3, { ActionManager.getInstance().getAction("JpbCreateJpaRepository") }) {

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        if (!super.isAvailable(project, editor, file)) {
            return false
        }

        // If the editor or the file is null, there is no class and the intention is unavailable.
        val pc = editor?.let { file?.let { f -> SUastUtils.getSelectedClass(f, it) } }
        return if (pc == null) {
            false
        } else !EntityUtil.isEmbeddable(pc)

    }

}
