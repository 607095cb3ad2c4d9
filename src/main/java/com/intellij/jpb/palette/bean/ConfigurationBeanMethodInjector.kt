/*
 * Injects Spring beans and application properties into a configuration bean method by adding
 * parameters to its signature rather than fields. Each injection first looks for a parameter with
 * the same type text and name and reuses it. Otherwise it adds one through TemplateHelper,
 * annotates it, and shortens references in the method. Prototype beans can be wrapped in an
 * ObjectFactory type or handed to the base class's lookup injection, and every path returns null
 * when the target class has no TemplateHelper.
 */
package com.intellij.jpb.palette.bean

import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiType
import com.intellij.psi.PsiVariable
import org.jetbrains.uast.UMethod

class ConfigurationBeanMethodInjector(val uMethod: UMethod) : BeanInjector() {
    override fun injectApplicationProperty(
        targetClass: PsiClass,
        fieldName: String,
        propertyExpression: String,
        propertyType: PsiType?
    ): PsiElement? {
        val templateHelper = TemplateHelper.getInstance(targetClass) ?: return null
        // With no property type given, the parameter is declared as java.lang.String.
        val propertyTypeFqn = propertyType?.canonicalText ?: "java.lang.String"
        val parameter = uMethod.uastParameters.find {
            it.typeReference?.type?.equalsToText(propertyTypeFqn) == true && (it.javaPsi as? PsiVariable)?.name == fieldName
        }?.javaPsi
        // A matching parameter is returned as it is, with no @Value annotation added and no
        // references shortened.
        if (parameter != null) {
            return parameter
        }
        val element = templateHelper.addParameterToMethodSignature(uMethod.javaPsi, fieldName, propertyTypeFqn)
        addValueAnnotation(propertyExpression, element, targetClass)
        // Shortening runs after the annotation is added, so the names it introduced are shortened
        // too.
        templateHelper.shortenReferences(uMethod.javaPsi)
        return element
    }

    override fun injectBean(targetClass: PsiClass,
                            beanClass: PsiClass,
                            name: String,
                            qualifier: String?,
                            genericTypes: List<PsiType>,
                            typeInject: TypeInject?,
                            isPrototypeBean: Boolean,
                            wrapTypeFqn: String?): PsiMember? {
        val templateHelper = TemplateHelper.getInstance(targetClass) ?: return null

        if (isPrototypeBean && typeInject == TypeInject.LOOKUP) {
            return addLookupInjection(targetClass, beanClass, name, qualifier, genericTypes, wrapTypeFqn)
        } else {
            // For example, an OBJECT_FACTORY prototype bean named order becomes a parameter
            // orderFactory of type ObjectFactory wrapping the bean's qualified type.
            val beanFqn = if (isPrototypeBean && typeInject == TypeInject.OBJECT_FACTORY) {
                "org.springframework.beans.factory.ObjectFactory<${beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)}>"
            } else {
                beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)
            }
            val fieldName = if (isPrototypeBean && typeInject == TypeInject.OBJECT_FACTORY) "${name}Factory" else name
            val member = injectField(targetClass, fieldName, beanFqn) {
                addQualifierAnnotation(qualifier, it, targetClass)
            } ?: return null
            // The cast assumes that shortening the method element returns a PsiMember.
            return templateHelper.shortenReferences(member) as PsiMember
        }
    }

    private fun injectField(targetClass: PsiClass,
                            fieldName: String,
                            fieldFqn: String,
                            fieldProcessor: (PsiElement) -> Unit): PsiMember? {
        val templateHelper = TemplateHelper.getInstance(targetClass) ?: return null
        val existingParam = uMethod.uastParameters.find {
            it.typeReference?.type?.equalsToText(fieldFqn) == true && (it.javaPsi as? PsiVariable)?.name == fieldName
        }
        // When a matching parameter already exists, fieldProcessor is not called, so no qualifier
        // annotation is added a second time.
        if (existingParam == null) {
            templateHelper.addParameterToMethodSignature(uMethod.javaPsi, fieldName, fieldFqn)
                ?.let(fieldProcessor)
        }

        // The method itself is returned, not the parameter, whether the parameter was added or
        // found.
        return uMethod.javaPsi as? PsiMember
    }

    override val text: String = "Bean method"
    override val name: String
        get() = NAME

    companion object {
        const val NAME = "via bean method"
    }
}
