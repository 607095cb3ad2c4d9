/*
 * Supplies the property table rows for a repository in the inspector: package, class name, parent
 * repository and specification, in that order. modelClass ties this loader to RepositoryPsi
 * models.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.ui.toolwindow.inspector.item.loader.InspectorItemLoader
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.ClassNameModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.ClassPackageModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.ParentRepoItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.SpecificationRepoItem

import kotlin.reflect.KClass

class RepositoryItemLoader : InspectorItemLoader<RepositoryPsi>() {
  override val modelClass: KClass<RepositoryPsi>
    get() = RepositoryPsi::class

  override fun getItems(model: RepositoryPsi): List<PTableItem<*>> {
    val items = mutableListOf<PTableItem<*>>()
    // The project is taken from the repository class and handed to the package and name rows.
    val project = model.psiClass.project

    items += ClassPackageModelItem(project, model)
    items += ClassNameModelItem(project, model)
    items += ParentRepoItem(model)
    items += SpecificationRepoItem(model)

    return items
  }


}
