/*
 * Builds a popup menu for an entity editor header that lists the DTOs, Spring Data projections and
 * entity views of the domain class in the open file, followed by actions to create more. The
 * children are rebuilt on every getChildren call from the event. The file yields the domain class,
 * and its qualified name is the key for two project services. Their merged results become
 * navigation actions. Creation entries delegate to registered actions by id, and the entity-view
 * entry appears only for Blaze-Persistence projects.
 */
package com.intellij.jpb.enp

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.enp.EditorHeaderDelegateAction
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.entity.EntityViewSearcher
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AlwaysVisibleActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator

internal class DtoNotificationAction(private val domainType: DomainEntityType) : ActionGroup(
  JpaModelBundle.message("dto.and.spring.data.projections"), null, JpbIcons.TransferToolWindow
), AlwaysVisibleActionGroup {
  init {
    // Shown as a submenu rather than inlined into the parent toolbar group.
    isPopup = true
  }

  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    // Any missing piece yields an empty menu rather than an error: the event, project, file,
    // domain class, or qualified name (for example, an anonymous or local class has none).
    if (e == null) return AnAction.EMPTY_ARRAY
    val project = e.project ?: return AnAction.EMPTY_ARRAY

    val psiFile = ActionUtils.getPsiFile(e) ?: return AnAction.EMPTY_ARRAY
    val entityClass = PojoBeanUtils.getDomainClass(psiFile, domainType) ?: return AnAction.EMPTY_ARRAY
    val entityFqn = entityClass.qualifiedName ?: return AnAction.EMPTY_ARRAY
    val result = mutableListOf<AnAction>()

    val dtoClasses = EntityDtoService.getInstance(project).getDtosAndProjectionsForEntity(entityFqn)
    val entityViews = EntityViewSearcher.getInstance(project).getEntityViewsForEntity(entityFqn)

    (dtoClasses + entityViews).distinct().sortedBy { it.name }.forEach {
      result.add(PsiElementNavigationAction(
        it, getDtoPresentationClassName(it)
      ))
    }

    // Separates navigation targets from the creation actions, and is added even when there are no
    // targets.
    result.add(Separator())

    result.add(EditorHeaderDelegateAction("JpbCreateDto", JpaModelBundle.message("create.dto"), AllIcons.General.Add))
    result.add(
      EditorHeaderDelegateAction(
        "JpbCreateSpringProjection",
        JpaModelBundle.message("create.projection"), AllIcons.General.Add
      )
    )

    if (JpaUtils.isBlazePersistenceProject(project, entityClass.module)) {
      result.add(
        EditorHeaderDelegateAction(
          "JpbCreateEntityView",
          JpaModelBundle.message("create.blaze.persistence.entity.view"), AllIcons.General.Add
        )
      )
    }

    result.add(EditorHeaderDelegateAction(
      "JpbAddAttributesToDTO",
      JpaModelBundle.message("add.attributes.dto"), AllIcons.General.Add
    ))

    return result.toTypedArray()
  }
}
