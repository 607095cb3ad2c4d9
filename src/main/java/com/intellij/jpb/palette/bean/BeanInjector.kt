/*
 * Defines the base for pluggable strategies that insert Spring bean injections into a class, with
 * its companion choosing which registered strategy to use. The choice runs in order: a caret
 * inside a @Bean method (when that setting is on), then classes in test roots, then smart
 * injection, then the strategy named in settings. Subclasses implement injectBean and
 * injectApplicationProperty and reuse the protected helpers. These helpers add @Qualifier, @Value
 * and @Autowired through AnnotationAppender, or generate getter methods backed by a factory field
 * or a @Lookup stub. The top-level functions build generic type strings and adapt a PsiClassType
 * to the abstract injectBean.
 */
package com.intellij.jpb.palette.bean

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.isInTestRoot
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.config.IocStateComponentProvider
import com.intellij.jpb.ee.JavaEeClasses
import com.intellij.jpb.ui.Presentable
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.util.endOffset
import com.intellij.util.concurrency.annotations.RequiresWriteLock
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getUastParentOfType
import org.jetbrains.uast.toUElement
import org.jetbrains.uast.toUElementOfType

abstract class BeanInjector : Presentable {

    companion object {
        /**
         * Implementations are registered under this extension point id; getAll and getByName read
         * the per-project extension list from it.
         */
        val EP_NAME = ExtensionPointName.create<BeanInjector>("com.intellij.jpb.beanInjector")
        const val BEAN_INJECTOR_WRITE_ACTION_GROUP_ID = "Bean injection in a write action"

        fun getAll(project: Project) = EP_NAME.getExtensionList(project)

        /**
         * Looks up the strategy whose name equals the injectStrategy setting; if no registered
         * extension has that name, error throws IllegalStateException with a hint to change the
         * setting.
         */
        fun getDefault(project: Project) = getByName(IocStateComponentProvider.getIocState(project).injectStrategy, project)
            ?: error("Cant find bean injector with '${IocStateComponentProvider.getIocState(project).injectStrategy}' strategy. " +
                     "Try to change bean injection strategy in plugin settings.")
        
        fun getInstance(project: Project, targetClass: PsiClass, elementAtCaret: PsiElement? = null,): BeanInjector {
            return if (isConfigurationMethod(project, elementAtCaret)) {
                // isConfigurationMethod returned true only after finding this same enclosing
                // UMethod, so the lookup repeats it to get the element.
                val uast = elementAtCaret?.getUastParentOfType<UMethod>(strict = false)!!
                ConfigurationBeanMethodInjector(uast)
            } else if (targetClass.containingFile?.isInTestRoot == true) {
                getByName("via field", project)!!
            } else if (IocStateComponentProvider.getIocState(project).useSmartBeanInjection) {
                SmartBeanInjectionUtils.getBeanInjectorForClass(project, targetClass)
            } else getDefault(project)
        }
        
        private fun isConfigurationMethod(project: Project, elementAtCaret: PsiElement?): Boolean {
            if (!IocStateComponentProvider.getIocState(project).injectToBeanMethodSignature) {
                return false
            }
            val uast = elementAtCaret?.getUastParentOfType<UMethod>(strict = false) ?: return false
            return uast.javaPsi.hasAnnotation("org.springframework.context.annotation.Bean")
        }

        /**
         * Matches on the exact name; returns the first matching extension, or null when none
         * matches.
         */
        fun getByName(name: String, project: Project) = EP_NAME.getExtensionList(project).find { it.name == name }

        @RequiresWriteLock
        fun autowireEntityManager(psiClass: PsiClass): PsiElement? {
            val project = psiClass.project
            val module = psiClass.module

            val helper = TemplateHelper.getInstance(psiClass) ?: return null

            val field = helper
                    .createField("entityManager",
                            JavaEeClasses.Persistence.EntityManager.getFqn(project, module),
                            "private",
                            psiClass,
                            false) ?: return null
            val entityManager = helper.addFieldToClass(psiClass, field) ?: return null
            // References are shortened before annotating, and the shortened element is both
            // annotated and returned.
            val entityManagerToReturn = helper.shortenReferences(entityManager)

            val uModifierListOwner = entityManagerToReturn.toUElement() as? UDeclaration

            val annotationInfo = AnnotationInfo(
                    JavaEeClasses.Persistence.PersistenceContext.getFqn(project, module),
                    emptyArray()
            )
            // If the field does not map to a UAST declaration, the annotation is skipped but the
            // field is still returned.
            uModifierListOwner?.let {
                AnnotationAppender.getInstance(psiClass)?.appendWithoutMethods(it, arrayOf(annotationInfo), true)
            }

            return entityManagerToReturn
        }
    }

    /**
     * Used as the lookup key in getByName and as the toString value.
     */
    abstract val name: String

    /**
     * Adds an injection of bean with type=beanClass to targetClass with specified name. Returns modified targetClass member (field or method)
     */
    abstract fun injectBean(
        targetClass: PsiClass,
        beanClass: PsiClass,
        name: String,
        qualifier: String?,
        genericTypes: List<PsiType> = emptyList(),
        typeInject: TypeInject? = null,
        isPrototypeBean: Boolean = false,
        wrapTypeFqn: String? = null,
    ): PsiElement?

    fun injectBean(
        targetClass: PsiClass,
        beanClass: PsiClass,
        fieldName: String,
        genericTypes: List<PsiType> = emptyList(),
        typeInject: TypeInject? = null,
        isPrototypeBean: Boolean = false,
    ): PsiElement? {
        // The qualifier comes from the first present annotation in this order: @Qualifier,
        // @Service, @Component. Its declared string "value" is used, so @Service("orderSvc")
        // yields "orderSvc". If none is present or no string value is declared, the qualifier is
        // null.
        val qualifier = beanClass.getAnnotation("org.springframework.beans.factory.annotation.Qualifier")
            ?: beanClass.getAnnotation("org.springframework.stereotype.Service")
            ?: beanClass.getAnnotation("org.springframework.stereotype.Component")
        val qualifierValue = qualifier?.let { AnnotationUtil.getDeclaredStringAttributeValue(it, "value") }
        // Delegates to the abstract overload with wrapTypeFqn left at its null default.
        return injectBean(
            targetClass,
            beanClass,
            fieldName,
            qualifier = qualifierValue,
            genericTypes = genericTypes,
            typeInject = typeInject,
            isPrototypeBean = isPrototypeBean,
        )
    }

    abstract fun injectApplicationProperty(targetClass: PsiClass, fieldName: String, propertyExpression: String, propertyType: PsiType? = null): PsiElement?

    protected fun getExistingMethod(name: String, targetClass: PsiClass): PsiMethod? {
        // Goes through UAST so Kotlin classes work too. It matches by name only and ignores
        // parameters and return type, taking the first match.
        return targetClass.toUElementOfType<UClass>()?.methods?.firstOrNull { it.name == name }?.javaPsi
    }

    protected fun addQualifierAnnotation(qualifier: String?, createdParameter: PsiElement?, targetClass: PsiClass) {
        if (qualifier != null) {
            val uModifierListOwner = createdParameter.toUElement() as? UDeclaration
            val qualifierExists =
                uModifierListOwner?.findAnnotation("org.springframework.beans.factory.annotation.Qualifier") != null
            if (!qualifierExists) {
                val annotationInfo = AnnotationInfo(
                    "org.springframework.beans.factory.annotation.Qualifier",
                    arrayOf(AnnotationInfo.StringValueAttribute(qualifier))
                )
                uModifierListOwner?.let {
                    AnnotationAppender.getInstance(targetClass)?.appendWithoutMethods(
                        uModifierListOwner,
                        arrayOf(annotationInfo),
                        false
                    )
                }
            }
        }
    }

    protected fun addValueAnnotation(propertyName: String?, createdParameter: PsiElement?, targetClass: PsiClass) {
        if (propertyName != null) {
            val uModifierListOwner = createdParameter.toUElement() as? UDeclaration
            val valueExists =
                uModifierListOwner?.findAnnotation("org.springframework.beans.factory.annotation.Value") != null
            if (!valueExists) {
                val annotationInfo = AnnotationInfo(
                    "org.springframework.beans.factory.annotation.Value",
                    arrayOf(AnnotationInfo.StringValueAttribute(propertyName))
                )
                uModifierListOwner?.let {
                    AnnotationAppender.getInstance(targetClass)?.appendWithoutMethods(
                        uModifierListOwner,
                        arrayOf(annotationInfo),
                        true
                    )
                }
            }
        }
    }

    /**
     * Nothing in this class assigns it, so getDescription returns null unless overridden.
     */
    private val description: String? = null

    override fun toString(): String {
        return name
    }

    override fun getDescription(): String? {
        return description
    }

    protected fun PsiElement.addAutowiredAnnotation(targetClass: PsiClass) {
        val uModifierListOwner = toUElement() as? UDeclaration
        if (uModifierListOwner?.findAnnotation("org.springframework.beans.factory.annotation.Autowired") == null) {
            val autowired = AnnotationInfo("org.springframework.beans.factory.annotation.Autowired", emptyArray())
            uModifierListOwner?.let { AnnotationAppender.getInstance(targetClass)?.appendWithoutMethods(it, arrayOf(autowired), true) }
        }
    }

    /**
     * Generates a get<Name> method that returns factoryFieldName.getObject(), inserts it after the
     * class's members, and returns it with shortened references. For name "orderService" the
     * method is getOrderService. Returns null when no TemplateHelper exists or creation or
     * insertion fails.
     */
    protected fun addFactoryGetterMethod(
        name: String,
        targetClass: PsiClass,
        beanClass: PsiClass,
        factoryFieldName: String,
        genericTypes: List<PsiType>,
        wrapTypeFqn: String?,
    ): PsiMethod? {
        val helper = TemplateHelper.getInstance(targetClass) ?: return null
        val methodName = "get" + StringUtil.capitalizeWithJavaBeanConvention(StringUtil.sanitizeJavaIdentifier(name))
        val typeName = beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)

        val existingMethod = getExistingMethod(methodName, targetClass)
        // An existing method with the generated name is returned as is, without checking its
        // return type or body.
        if (existingMethod != null) return existingMethod
        val method = existingMethod ?: createFactoryGetterMethod(targetClass, typeName, methodName, factoryFieldName, helper) ?: return null
        // Insertion point is one past the end of the last method, else of the last field, else
        // offset 1 for an empty class. For example, a last method ending at offset 420 gives 421.
        val offset = targetClass.methods.lastOrNull()?.endOffset ?: targetClass.fields.lastOrNull()?.endOffset ?: 0
        // The inserted element is mapped back through UAST to a PsiMethod; if the result is not a
        // method, null is returned.
        val method2 = helper.addElementToClass(targetClass, method, offset + 1).toUElement()?.javaPsi as? PsiMethod ?: return null
        return helper.shortenReferences(method2) as PsiMethod
    }

    /**
     * @param methodName Name of the factory getter method
     * @param typeName Return type and generic type fqn of the method
     * @param factoryFieldName Name of the factory field, for example: the name of the [ObjectFactory] field
     */
    private fun createFactoryGetterMethod(
        targetClass: PsiClass,
        typeName: String,
        methodName: String,
        factoryFieldName: String,
        helper: TemplateHelper
    ): PsiElement? {
        // Only Java and Kotlin templates exist; any other source language throws
        // UnsupportedOperationException.
        val language = SourceLanguage.from(targetClass)
        val methodText = when (language) {
            SourceLanguage.JAVA -> 
                """
                public $typeName $methodName() {
                    return $factoryFieldName.getObject();
                }
                """.trimIndent()
            // typeName is spliced in verbatim, so it must already be a valid type string, such as
            // the output of toFqnWithParameters.
            SourceLanguage.KOTLIN -> 
                """
                fun $methodName(): $typeName {
                    return $factoryFieldName.getObject()
                }
                """.trimIndent()
            else -> throw UnsupportedOperationException("Creating a factory getter method on ${language.name} is not yet supported")
        }
        return helper.createMethodFromText(methodText, targetClass)
    }

    protected fun addLookupInjection(
        targetClass: PsiClass,
        beanClass: PsiClass,
        name: String,
        qualifier: String?,
        genericTypes: List<PsiType>,
        wrapTypeFqn: String?,
    ): PsiMember? {
        val helper = TemplateHelper.getInstance(targetClass) ?: return null
        val typeName = beanClass.toFqnWithParameters(genericTypes, wrapTypeFqn)

        val methodName = "get" + StringUtil.capitalizeWithJavaBeanConvention(StringUtil.sanitizeJavaIdentifier(name))
        val existingMethod = getExistingMethod(methodName, targetClass)
        if (existingMethod != null) return existingMethod

        val method = existingMethod ?: createLookupMethod(targetClass, typeName, methodName, helper) ?: return null
        val offset = targetClass.methods.lastOrNull()?.endOffset ?: targetClass.fields.lastOrNull()?.endOffset ?: 0
        val method2 = helper.addElementToClass(targetClass, method, offset + 1).toUElement()?.javaPsi as? PsiMethod ?: return null
        // The qualifier is appended to the method after it is inserted into the class, then
        // references are shortened.
        addQualifierAnnotation(qualifier, method2, targetClass)
        return helper.shortenReferences(method2) as PsiMember
    }

    private fun createLookupMethod(
        targetClass: PsiClass,
        typeName: String,
        methodName: String,
        helper: TemplateHelper,
    ): PsiElement? {
        val language = SourceLanguage.from(targetClass)
        val methodText = when (language) {
            SourceLanguage.JAVA -> 
                """
                @org.springframework.beans.factory.annotation.Lookup
                public $typeName $methodName() {
                    return null;
                }
                """.trimIndent()
            // The Kotlin return type is made nullable so that the stub's return null compiles.
            SourceLanguage.KOTLIN -> 
                """
                @org.springframework.beans.factory.annotation.Lookup
                fun $methodName(): $typeName? {
                    return null
                }
                """.trimIndent()
            else -> throw UnsupportedOperationException("Creating a lookup method on ${language.name} is not yet supported")
        }
        return helper.createMethodFromText(methodText, targetClass)
    }
}

/**
 * Builds the qualified name plus comma-joined type arguments, optionally wrapped. For com.a.Repo
 * with [java.lang.String] and wrapper x.Factory, the result is
 * x.Factory<com.a.Repo<java.lang.String>>.
 */
fun PsiClass.toFqnWithParameters(geneticTypes: List<PsiType>, wrapTypeFqn: String?): String {
    val typeParametes = if (geneticTypes.isNotEmpty()) {
        geneticTypes.joinToString(",", "<", ">") { it.canonicalText }
    } else {
        ""
    }
    val fqn = qualifiedName + typeParametes
    return wrapTypeFqn?.let { "$it<$fqn>" } ?: fqn
}

/**
 * Resolves the type to its class, throwing IllegalArgumentException if it cannot be resolved, and
 * passes its type arguments as genericTypes. wrapTypeFqn stays null.
 */
fun BeanInjector.injectBean(targetClass: PsiClass,
                            beanClassType: PsiClassType,
                            fieldName: String,
                            qualifier: String? = null,
                            typeInject: TypeInject? = null,
                            isPrototypeBean: Boolean = false): PsiElement? {
    val pc: PsiClass = beanClassType.resolve() ?: throw IllegalArgumentException("Can not resolve class of type=${beanClassType.canonicalText}")
    return injectBean(targetClass = targetClass,
        beanClass = pc,
        name = fieldName,
        qualifier = qualifier,
        genericTypes = beanClassType.parameters.toList(),
        typeInject = typeInject,
        isPrototypeBean = isPrototypeBean)
}
