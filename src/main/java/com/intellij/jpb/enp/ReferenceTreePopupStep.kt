/*
 * Popup step for a references tree, optionally titled, in which only attribute-level reference
 * nodes can be picked, and choosing one navigates to its member.
 */
package com.intellij.jpb.enp

import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferenceAttributeSection
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferenceToSection
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferencedBySection
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseTreePopupStep
import com.intellij.psi.PsiMember
import com.intellij.util.PsiNavigateUtil

class ReferenceTreePopupStep(project: Project, showTitle: Boolean, structure: ReferenceTreeStructure) :
    BaseTreePopupStep<Any>(
        project,
        if (showTitle) JpaModelBundle.message("references") else null,
        structure
    ) {

    override fun isSelectable(node: Any, userData: Any): Boolean {
        if (userData is NodeDescriptor<*>) {
            // The "references to" and "referenced by" section headers only group nodes and cannot
            // be chosen. Any other descriptor is selectable only if it is a
            // ReferenceAttributeSection.
            if (userData is ReferenceToSection || userData is ReferencedBySection) return false
            return userData is ReferenceAttributeSection
        }
        return false
    }

    override fun onChosen(selectedValue: Any, finalChoice: Boolean): PopupStep<*>? {
        // A value that is not an attribute section, or whose pointer has lost its element, passes
        // null to the navigator.
        PsiNavigateUtil.navigate((selectedValue as? ReferenceAttributeSection)?.referencePointer?.element as PsiMember?)
        return super.onChosen(selectedValue, finalChoice)
    }
}
