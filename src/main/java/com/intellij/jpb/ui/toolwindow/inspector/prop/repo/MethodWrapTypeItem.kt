/*
 * Backs the inspector row that picks the wrapper type around a repository method's return value.
 * getOptions chooses candidates by method kind, doGetValue reads the current wrapper's fqn, and
 * createNewTypeFqn builds the new return type text by nesting the async type, the chosen wrapper
 * and the element type. Each cell shows a simple class name followed by its package in gray.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethod
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.palette.filterWrapTypes
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes

class MethodWrapTypeItem(method: RepositoryMethodPsi) : AbstractWrapTypeItem(method) {

    override fun getName(): String = JpaModelBundle.message("wrap.type")

    override fun createNewTypeFqn(value: String?): String {
        // Falls back to the repository's domain type when the method has no resolved return type
        // fqn.
        val returnTypeFqn = repositoryPsi.returnTypeFqn ?: repositoryPsi.repositoryDomainType.canonicalText
        val asyncTypeFqn = repositoryPsi.asyncType?.fqn
        // A null or blank choice means no wrapper, so only the async type and the element type are
        // passed on.
        return if (value.isNullOrBlank()) {
            wrapGenericTypes(asyncTypeFqn, returnTypeFqn)
        } else {
            wrapGenericTypes(asyncTypeFqn, value, returnTypeFqn)
        }
    }

    override fun doGetValue(): String? = repositoryPsi.wrapType?.fqn

    @Suppress("UNCHECKED_CAST")
    override fun getOptions(): LinkedHashSet<String> {
        val methodType = repositoryPsi.type
        // a null option stands for "no wrapper type"
        val result = LinkedHashSet<String?>()
        // Query methods with a find prefix get the same options as derived find methods.
        val isFindQuery = methodType == RepositoryMethod.MethodType.Query && repositoryPsi.isFindPrefix
        val types: Array<RepositoryMethodModel.WrapType> = if (methodType == RepositoryMethod.MethodType.Find || isFindQuery) {
            // Pageable methods are limited to the pageable wrapper types and get no no-wrapper
            // entry.
            if (repositoryPsi.isPageable) RepositoryMethodModel.WrapType.pageableTypes() else {
                // Added first so the no-wrapper choice heads the list, since LinkedHashSet keeps
                // insertion order.
                result.add(null)
                RepositoryMethodModel.WrapType.collectionValues()
                    .union(RepositoryMethodModel.WrapType.instanceValues().toList()).toTypedArray()
            }
        } else if (methodType == RepositoryMethod.MethodType.Delete) {
            result.add(null)
            RepositoryMethodModel.WrapType.deleteValues()
        } else emptyArray()

        // filterWrapTypes narrows the candidates for this project; for methods that are neither
        // find nor delete the array is empty, so the only options are none.
        filterWrapTypes(project, types).forEach {
            result.add(it.fqn)
        }
        // The unchecked cast keeps any null entry, which the declared String element type does not
        // show.
        return result as LinkedHashSet<String>
    }

    override fun isCustomizeProcessTableRender(): Boolean = true

    override fun customizeCellRenderer(coloredComponent: SimpleColoredComponent, value: String) {
        // For example java.util.List renders as List followed by a gray java.util.
        coloredComponent.append(ClassUtil.extractClassName(value), SimpleTextAttributes.REGULAR_ATTRIBUTES)
        coloredComponent.append(" " + ClassUtil.extractPackageName(value), SimpleTextAttributes.GRAY_ATTRIBUTES)
    }
}
