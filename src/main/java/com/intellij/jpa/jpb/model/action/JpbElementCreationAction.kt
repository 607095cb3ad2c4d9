package com.intellij.jpa.jpb.model.action

import com.intellij.jpa.jpb.model.action.creation.EventDataProviderEP
import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScopesCore

/**
 * A "New ..." action that creates elements (classes, files) in a folder. It is offered on a folder of the
 * project view (or on a file, for the file's folder) of a project whose dependencies fit, and outside the
 * project view (tool windows) where [isNonIdeaViewVisibleAction] says so.
 */
abstract class JpbElementCreationAction : AnAction() {

  override fun update(e: AnActionEvent) {
    val project = e.project
    if (project == null) {
      e.presentation.isEnabledAndVisible = false
      return
    }
    val directory = getProjectViewDirectory(e)
    val visible = if (directory != null) {
      isVisibleByProjectDependency(project, ModuleUtilCore.findModuleForPsiElement(directory))
    } else {
      isNonIdeaViewVisibleAction(e)
    }
    e.presentation.isEnabledAndVisible = visible
    customUpdate(e, project)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val directory = getProjectViewDirectory(e) ?: EventDataProviderEP.AGGREGATOR.getPsiDirectory(e) ?: impliedDirectory(project, e)
      ?: firstSourceRoot(project) ?: return
    createElements(project, e, directory)
  }

  /**
   * Where no node names a folder (an entity's "Refers to" node, a unit's converters): the folder of the nearest node
   * above that holds a class (the entity), else of the first package of the nearest unit (the Default one at last).
   */
  private fun impliedDirectory(project: Project, e: AnActionEvent): PsiDirectory? {
    var node = e.getData(StructureKeys.STRUCTURE_NODE)
    while (node != null && node.value !is PsiElement && node.value !is PersistenceUnit) node = node.parent
    (node?.value as? PsiElement)?.let { return it.containingFile?.containingDirectory }
    val unit = node?.value as? PersistenceUnit ?: PersistenceUnitLoader.getInstance(project).getDefaultPersistenceUnit()
    return unit?.packages?.firstNotNullOfOrNull {
      SearchHelper.getInstance(project).findDirectory(it.replace('.', '/'), GlobalSearchScopesCore.projectProductionScope(project))
    }
  }

  /** Where nothing implies a package: the first source root; the dialogs choose the package. */
  private fun firstSourceRoot(project: Project): PsiDirectory? =
    ProjectRootManager.getInstance(project).contentSourceRoots.firstOrNull()?.let { PsiManager.getInstance(project).findDirectory(it) }

  /** The folder selected in the project view, or the folder of the selected file; none on a node of the JPA structure. */
  private fun getProjectViewDirectory(e: AnActionEvent): PsiDirectory? {
    if (e.getData(StructureKeys.STRUCTURE_NODE) != null) return null
    val element = e.getData(CommonDataKeys.PSI_ELEMENT) ?: e.getData(CommonDataKeys.PSI_FILE)
    return element as? PsiDirectory ?: element?.containingFile?.containingDirectory
  }

  /** Decides the presentation further once the action is visible; nothing by default. */
  open fun customUpdate(e: AnActionEvent, project: Project) {
  }

  /**
   * Whether the action is shown where no project-view folder is selected (a tool window node); by default
   * where the event's data providers supply a folder.
   */
  protected open fun isNonIdeaViewVisibleAction(e: AnActionEvent): Boolean =
    EventDataProviderEP.AGGREGATOR.getPsiDirectory(e) != null

  /** Whether the module (or project) has what the created elements need: JPA by default. */
  open fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean =
    JpaUtils.isJpaProject(project, module)

  /** The kind of domain classes the created elements serve (JPA entities, MongoDB documents); none by default. */
  protected open fun getDomainType(): DomainEntityType? = null

  /** Creates the elements in the folder (usually after a dialog) and returns them; empty when cancelled. */
  protected abstract fun createElements(project: Project, event: AnActionEvent, directory: PsiDirectory): Array<out PsiElement?>?

  /** The action is invoked from the given place (a toolbar or menu id). */
  protected fun isActionInPlace(e: AnActionEvent, place: String): Boolean = ActionUtils.isActionInPlace(e, place)
}
