/*
 * Shows a DTO class in the tree under the label from getDtoPresentationClassName instead of the
 * default class presentation.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.ClassTreeNode
import com.intellij.jpb.enp.getDtoPresentationClassName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

class DtoClassTreeNode(
    project: Project,
    value: PsiClass
) : ClassTreeNode(project, value, ViewSettings.DEFAULT) {

    /**
     * Super is not called, so only the presentable text is set, and a null value leaves the data
     * untouched.
     */
    override fun updateImpl(data: PresentationData) {
        value?.let {
            data.presentableText = getDtoPresentationClassName(it)
        }
    }
}
