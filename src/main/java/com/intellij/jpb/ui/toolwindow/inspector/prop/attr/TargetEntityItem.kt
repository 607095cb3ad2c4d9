/*
 * Lets the user pick an attribute's target entity by fully qualified class name, read from the
 * attribute PSI and written to the attribute model. Each getOptions call rebuilds the choices from
 * the inheritors of the attribute's declared type across project and library scope, preceded by a
 * null entry. Each entry is rendered as its simple name, with the package as a comment.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.ui.swing.JpbComboBoxWithComment
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.FqnAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch

import javax.swing.ListCellRenderer

class TargetEntityItem(project: Project, attribute: EntityAttributePsi?)
    : AttributeItem<String?>(project, attribute), OptionsTableItem<String?>,
        FqnAttributeItem {
    val javaPsiFacade: JavaPsiFacade = JavaPsiFacade.getInstance(project)

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.targetEntity")

    override fun doGetValue(): String? {
        return attribute.targetEntityFqn
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: String?) {
        attributeModel.targetEntityFqn = value
    }

    override fun getOptions(): LinkedHashSet<String?> {
        return calculateOptions()
    }

    private fun calculateOptions(): LinkedHashSet<String?> {
        val type = attribute.type.fqn
        val scope = GlobalSearchScope.allScope(project)

        // If the declared type cannot be resolved, the list is empty, without even the null entry.
        val psiClass = javaPsiFacade.findClass(type, scope) ?: return LinkedHashSet()
        // The null entry comes first so the target can be cleared. LinkedHashSet keeps this order
        // and drops duplicate names, and classes without a qualified name are skipped.
        return (setOf<String?>(null) + ClassInheritorsSearch.search(psiClass, scope, true, true, false)
                .findAll()
                .mapNotNull { it.qualifiedName })
                .toCollection(LinkedHashSet())
    }

    override fun getRenderer(): ListCellRenderer<*> = JpbComboBoxWithComment.ItemWithCommentTextRenderer(JpbComboBoxWithComment.renderer<String> {
        // For example, org.example.Order shows as Order with the comment org.example, and null
        // shows as empty text.
        textProvider = { element: String? -> element?.substringAfterLast(".") ?: "" }
        commentProvider = { element: String? -> element?.substringBeforeLast(".") ?: "" }
    })
}
