/*
 * Rebuilds its menu on every getChildren call, with nothing cached. It resolves the domain class
 * of the current file for the given domainType, searches the whole project scope for repositories
 * of that class's qualified name, and lists them sorted by name. It then appends the delegate
 * action that runs createActionId.
 */
package com.intellij.jpb.enp

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.enp.EditorHeaderDelegateAction
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AlwaysVisibleActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator
import com.intellij.psi.search.GlobalSearchScope

/**
 * Editor-header dropdown of the entity's repositories (each navigates to it), followed by the
 * registered action [createActionId] that creates a new one.
 */
internal class RepositoryNotificationAction(
  private val domainType: DomainEntityType,
  private val createActionId: String
) : ActionGroup(JpaModelBundle.message("repositories"), null, JpbIcons.SpringData.Repository), AlwaysVisibleActionGroup {
  init {
    // Marking the group as a popup makes its children open in a dropdown under the header button
    // rather than being inlined.
    isPopup = true
  }

  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    // If any piece of context is missing (event, project, file, domain class or its qualified
    // name), the menu is empty and does not even show the create action.
    if (e == null) return AnAction.EMPTY_ARRAY
    val project = e.project ?: return AnAction.EMPTY_ARRAY
    val psiFile = ActionUtils.getPsiFile(e) ?: return AnAction.EMPTY_ARRAY
    val entityClass = PojoBeanUtils.getDomainClass(psiFile, domainType) ?: return AnAction.EMPTY_ARRAY
    val entityFqn = entityClass.qualifiedName ?: return AnAction.EMPTY_ARRAY

    val result = mutableListOf<AnAction>()
    RepositorySearch.getInstance(project).getRepositories(GlobalSearchScope.allScope(project), entityFqn)
      .sortedBy { it.name }
      .forEach { result.add(PsiElementNavigationAction(it, it.name ?: "")) }
    // The separator is added only when at least one repository was listed. With none, the menu
    // holds just the create action.
    if (result.isNotEmpty()) result.add(Separator())
    result.add(EditorHeaderDelegateAction(createActionId, JpaBuddyBundle.message("spring.data.repository"), AllIcons.General.Add))
    return result.toTypedArray()
  }
}
