/*
 * Injects beans and application properties as annotated fields of the target class. Both entry
 * points build a field type and pass it to injectField, which gets or creates the field through
 * TemplateHelper and runs a callback on it. Beans get @Autowired plus an optional qualifier, while
 * properties get a value annotation. Prototype beans may instead use lookup injection, or an
 * ObjectFactory field paired with a getter method.
 */
package com.intellij.jpb.palette.bean

import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.psi.CommonClassNames
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiType

class FieldBeanInjector : BeanInjector() {

  override val name: String
    get() = FieldBeanInjector.NAME

  override val text: String = "Field"

  override fun injectApplicationProperty(
    targetClass: PsiClass,
    fieldName: String,
    propertyExpression: String,
    propertyType: PsiType?
  ): PsiMember? {
    val propertyFqn = propertyType?.canonicalText ?: CommonClassNames.JAVA_LANG_STRING
    return injectField(targetClass, fieldName, propertyFqn) {
      addValueAnnotation(propertyExpression, it, targetClass)
    }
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
    if (typeInject == TypeInject.LOOKUP && isPrototypeBean) {
      return addLookupInjection(targetClass, beanClass, name, qualifier, genericTypes, wrapTypeFqn)
    }

    // Unlike the constructor path, the ObjectFactory field keeps the plain bean name.
    // addFactoryGetterMethod then receives the field's actual name.
    val beanFqn = if (isPrototypeBean && typeInject == TypeInject.OBJECT_FACTORY) {
      "org.springframework.beans.factory.ObjectFactory<${beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)}>"
    } else {
      beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)
    }

    val newField = injectField(targetClass, name, beanFqn) {
      it.addAutowiredAnnotation(targetClass)
      addQualifierAnnotation(qualifier, it, targetClass)
    } ?: return null

    if (isPrototypeBean && typeInject == TypeInject.OBJECT_FACTORY) {
      // The getter, not the field, is returned for the factory case, and a field without a name
      // aborts with null.
      return addFactoryGetterMethod(name, targetClass, beanClass, newField.name ?: return null, genericTypes, wrapTypeFqn) as PsiMember
    }

    return newField
  }

  private fun injectField(targetClass: PsiClass, beanName: String, beanType: String, fieldProcessor: (element: PsiElement) -> Unit): PsiMember? {
    val templateHelper = TemplateHelper.getInstance(targetClass) ?: return null

    // The callback runs only when a field was obtained; otherwise null is returned.
    val field = templateHelper.getOrCreateClassField(beanName, beanType, targetClass)
    if (field != null) {
      fieldProcessor(field)
      return field
    }
    return null
  }

  companion object {
    const val NAME: String = "via field"
  }
}
