/*
 * Adds an injected dependency to a target class as a field that is written through a setter. Both
 * public entry points pick a field name and type, then hand off to injectField with a callback
 * that annotates the injected element with either a value expression or a qualifier. injectField
 * creates or reuses the field. For Java classes without the two Lombok constructor annotations, it
 * also finds or inserts a setter, annotates it, and runs the callback on the setter's first
 * parameter. Prototype beans can instead go through a lookup method, or through an ObjectFactory
 * field with a getter.
 */
package com.intellij.jpb.palette.bean

import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.hasOneOfAnnotations
import com.intellij.jpb.palette.bean.TypeInject.LOOKUP
import com.intellij.jpb.palette.bean.TypeInject.OBJECT_FACTORY
import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.psi.util.endOffset

class MethodBeanInjector : BeanInjector() {
    companion object {
        const val NAME = "via setter method"
    }

    override val name: String
        get() = NAME

    override val text = "Setter method"

    override fun injectApplicationProperty(targetClass: PsiClass,
                                           fieldName: String,
                                           propertyExpression: String,
                                           propertyType: PsiType?): PsiMember? {
        // With no property type the field falls back to String, so a null type gives a field of
        // java.lang.String.
        val propertyTypeFqn: String = propertyType?.canonicalText ?: "java.lang.String"

        val injectedMember = injectField(targetClass, fieldName, propertyTypeFqn) { addValueAnnotation(propertyExpression, it, targetClass) } ?: return null
        return injectedMember;
    }

    override fun injectBean(targetClass: PsiClass,
                            beanClass: PsiClass,
                            name: String,
                            qualifier: String?,
                            genericTypes: List<PsiType>,
                            typeInject: TypeInject?,
                            isPrototypeBean: Boolean,
                            wrapTypeFqn: String?): PsiMember? {
        // For a prototype bean injected via OBJECT_FACTORY, name "order" becomes field
        // "orderFactory", typed ObjectFactory of the bean type; every other case keeps the name
        // and the bean's own parameterized type.
        val fieldName = if (isPrototypeBean && typeInject == OBJECT_FACTORY) "${name}Factory" else name
        val beanFqn = if (isPrototypeBean && typeInject == OBJECT_FACTORY) {
            "org.springframework.beans.factory.ObjectFactory<${beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)}>"
        } else {
            beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)
        }

        // LOOKUP prototypes are handled wholly by addLookupInjection and get no field or setter
        // from this method.
        if (isPrototypeBean && typeInject == LOOKUP) {
            val psiMember = addLookupInjection(targetClass, beanClass, name, qualifier, genericTypes, wrapTypeFqn)
            return psiMember
        }

        val injectedField = injectField(targetClass, fieldName, beanFqn) { addQualifierAnnotation(qualifier, it, targetClass) } ?: return null
        // The factory case returns the generated getter rather than the field, so the caller
        // receives the member that yields bean instances.
        if (isPrototypeBean && typeInject == OBJECT_FACTORY) {
            return addFactoryGetterMethod(name, targetClass, beanClass, fieldName, genericTypes, wrapTypeFqn)
        }
        return injectedField
    }

    private fun injectField(targetClass: PsiClass,
                            fieldName: String,
                            fieldFqn: String,
                            fieldProcessor: ((PsiElement) -> Unit)): PsiMember? {
        val templateHelper = TemplateHelper.getInstance(targetClass) ?: return null

        // With either Lombok annotation the field is requested with the extra flag and the
        // callback runs on the field itself; no setter is generated on this path.
        if (targetClass.hasOneOfAnnotations("lombok.RequiredArgsConstructor", "lombok.AllArgsConstructor")) {
            // it's lombok auto generated constructor
            return templateHelper.getOrCreateClassField(fieldName, fieldFqn, targetClass, true)?.also {
                fieldProcessor(it)
            }
        }

        val psiField = templateHelper.getOrCreateClassField(fieldName, fieldFqn, targetClass) as? PsiField ?: return null
        // Fields in non-Java sources are returned as they are, with no setter and no callback.
        if (psiField.language != JavaLanguage.INSTANCE) {
            return psiField
        }

        // Add setter method to class
        val insertionOffset = targetClass.methods.lastOrNull()?.endOffset ?: targetClass.fields.lastOrNull()?.endOffset ?: psiField.endOffset
        val setterPrototype = PropertyUtilBase.generateSetterPrototype(psiField, targetClass)
        val setterName = setterPrototype.name
        // When getExistingMethod finds a method with the prototype's setter name, that method is
        // annotated instead of inserting the prototype.
        val setter = getExistingMethod(setterName, targetClass)
                ?: templateHelper.addElementToClass(targetClass, setterPrototype, insertionOffset + 1) as? PsiMember ?: return null
        setter.addAutowiredAnnotation(targetClass)
        (setter as? PsiMethod)?.parameterList?.getParameter(0)?.let { fieldProcessor(it) }
        // Shortening runs after the annotations are added so that it covers them as well.
        templateHelper.shortenReferences(setter)
        return psiField
    }
}
