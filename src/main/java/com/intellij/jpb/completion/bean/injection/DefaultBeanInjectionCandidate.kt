/*
 * Wraps a PsiClass as a bean injection candidate whose name, tail text (the package name after a
 * space) and icon default from that class. The class is held through a smart pointer, so psiClass
 * is null once that pointer no longer resolves.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.JpbIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.createSmartPointer
import javax.swing.Icon

class DefaultBeanInjectionCandidate (
    psiClass: PsiClass,
    override val name: String? = with(InjectionCompletionProvider) { psiClass.calculateVariableName() },
    override val tailText: String = " ${with(InjectionCompletionProvider) { psiClass.calculatePackageName() }}",
    override val icon: Icon = JpbIcons.SpringData.Autowire,
) : BeanInjectionCandidate {

    private val psiPointer = psiClass.createSmartPointer()
    override val psiClass: PsiClass?
        get() = psiPointer.element

}
