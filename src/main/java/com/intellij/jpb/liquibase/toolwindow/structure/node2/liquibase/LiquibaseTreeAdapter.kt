/*
 * Adapts a LiquibaseTreeElement to an HSection node in this tree. Children are wrapped recursively
 * in the same adapter. The text, icon and location are copied from the wrapped element. The order
 * comes from the wrapped element when it is a LiquibaseOrderedSection.
 */
package com.intellij.jpb.liquibase.toolwindow.structure.node2.liquibase

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpb.ui.structure.HSection
import com.intellij.jpb.ui.structure.OrderSection
import com.intellij.liquibase.structure.LiquibaseTreeElement
import com.intellij.liquibase.structure.sections.LiquibaseOrderedSection
import com.intellij.psi.PsiDirectory
import com.intellij.psi.xml.XmlElement

class LiquibaseTreeAdapter<T: XmlElement>(private val liquibaseElement: LiquibaseTreeElement<T>) : HSection<T>(liquibaseElement.project, liquibaseElement.value), OrderSection {

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        // Children that are not LiquibaseTreeElement are dropped. The cast fixes the type
        // parameter to XmlElement so that one adapter type serves every level.
        return liquibaseElement.children.filterIsInstance<LiquibaseTreeElement<*>>().map {
            LiquibaseTreeAdapter(it as LiquibaseTreeElement<XmlElement>)
        }
    }


    override fun update(presentation: PresentationData) {
        presentation.presentableText = liquibaseElement.presentableText
        presentation.setIcon(liquibaseElement.getIcon(false))
        presentation.locationString = liquibaseElement.locationString
    }

    override fun getOrder(): Int
        {
            // Elements that are not ordered sections rank as 0.
            val order = (liquibaseElement as? LiquibaseOrderedSection)?.order ?: 0
            return order
        }


    /**
     * This is not cached: every read asks the wrapped element again.
     */
    val changelogDirectory: PsiDirectory? get() = liquibaseElement.changelogDirectory
}
