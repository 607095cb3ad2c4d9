/*
 * Generates a Spring auditor-aware class: the base ClassCreator makes the class inside a write
 * action, and this subclass then decorates it. It marks the new class with the Component
 * stereotype when an annotation appender exists for it. When a parent type is given, it inserts a
 * getCurrentAuditor override built by getMethodText. The companion acts as the language-service
 * provider and supplies the write-group name used for these write actions.
 */
package com.intellij.jpb.action.creation.audit

import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.model.NewClassModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.unwrapType
import com.intellij.jpb.action.creation.ClassCreator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

/**
 * The constructor is protected, so instances come from the companion provider or from subclasses,
 * which can override getMethodText.
 */
open class AuditorAwareCreator protected constructor() : ClassCreator(), HLanguageService {

  companion object :
    HLanguageService.Provider<AuditorAwareCreator>(AuditorAwareCreator::class.java) {
    const val WRITE_GROUP_NAME = "AuditorAwareCreator.WriteAction"
  }

  override val writeGroupId: String
    get() = WRITE_GROUP_NAME

  /**
   * Convenience entry point that unpacks a NewClassModel into the arguments of the inherited
   * create, which in turn reaches createClassInWriteAction.
   */
  fun create(classModel: NewClassModel, language: SourceLanguage): PsiClass {
    return create(classModel.className, classModel.packageName, classModel.rootDirectory, language, classModel.parentFqn)
  }

  override fun createClassInWriteAction(
    className: String,
    packageName: String,
    rootDirectory: PsiDirectory,
    language: SourceLanguage,
    parentFqn: String?
  ): PsiClass {


    // The base class builds the empty class first, and every later step edits that PSI class.
    val psiClass = super.createClassInWriteAction(className, packageName, rootDirectory, language, parentFqn)

    val project = rootDirectory.project

    // If no appender is found for this class, the annotation is skipped and creation still
    // succeeds.
    AnnotationAppender.getInstance(psiClass)?.let { ap ->

      val uClass = psiClass.toUElement() as UDeclaration

      ap.append(uClass, arrayOf(
        AnnotationInfo("org.springframework.stereotype.Component", arrayOf())
      ))
    }

    // Without a parent type there is nothing to implement, so the class is returned without a
    // method.
    if (parentFqn != null) {

      val parent = parentFqn

      TemplateHelper.getInstance(project, language.language)?.let { templateHelper ->

        templateHelper.createMethodFromText(getMethodText(parent, project), psiClass)?.let {
          // The method is inserted at index 0, and shortenReferences is then applied to it,
          // because the template text writes types with fully qualified names.
          templateHelper.addElementToClass(psiClass, it, 0)?.let { createdMethod ->
            templateHelper.shortenReferences(createdMethod)
          }
        }
      }
    }

    return psiClass

  }

  /**
   * The generic argument is the canonical text of the parent type after unwrapType, resolved in
   * the project's full search scope.
   */
  protected open fun getMethodText(parentFqn: String, project: Project): String {
    val typeByName = PsiClassType.getTypeByName(parentFqn, project, GlobalSearchScope.allScope(project))
    val genericType = typeByName.unwrapType(project).canonicalText

    // Reactive auditors get a Mono return type and all others get Optional; for example, a parent
    // starting with ReactiveAuditorAware yields Mono<G> getCurrentAuditor() returning
    // Mono.empty().
    val returnType: String = if(parentFqn.startsWith("org.springframework.data.domain.ReactiveAuditorAware")) "reactor.core.publisher.Mono" else "java.util.Optional"

    // The body only returns an empty value of the chosen wrapper type.
    return "@Override\npublic $returnType<$genericType> getCurrentAuditor() {\n\t\t//TODO(\"Fetch auditor instance here\")\nreturn $returnType.empty();\n}"
  }


}
