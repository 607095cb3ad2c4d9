/*
 * Builds the Inspector rows for the repository method in a RepositoryInspectorModel, choosing rows
 * from the method's type and flags. The order is: the signature, then the rows that rewrite a
 * derived name, one return-type row, the wrapper, async and find-only rows, and last the modifying
 * and query rows.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.repository.RepositoryMethod.MethodType
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.item.loader.InspectorItemLoader
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.*
import kotlin.reflect.KClass

/**
 * The rows of a repository method in the Inspector. A derived method (its name is its query) gets the rows that
 * rewrite its name: prefix, distinct, limit, ignore case; every method the rows of its result and parameters that
 * fit its type.
 */
class RepositoryMethodItemLoader : InspectorItemLoader<RepositoryInspectorModel>() {
  override val modelClass: KClass<RepositoryInspectorModel>
    get() = RepositoryInspectorModel::class

  override fun getItems(model: RepositoryInspectorModel): List<PTableItem<*>> {
    val method = model.repositoryPsi
    val type = method.type
    // A method is derived only if it is neither Query nor Procedure, is not modifying, and has a
    // parsed partTree.
    val derived = type != MethodType.Query && type != MethodType.Procedure && !method.isModifying && method.partTree != null
    // A Query method whose name has the find prefix also gets the find rows.
    val find = type == MethodType.Find || type == MethodType.Query && method.isFindPrefix
    val items = mutableListOf<PTableItem<*>>()

    items += RepositoryMethodSignatureItem(method)
    if (derived) {
      items += MethodPrefixRepoItem(method)
      if (type == MethodType.Find || type == MethodType.Count) items += DistinctRepoItem(method)
      if (type == MethodType.Find) {
        items += LimitPrefixRepoItem(method)
        items += LimitSizeRepoItem(method)
      }
      items += AllIgnoreCaseRepoItem(method)
    }
    when {
      // For example, Count gets the count return row, a find method gets the plain return row, and
      // Delete, Exists or a non-find Query get the full return row.
      type == MethodType.Count -> items += ReturnCountMethodTypeItem(method)
      find -> items += ReturnRepoMethodTypeItem(method)
      else -> items += FullReturnRepoMethodTypeItem(method)
    }
    if (find || type == MethodType.Delete && derived) items += MethodWrapTypeItem(method)
    if (find || type == MethodType.Count || type == MethodType.Exists) items += AsyncTypeItem(method)
    if (find) {
      items += NullabilityReturnTypeItem(method)
      items += PageableRepoItem(method)
      items += SortableRepoItem(method)
      items += DynamicProjectionRepoItem(method)
      if (!method.isModifying) items += GraphRepoMethodItem(method)
    }
    // Derived methods get no modifying row. Queries and modifying methods do.
    if (!derived && type != MethodType.Procedure) items += ModifyingRepoItem(method)
    if (type != MethodType.Procedure) items += QueryRepoMethodItem(method)
    return items
  }
}
