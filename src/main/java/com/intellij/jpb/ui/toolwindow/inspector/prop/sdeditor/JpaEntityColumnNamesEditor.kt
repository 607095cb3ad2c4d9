/*
 * Column-name editor for index annotations. It creates a provider that suggests column names and
 * points it at the index annotation and attribute name of the edited IndexItem. The table class is
 * the nearest class enclosing that annotation. An item that is not an IndexItem, or whose
 * annotation pointer no longer resolves, leaves the provider unchanged; for the table class, only
 * an item that is not an IndexItem or an unresolved pointer gives null.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.IndexItem
import com.intellij.jpb.ui.toolwindow.palette.item.AnnotationColumnNamesCompletionProvider
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.util.PsiTreeUtil

class JpaEntityColumnNamesEditor(project: Project) : JpaColumnNamesEditor<AnnotationColumnNamesCompletionProvider>(project) {

    override fun getCompletionProvider(): AnnotationColumnNamesCompletionProvider {
        return AnnotationColumnNamesCompletionProvider()
    }

    override fun initProvider(provider: AnnotationColumnNamesCompletionProvider, propertyItem : InspectorModelItem<*, *>) {
        val indexItem = propertyItem as? IndexItem<*> ?: return

        val indexAnnotation = (indexItem.model as EntityInspectorIndexModel)
            .annotationPointer.element ?: return

        // Both the annotation and the attribute name are needed so completion targets the right
        // annotation attribute.
        provider.setAnnotation(indexAnnotation as PsiAnnotation)
        provider.attrName = indexItem.attrName
    }


    override fun getTableClass(propertyItem : InspectorModelItem<*, *>) : PsiClass? {

        val indexItem = propertyItem as? IndexItem<*> ?: return null

        val indexAnnotation = (indexItem.model as EntityInspectorIndexModel)
            .annotationPointer.element

        // strict is true, so the search starts at the annotation's parent rather than the
        // annotation itself.
        return indexAnnotation?.let { PsiTreeUtil.getParentOfType(it, PsiClass::class.java, true) }
    }
}
