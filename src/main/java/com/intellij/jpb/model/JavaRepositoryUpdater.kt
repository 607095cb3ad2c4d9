/*
 * Applies edits chosen for a Spring Data repository back onto its Java source. These edits cover
 * the nullability, @Async, @Modifying and @EntityGraph annotations on query methods, the parent
 * repository type, and the JpaSpecificationExecutor interface. Each update first reads the current
 * state from PSI, then changes it inside a write command. The exception is updateModifying, which
 * hands the work to AnnotationAppender and AnnotationReplacer. New annotations are written with
 * fully qualified names, and the shared code style manager then shortens them.
 */
package com.intellij.jpb.model

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.jpa.jpb.model.backend.ed.annotation.Annotation
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.inspection.fix.AnnotationReplacer
import com.intellij.jpa.jpb.model.model.EntityGraph
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute.Nullability
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiReferenceList
import com.intellij.psi.PsiReferenceParameterList
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.impl.light.LightClassReference
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

class JavaRepositoryUpdater(val project: Project) : RepositoryUpdater {
  private val elementFactory = PsiElementFactory.getInstance(project)
  private val codeStyleManager = JavaCodeStyleManager.getInstance(project)

  override fun updateNullability(nullability: Nullability?, repositoryMethodPsi: RepositoryMethodPsi) {
    // NotSet is folded into null, so both "no value" and "explicitly unset" take the removal
    // branch below.
    val processedValue = if (nullability == Nullability.NotSet) null else nullability
    val repoPsiMethod = repositoryMethodPsi.psiMethod
    // Both annotations are looked up together, so switching from NonNull to Nullable replaces the
    // existing annotation in place rather than adding a second one.
    val nullabilityAnn = AnnotationUtil.findAnnotation(repoPsiMethod, Nullability.NonNull.fqn, Nullability.Nullable.fqn)

    WriteCommandAction.runWriteCommandAction(repoPsiMethod.project) {
      if (processedValue == null) {
        nullabilityAnn?.delete()
      }
      else {
        val newAnn = elementFactory.createAnnotationFromText("@${processedValue.fqn}", repoPsiMethod)
        // An existing annotation is replaced; otherwise addAfter with a null anchor inserts the
        // new one at the start of the modifier list.
        val addedAnn = nullabilityAnn?.replace(newAnn) ?: repoPsiMethod.modifierList.addAfter(newAnn, null)
        // Only the inserted annotation is shortened, which turns its qualified name into a simple
        // name plus an import.
        codeStyleManager.shortenClassReferences(addedAnn)
      }
    }
  }

  override fun updateAsyncAnnotation(async: Boolean, repositoryMethodPsi: RepositoryMethodPsi) {
    val repoPsiMethod = repositoryMethodPsi.psiMethod
    val asyncAnn = AnnotationUtil.findAnnotation(repoPsiMethod, "org.springframework.scheduling.annotation.Async")

    WriteCommandAction.runWriteCommandAction(repoPsiMethod.project) {
      // Nothing is added when @Async is already present, so repeated calls with true leave a
      // single annotation.
      if (!async) {
        asyncAnn?.delete()
      }
      else if (asyncAnn == null) {
        val newAnn = elementFactory.createAnnotationFromText("@org.springframework.scheduling.annotation.Async", repoPsiMethod)
        codeStyleManager.shortenClassReferences(repoPsiMethod.modifierList.addAfter(newAnn, null))
      }
    }
  }

  override fun updateModifying(modifying: Boolean, repositoryMethodPsi: RepositoryMethodPsi) {
    val modifyingAnn = AnnotationUtil.findAnnotation(repositoryMethodPsi.psiMethod, "org.springframework.data.jpa.repository.Modifying")
    // Without a source element nothing is changed, even though the existing annotation was already
    // looked up on psiMethod.
    val psiElement = repositoryMethodPsi.psiElement ?: return
    if (modifying) {
      if (modifyingAnn == null) {
        // Insertion is delegated to AnnotationAppender, which works on the UAST declaration; if no
        // appender is found for the element, nothing is added.
        AnnotationAppender.getInstance(psiElement)?.append(psiElement.toUElement() as UDeclaration,
                                                           arrayOf(AnnotationInfo("org.springframework.data.jpa.repository.Modifying")),
                                                           true)
      }
    }
    else {
      if (modifyingAnn != null) {
        AnnotationReplacer.getInstance(psiElement)?.removeAnnotation(modifyingAnn)
      }
    }
  }

  override fun updateRepositoryParent(repositoryPsi: RepositoryPsi, parentFqn: String) {
    // A repository without a parent reference is left untouched, as is one whose parent FQN cannot
    // be resolved in the all-scope search.
    val parentRefElement = repositoryPsi.parentRepositoryRefElement ?: return
    val project = repositoryPsi.project
    val foundParentClass = JavaPsiFacade.getInstance(project).findClass(parentFqn, GlobalSearchScope.allScope(project)) ?: return
    val elementFactory = PsiElementFactory.getInstance(project)
    WriteCommandAction.runWriteCommandAction(project) {
      // Type arguments of the old reference, e.g. <Owner, Long> in CrudRepository<Owner, Long>,
      // are kept so they survive the swap to the new parent.
      var copyParameterList: PsiReferenceParameterList? = null
      val children = parentRefElement.children
      // The reference's second child is taken as its parameter list; copy() detaches it, so it
      // stays usable after the original reference is replaced.
      if (children.size >= 2 && children[1] is PsiReferenceParameterList) {
        copyParameterList = (children[1].copy() as PsiReferenceParameterList)
      }
      val newParentRef = parentRefElement.replace(elementFactory.createClassReferenceElement(foundParentClass))
      if (newParentRef is PsiJavaCodeReferenceElement && copyParameterList != null) {
        val newChildren = newParentRef.children
        // The freshly created reference may already carry a parameter list, which is then
        // replaced; otherwise the copied list is appended.
        if (newChildren.size == 2 && newChildren[1] is PsiReferenceParameterList) {
          newChildren[1].replace(copyParameterList)
        }
        else {
          newParentRef.add(copyParameterList)
        }
      }
    }
  }

  override fun updateSpecification(repoPsiClass: PsiClass, useSpecification: Boolean) {
    val extendsList = repoPsiClass.extendsList ?: return
    val referenceElements = extendsList.referenceElements
    // The executor is matched by the reference's qualified name rather than its source text.
    val specificationElement = referenceElements
      .firstOrNull { "org.springframework.data.jpa.repository.JpaSpecificationExecutor" == it.qualifiedName }

    WriteCommandAction.runWriteCommandAction(project) {
      if (useSpecification) {
        if (specificationElement == null) {
          addSpecificationInterface(repoPsiClass, extendsList)
        }
      }
      else {
        // Deleting the reference removes the interface, together with its type argument, from the
        // extends list.
        specificationElement?.delete()
      }
    }
  }

  /**
   * Builds JpaSpecificationExecutor<Domain> from the repository's domain type, e.g. an Owner
   * repository gets JpaSpecificationExecutor<Owner>. It returns silently when either the domain
   * type or the executor class cannot be found.
   */
  private fun addSpecificationInterface(repoPsiClass: PsiClass, extendsList: PsiReferenceList) {
    val elementFactory = PsiElementFactory.getInstance(project)
    val repoDomainType = RepositorySearch.getInstance(project).getDomainType { repoPsiClass.superTypes } ?: return
    val newParentClass = JavaPsiFacade.getInstance(project)
        .findClass("org.springframework.data.jpa.repository.JpaSpecificationExecutor", GlobalSearchScope.allScope(project))
      ?: return
    val genericType = elementFactory.createTypeByFQClassName(repoDomainType.className)
    val parentType = elementFactory.createType(newParentClass, genericType)
    // The reference's text is the presentable form of the parameterized type, including its type
    // argument, and it resolves to the executor class.
    val newRef = LightClassReference(PsiManager.getInstance(project), parentType.presentableText, newParentClass)
    extendsList.add(newRef)
  }

  override fun updateEntityGraph(repositoryMethodPsi: RepositoryMethodPsi, graph: EntityGraph) {
    val repoPsiMethod = repositoryMethodPsi.psiMethod
    val graphAnn = AnnotationUtil.findAnnotation(repoPsiMethod, "org.springframework.data.jpa.repository.EntityGraph")

    WriteCommandAction.runWriteCommandAction(repoPsiMethod.project) {
      // A graph with neither attribute paths nor a value means no annotation is wanted, so any
      // existing one is deleted and the command lambda ends early.
      if (graph.attributePaths.isEmpty() && graph.value.isEmpty()) {
        graphAnn?.delete()
        return@runWriteCommandAction
      }

      // The EntityGraph model renders its own Java annotation text, which is then parsed back into
      // PSI.
      val annotationText = graph.toAnnotation(Annotation.GenerationStrategy.JAVA)
      val newAnn = elementFactory.createAnnotationFromText(annotationText, repoPsiMethod)
      if (graphAnn != null) {
        graphAnn.replace(newAnn)
      }
      else {
        repoPsiMethod.modifierList.addAfter(newAnn, null)
      }

      // Shortening covers the whole method, not only the new annotation, so every qualified
      // reference inside it is shortened too.
      codeStyleManager.shortenClassReferences(repoPsiMethod)
    }
  }
}
