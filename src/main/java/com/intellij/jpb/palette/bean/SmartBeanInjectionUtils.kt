/*
 * Chooses which BeanInjector to use for a class based on how it already receives dependencies. A
 * constructor whose parameters are all injectable bean classes selects the constructor injector.
 * Otherwise, any field with @Autowired selects the field injector; failing both, the project's
 * default is used.
 */
package com.intellij.jpb.palette.bean

import com.intellij.jpb.util.InjectionUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.util.PsiTypesUtil

object SmartBeanInjectionUtils {
    fun getBeanInjectorForClass(project: Project, targetClass: PsiClass): BeanInjector {
        val constructors = getAutowiredConstructor(targetClass)
        return when {
            constructors != null && isAllParamsAreBeans(constructors) -> BeanInjector.getByName("via constructor", project)!!
            hasAutowiredFields(targetClass) -> BeanInjector.getByName("via field", project)!!
            else -> BeanInjector.getDefault(project)
        }
    }

    private fun hasAutowiredFields(targetClass: PsiClass) = targetClass.fields.any { it.hasAnnotation("org.springframework.beans.factory.annotation.Autowired") }

    private fun getAutowiredConstructor(targetClass: PsiClass): PsiMethod? {
        val constructors = targetClass.constructors
        return when {
            constructors.isEmpty() -> null
            // A single constructor counts even without @Autowired; among several, the first one
            // carrying @Autowired is chosen.
            constructors.size == 1 -> constructors.first()
            else -> constructors.firstOrNull {
                it.hasAnnotation("org.springframework.beans.factory.annotation.Autowired")
            }
        }
    }

    private fun isAllParamsAreBeans(method: PsiMethod): Boolean {
        val params = method.parameterList.parameters
        // A no-argument constructor does not qualify, so the check falls through to the field and
        // default cases.
        if (params.isEmpty()) {
            return false
        }

        // Each parameter type must resolve to a class that InjectionUtils accepts as injectable;
        // primitive, array and unresolved types fail.
        return params.asSequence().map { it.type }.all { it is PsiClassReferenceType && PsiTypesUtil.getPsiClass(it)?.let { psiClass -> with(InjectionUtils) { psiClass.isInjectableBeanClass() } } == true }
    }
}
