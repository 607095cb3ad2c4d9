/*
 * Builds the header toolbar shown above editors of JPA entity classes, or returns no panel when
 * the file has no entity class or the designer state turns the toolbar off. The group is assembled
 * in display order: registered navigation actions first, then palette groups for attributes and
 * methods, and index and named-query groups for persistent entities. Repository and DTO menus
 * follow, then actions contributed through the extension point. The finished group is handed to a
 * header component, which is what gets returned.
 */
package com.intellij.jpb.enp

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.enp.EntityEditorActionProvider
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.HProjectUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.item.AddEqualsAndHashCodeItem
import com.intellij.jpb.action.creation.entity.item.AddToStringItem
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.JpaItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.item.AttributesFromDtoItem
import com.intellij.jpb.ui.toolwindow.palette.item.IndexItem
import com.intellij.jpb.ui.toolwindow.palette.item.SpringAuditItem
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.Nls
import javax.swing.JComponent

internal class EntityEditorNotificationProvider : JpbEditorNotificationProvider() {

  override fun createNotificationPanel(psiFile: PsiFile): JComponent? {
    // Only class-owning files can hold an entity class; other files get no header.
    if (psiFile !is PsiClassOwner) return null
    val entityClass = EntityUtil.getEntityClass(psiFile) ?: return null
    val designerState = JpaToolWindowStateManager.getInstance().currentState
    if (!designerState.isEntityEditorToolBarAvailable()) return null

    val actionManager = ActionManager.getInstance()
    val actionGroup = DefaultActionGroup()

    actionGroup.add(actionManager.getAction("JpbSelectOpenedFileNotificationProvider"))

    actionGroup.add(actionManager.getAction("JpbReferencesTreeNotification"))

    actionGroup.addSeparator()

    // sorted() returns a new list, so the shared attribute store is left unchanged; the
    // DTO-derived and audit items are appended after the sorted ones.
    actionGroup.add(
      FlatPaletteItemActionGroup(JpaModelBundle.message("add.entity.attribute"),
                                 JpaItemComponentsStore.ENTITY_ATTRIBUTE_ITEMS.sorted() +
                                 listOf(AttributesFromDtoItem.INSTANCE, SpringAuditItem.INSTANCE),
                                 JpbIcons.Persistence.StandardBasic)
    )
    // The separator item takes the equals/hashCode item's category, so the flat group, which
    // buckets items by category, puts it in that item's bucket.
    val equalsAndHashCodeItem = AddEqualsAndHashCodeItem(JpbIcons.Jpa.EqualsAndHashcode)
    val toStringItem = AddToStringItem(JpbIcons.Jpa.ToString)
    actionGroup.add(
      FlatPaletteItemActionGroup(JpaModelBundle.message("add.lifecycle.callback.method"),
                                 ItemComponentsStore.LIFECYCLE_CALLBACK_ITEMS +
                                 listOf(SeparatorItem(equalsAndHashCodeItem.category),
                                        equalsAndHashCodeItem,
                                        toStringItem),
                                 AllIcons.Nodes.Method)
    )

    // Index/unique-constraint and named-query groups are added only for persistent entities.
    val isPersistentEntity = EntityUtil.isPersistentEntity(entityClass)
    if (isPersistentEntity) {
      actionGroup.add(
        PaletteItemActionGroup(JpaModelBundle.message("add.index"), listOf(
          IndexItem(IndexItem.NewType.INDEX),
          IndexItem(IndexItem.NewType.UNIQUE_CONSTRAINT),
        ), JpbIcons.Jpa.Index)
      )
      actionGroup.add(
        PaletteItemActionGroup(JpaModelBundle.message("add.named.query"), JpaItemComponentsStore.NAMED_QUERIES,
                               JpbIcons.Jpa.AddNamedQuery)
      )
    }
    actionGroup.addSeparator()

    // Looks in the libraries of the file's module for Spring Data's Repository type; for example,
    // this is false in a module without Spring Data on its classpath.
    val hasSpringDataRepositoryClass = HProjectUtils.isClassAvailableInLibraries(
      psiFile.project,
      psiFile.module,
      "org.springframework.data.repository.Repository"
    )

    val isEmbeddable = EntityUtil.isEmbeddable(entityClass)
    // A repository action is offered only for non-embeddable classes, and only when Spring Data is
    // available.
    if (!isEmbeddable && hasSpringDataRepositoryClass) {
      actionGroup.add(RepositoryNotificationAction(DomainEntityType.JPA, "JpbCreateJpaRepository"))
    }

    actionGroup.add(DtoNotificationAction(DomainEntityType.JPA))

    // Each extension receives the group and the entity class and may append further actions after
    // the built-in ones.
    for (it in EntityEditorActionProvider.EP.extensionList) {
      it.createActions(actionGroup, entityClass)
    }


    val component = JpbEditorHeaderComponent()
    // The component is initialised only after the group is complete, including the extension
    // actions.
    component.initActionGroup(actionGroup)

    return component
  }
}
