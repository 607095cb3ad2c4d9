/*
 * Completion insert handler that runs once a bean lookup item is chosen. It first resolves the
 * target class from its smart pointer and the candidate's class. If either cannot be resolved, it
 * shows an error hint and stops. Otherwise it adds the injection and commits all documents.
 * EntityManager types take a separate autowiring path, and every other bean goes through
 * injectBean, which subclasses can override.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.jpa.jpb.model.util.HEditorUtil
import com.intellij.jpb.ee.JavaEeClasses
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.palette.bean.BeanInjector
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.SmartPsiElementPointer

open class InjectionInsertHandler(private val injectionTargetClassPointer: SmartPsiElementPointer<PsiClass>,
                                  private val beanInjectionCandidate: BeanInjectionCandidate) : InsertHandler<LookupElement> {
    override fun handleInsert(context: InsertionContext, item: LookupElement) {
        // The smart pointer yields null once its class can no longer be restored, so the handler
        // must check before using it.
        val injectionTargetClass = injectionTargetClassPointer.element
        if (injectionTargetClass == null) {
            HintManager.getInstance().showErrorHint(context.editor, JpaBuddyBundle.message("InjectionInsertHandler.hint.text.canNotPerformCompletion.targetClassNotFound"))
            return
        }
        val beanToInject = beanInjectionCandidate.psiClass
        if (beanToInject == null) {
            HintManager.getInstance().showErrorHint(context.editor, JpaBuddyBundle.message("InjectionInsertHandler.hint.text.canNotPerformCompletion.canNotFindInjectingClass"))
            return
        }

        // An EntityManager is autowired separately instead of being injected as a regular bean
        if (JavaEeClasses.Persistence.EntityManager.getAllPossibleFqns().any { it == beanToInject.qualifiedName }) {
            BeanInjector.autowireEntityManager(injectionTargetClass)
        } else {
            injectBean(injectionTargetClass, context, beanToInject)
        }
        // Commits pending document changes to PSI so anything that runs after insertion sees a
        // tree consistent with the text.
        PsiDocumentManager.getInstance(context.project).commitAllDocuments()
    }

    protected open fun injectBean(injectionTargetClass: PsiClass, context: InsertionContext, beanToInject: PsiClass) {
        // The injector is picked using the element at the caret, and the candidate's name must be
        // non-null here because of the !! call.
        BeanInjector.getInstance(context.project, injectionTargetClass, HEditorUtil.getElementAtCaret(context.editor))
            .injectBean(injectionTargetClass, beanToInject, beanInjectionCandidate.name!!)
    }
}
