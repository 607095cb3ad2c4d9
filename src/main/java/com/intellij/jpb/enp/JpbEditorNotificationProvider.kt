/*
 * Base class for editor notification providers that show a panel above a file's editor only when
 * the project is indexed and not disposed, the file resolves to a valid writable PSI file, and its
 * module passes the dependency check. collectNotificationData runs these checks and returns a
 * per-editor factory. Subclasses supply the panel through createNotificationPanel and may change
 * visibility by overriding isVisibleByProjectDependency, which defaults to a JPA-project check.
 */
package com.intellij.jpb.enp

import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.ui.EditorNotificationProvider
import java.util.function.Function
import javax.swing.JComponent

abstract class JpbEditorNotificationProvider : EditorNotificationProvider, DumbAware {

    override fun collectNotificationData(
        project: Project,
        file: VirtualFile
    ): Function<in FileEditor, out JComponent?> {
        val psiFile = PsiManager.getInstance(project).findFile(file) ?: return empty()
        // The provider is DumbAware, so it is also called during indexing, and this explicit dumb
        // check makes it show nothing until indexing ends.
        if (DumbService.isDumb(project) ||
            project.isDisposed ||
            !psiFile.isValid ||
            !psiFile.isWritable ||
            !isVisibleByProjectDependency(project, psiFile.module())
        ) {
            return empty()
        }

        // A separate panel is built for each editor of the file. A null panel shows nothing.
        return Function { this.createNotificationPanel(psiFile) }
    }

    private fun empty(): Function<in FileEditor, out JComponent?> {
        return Function { null }
    }

    /**
     * 通知依赖配置
     */
    protected open fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean {
        return JpaUtils.isJpaProject(project, module)
    }

    /**
     * 创建通知组件(null 表示不显示)
     */
    abstract fun createNotificationPanel(psiFile: PsiFile): JComponent?
}
