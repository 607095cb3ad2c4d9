/*
 * Injects beans and application properties into a target class through its constructor. Both
 * public entry points turn the request into a field name and type and pass them to injectField,
 * which picks one of three strategies. If the class already has a Lombok constructor annotation,
 * it reuses that constructor; if settings allow, it adds @RequiredArgsConstructor; otherwise it
 * chooses or creates an explicit constructor and adds a parameter that initializes the new field.
 * A callback annotates whichever element was created. Callers then shorten references or add a
 * factory getter.
 */
package com.intellij.jpb.palette.bean

import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.hasOneOfAnnotations
import com.intellij.jpb.config.IocStateComponentProvider
import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.CommonClassNames
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiType
import com.intellij.psi.PsiVariable
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement

class ConstructorBeanInjector : BeanInjector() {

  override val name: String
    get() = ConstructorBeanInjector.NAME

  override val text: String = "Constructor"

  override fun injectApplicationProperty(
    targetClass: PsiClass,
    fieldName: String,
    propertyExpression: String,
    propertyType: PsiType?
  ): PsiMember? {
    // Returns null without changing the class when no TemplateHelper is available for it.
    val templateHelper = TemplateHelper.getInstance(targetClass) ?: return null

    // Without a known type, the property is injected as java.lang.String.
    val propertyFqn = propertyType?.canonicalText ?: CommonClassNames.JAVA_LANG_STRING
    val newFieldOrNull = injectField(targetClass, fieldName, propertyFqn) {
      addValueAnnotation(propertyExpression, it, targetClass)
    }

    newFieldOrNull ?: return null
    // On the explicit-constructor path the result is the constructor rather than the field, so it
    // is shortened and cast only as a member.
    return templateHelper.shortenReferences(newFieldOrNull) as PsiMember
  }

  override fun injectBean(
    targetClass: PsiClass,
    beanClass: PsiClass,
    name: String,
    qualifier: String?,
    genericTypes: List<PsiType>,
    typeInject: TypeInject?,
    isPrototypeBean: Boolean,
    wrapTypeFqn: String?,
  ): PsiMember? {
    val templateHelper = TemplateHelper.getInstance(targetClass) ?: return null

    val beanFqn: String
    val newFieldName: String
    // A prototype bean with LOOKUP skips field creation entirely. Only a prototype bean with
    // OBJECT_FACTORY gets a wrapped type and a suffixed name. For name "repo" the field becomes
    // "repoFactory" of type ObjectFactory<...>, while the getter later uses the plain name.
    if (isPrototypeBean && typeInject == TypeInject.LOOKUP) {
      return addLookupInjection(targetClass, beanClass, name, qualifier, genericTypes, wrapTypeFqn)
    } else if (!isPrototypeBean || typeInject != TypeInject.OBJECT_FACTORY) {
      beanFqn = beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)
      newFieldName = name
    } else {
      beanFqn = "org.springframework.beans.factory.ObjectFactory<${beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)}>"
      newFieldName = "${name}Factory"
    }

    val beanField = injectField(targetClass, newFieldName, beanFqn) {
      addQualifierAnnotation(qualifier, it, targetClass)
    }

    val newField = beanField ?: return null

    // In the factory case the getter method is returned instead of the field, and references are
    // not shortened here.
    if (isPrototypeBean && typeInject == TypeInject.OBJECT_FACTORY) {
      return addFactoryGetterMethod(name, targetClass, beanClass, newFieldName, genericTypes, wrapTypeFqn) as PsiMember
    }

    return templateHelper.shortenReferences(newField) as PsiMember
  }

  private fun injectField(targetClass: PsiClass, fieldName: String, fieldType: String, fieldProcessor: (element: PsiElement) -> Unit): PsiMember? {
    val templateHelper = TemplateHelper.getInstance(targetClass) ?: return null

    // When a Lombok constructor annotation is already present, only the field is needed, because
    // Lombok supplies the constructor parameter.
    if (targetClass.hasOneOfAnnotations("lombok.RequiredArgsConstructor", "lombok.AllArgsConstructor")) {
      val field = templateHelper.getOrCreateClassField(fieldName, fieldType, targetClass, true)
      field?.let(fieldProcessor)
      return field
    }

    if (targetClass.shouldInjectWithLombokAnnotation()) {
      targetClass.annotateWithRequiredArgsConstructor()

      val field = templateHelper.getOrCreateClassField(fieldName, fieldType, targetClass, true)
      field?.let(fieldProcessor)
      return field
    }

    val allConstructors = targetClass.constructors.filter { it.isPhysical || it.text.startsWith("(") }
    // A sole constructor is used as is; otherwise the one annotated with @Autowired is chosen
    val constructorOrNull = if (allConstructors.isNotEmpty()) {
      val noAutoWiredExists = allConstructors.size == 1
      allConstructors.firstOrNull { noAutoWiredExists || it.hasAnnotation("org.springframework.beans.factory.annotation.Autowired") }
    } else {
      templateHelper.createEmptyConstructor(targetClass)
    } ?: allConstructors.firstOrNull()?.also { it.addAutowiredAnnotation(targetClass) }
    val constructor = constructorOrNull ?: return null
    val uConstructor = constructor.toUElement() as? UMethod
    // A parameter with the same type text and name means the field is already injected. In that
    // case nothing is added and the callback does not run, so repeated injection does not
    // duplicate the parameter.
    val notAddedFieldParam = uConstructor?.uastParameters?.find {
      it.typeReference?.type?.equalsToText(fieldType) == true
          && (it.javaPsi as? PsiVariable)?.name == fieldName
    }

    if (notAddedFieldParam == null) {
      val parameter = templateHelper.addClassFieldWithConstructorInitialization(
        constructor, fieldName, fieldType
      )
      parameter?.let(fieldProcessor)
    }
    // On this path the constructor is returned, not the field.
    return constructor
  }

  private fun PsiClass.annotateWithRequiredArgsConstructor() {
    val uClass = this.toUElement() as? UDeclaration ?: return
    AnnotationAppender.getInstance(this)?.append(
      uClass,
      AnnotationInfo("lombok.RequiredArgsConstructor")
    )
  }

  private fun PsiClass.shouldInjectWithLombokAnnotation(): Boolean {
    val project = this.project

    // Lombok is used only for Java classes, only when the setting is on, only when Lombok's
    // annotation resolves in the class's scope, and only when the class declares no constructors.
    if (this.language != JavaLanguage.INSTANCE) return false
    if (!IocStateComponentProvider.getIocState(project).useLombokConstructorAnnotation) return false

    val lombokRequiredArgsConstructor = JavaPsiFacade.getInstance(project)
      .findClass("lombok.RequiredArgsConstructor", this.resolveScope)

    if (lombokRequiredArgsConstructor == null) return false
    return this.constructors.isEmpty()
  }

  companion object {
    const val NAME: String = "via constructor"
  }
}
