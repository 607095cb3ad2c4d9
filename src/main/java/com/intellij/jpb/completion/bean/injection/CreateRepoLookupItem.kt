/*
 * Completion item that, when chosen, creates a repository for an entity and injects it into a
 * target class. Its lookup string is the entity name plus the configured repository postfix, with
 * the first letter lowercased. On insert, repository creation is deferred with invokeLater, and
 * the injection then runs inside a write command. Rendering shows the general repository type for
 * the entity's domain type.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.ClassUtil
import java.util.Locale

class CreateRepoLookupItem(entityClass: PsiClass,
                           private val injectionTargetClassPointer: SmartPsiElementPointer<PsiClass>)
  : LookupElement() {

  val entityClass: PsiClass? by HPsiUtil.psiDelegate(entityClass)

  /**
   * For an entity named Owner and a postfix of Repository, the result is "ownerRepository".
   */
  override fun getLookupString() = ((entityClass?.name ?: entityClass.toString()) + ProjectState().repositoryClassNamePostfix)
    .replaceFirstChar { it.lowercase(Locale.ROOT) }

  override fun handleInsert(context: InsertionContext) {
    super.handleInsert(context)
    // If the entity class is no longer available, only the default insert happens.
    val entityClassNN = entityClass ?: return
    val project = injectionTargetClassPointer.project
    // The repository is created later, outside the current insert. If creation returns null,
    // nothing is injected.
    ApplicationManager.getApplication().invokeLater {
      val repoClass = InjectionHelper.createRepositoryClass(entityClassNN) ?: return@invokeLater
      WriteCommandAction.runWriteCommandAction(project) {
        // The new repository becomes the injection candidate under the same name the user picked.
        InjectionInsertHandler(
          injectionTargetClassPointer,
          DefaultBeanInjectionCandidate(repoClass, lookupString),
        ).handleInsert(context, this)
      }
    }
  }

  override fun renderElement(presentation: LookupElementPresentation) {
    super.renderElement(presentation)
    presentation.itemText = lookupString
    presentation.icon = JpbIcons.SpringData.Autowire
    presentation.setTailText("", true)

    // When the entity is unavailable or has no detected domain type, the item falls back to JPA.
    val domainType = entityClass?.let { PojoBeanUtils.getDomainType(it) } ?: DomainEntityType.JPA
    val generalRepoClassName = ClassUtil.extractClassName(domainType.generalRepositoryClassFqn)

    // The type text reads like "new <general repository short name><Owner>".
    presentation.setTypeText("new " + generalRepoClassName + "<" + (entityClass?.name ?: entityClass.toString()) + ">")
  }
}
