package com.intellij.jpa.jpb.model.reference

import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiVariable

/**
 * Code generation helpers that differ by source language: creating classes, fields, methods and constructors,
 * changing supertypes, type parameters and return types, inserting members and shortening references. One
 * implementation per language; [getInstance] picks it by the language of an element.
 */
abstract class TemplateHelper : HLanguageService {

  companion object {
    /** The helper for the language of the element, or null when the language has none. */
    fun getInstance(element: PsiElement): TemplateHelper? =
      LanguageServiceManager.getService(element, TemplateHelper::class.java)

    /** The helper for the language, or null when the language has none. */
    fun getInstance(project: Project, language: Language): TemplateHelper? =
      LanguageServiceManager.getInstance(project).getService(language, TemplateHelper::class.java)
  }


  /** Shortens the qualified names in the element (adding imports) and returns the element as it now is. */
  abstract fun shortenReferences(element: PsiElement): PsiElement?

  /** The (first) class of the file, as this language sees it; null when the file has none. */
  open fun getClass(file: PsiFile): PsiClass? = (file as? PsiClassOwner)?.classes?.firstOrNull()

  /** Creates an empty public class in the package under the source root, creating the package folders. */
  abstract fun createClass(className: String, packageName: String, rootDirectory: PsiDirectory, project: Project): PsiClass?

  /** Adds a supertype (with type arguments, e.g. "a.B<c.D>"): an interface is implemented, a class extended. */
  abstract fun addSuperclass(psiClass: PsiClass, superFqn: String)

  /** Removes the supertype of that qualified name (type arguments are not compared). */
  abstract fun removeSuperclass(psiClass: PsiClass, superFqn: String)

  abstract fun addInterfaceToClass(psiClass: PsiClass, interfaceFqn: String)

  /** Adds stubs for the abstract methods of the supertypes the class does not implement yet. */
  abstract fun implementMethods(psiClass: PsiClass, editor: Editor?)

  abstract fun createMethodFromText(text: String, psiClass: PsiClass): PsiMethod

  /**
   * Creates (does not add) a method: [visibility] ("public", "protected", ... or ""), [returnType] as source text,
   * [body] the statements, [parameters] name to type pairs.
   */
  abstract fun createMethod(
    psiClass: PsiClass,
    visibility: String,
    isStatic: Boolean,
    name: String,
    returnType: String?,
    body: String,
    vararg parameters: Pair<String, String>,
  ): PsiMethod

  /** Creates (does not add) a field. */
  abstract fun createField(name: String, typeFqn: String, visibility: String, psiClass: PsiClass, isFinal: Boolean): PsiField?

  /** Adds a field after the class's last field. Returns the added field. */
  abstract fun addFieldToClass(psiClass: PsiClass, field: PsiElement): PsiElement?

  /** The class's field of that name, or a new private field of that type added to it. */
  abstract fun getOrCreateClassField(name: String, typeFqn: String, psiClass: PsiClass, isFinal: Boolean = false): PsiMember?

  /**
   * Adds a member at a text offset in the class: after the last member that ends before the offset, at the top
   * of the body when none does, or at the end when the offset lies outside the class body.
   */
  abstract fun addElementToClass(psiClass: PsiClass, element: PsiElement, offset: Int): PsiElement?

  abstract fun createEmptyConstructor(psiClass: PsiClass): PsiMethod?

  /**
   * Adds a final field and a constructor parameter of that name and type, and assigns the parameter to the field
   * in the constructor. Returns the parameter.
   */
  abstract fun addClassFieldWithConstructorInitialization(constructor: PsiMethod, fieldName: String, fieldType: String): PsiElement?

  /** Adds a parameter to the method. Returns the parameter. */
  abstract fun addParameterToMethodSignature(method: PsiMethod, name: String, typeFqn: String): PsiElement?

  abstract fun addTypeParameter(method: PsiMethod, name: String)

  abstract fun deleteTypeParameters(method: PsiMethod)

  abstract fun changeMethodReturnType(method: PsiMethod, typeText: String)

  /** The type as it is written in this language (a Java type name for Kotlin is converted). */
  abstract fun convertType(fqn: String, project: Project): String

  /** Points the reference at the class; returns the member (field) the reference is declared in. */
  abstract fun bindToElement(reference: PsiReference, psiClass: PsiClass): PsiElement?

  /** The member (field) a type reference is declared in. */
  abstract fun getFieldFromReference(reference: PsiReference): PsiElement?

  /** The class of the qualifier of a method call whose name is the element ("repo" in "repo.findAll()"). */
  abstract fun getClassFromReferenceCallExpression(element: PsiElement): PsiClass?

  /** The comment before the class (its doc comment), or null. */
  abstract fun getClassHeaderComment(psiClass: PsiClass): String?

  /** Puts a comment (doc comment text) before the class. */
  abstract fun addCommentToTop(psiClass: PsiClass, comment: String)

  /** The methods and fields the element refers to. */
  abstract fun getUsedMethodsAndFields(element: PsiElement): List<PsiMember>

  /** The variables visible at the position: locals declared before it, parameters, fields of enclosing classes. */
  abstract fun findAllAvailableVariables(position: PsiElement): List<PsiVariable>

  /** Whether the method is written in the source (not generated, e.g. by Lombok or a data class). */
  fun isMethodPhysical(method: PsiMethod): Boolean = method.isPhysical

  /** Whether the member may hold null. */
  abstract fun isNullable(element: PsiElement): Boolean

  /** Removes blank lines the generation left in the method. */
  abstract fun trimSpaces(method: PsiMethod)
}
