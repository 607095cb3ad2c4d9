/*
 * Wraps one Liquibase XML tag as an inspector model and holds it through a smart pointer, so the
 * model can outlive edits to the document. Each access resolves the pointer again inside a read
 * action, and expiry, presentation and the PSI element are all derived from that lookup.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.item

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.liquibase.common.util.LiquibaseTagUtils
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.xml.XmlTag

/**
 * XmlTag inspector
 */
class LiquibaseXmlTagInspectorModel(xmlTag: XmlTag) : InspectorModel {

    val project: Project = xmlTag.project
    /**
     * The pointer is created once from the constructor's tag, and the tag itself is not kept in a
     * field.
     */
    private val pointer: SmartPsiElementPointer<XmlTag> = SmartPointerManager.getInstance(project).createSmartPsiElementPointer(xmlTag)
    /**
     * Non-null access that throws IllegalStateException once the pointer no longer resolves.
     */
    val tag: XmlTag get() = tagNull ?: throw IllegalStateException("Smart Pointer is Expired")
    private val tagNull: XmlTag? get() = ReadAction.compute<XmlTag?, RuntimeException> { pointer.element }

    override fun isExpired() = tagNull == null

    override fun getPresentation(): InspectorModel.InfoPresentation {
        // The tag is resolved once into a local, so the name, local name and icon all come from
        // the same element.
        val tag = tag
        val presentableName = LiquibaseTagUtils.getPresentableName(tag)
        val localName = tag.localName
        return InspectorModel.InfoPresentation(
            presentableName ?: localName,
            localName,
            LiquibaseConstant.getIconByTag(tag)
        )
    }

    override fun getPsiElement(): PsiElement? = tagNull

}
