/*
 * Runs the IDE's find-usages search for a PSI element without any dialog. It either passes each
 * UsageInfo to the caller's processor or collects the distinct results into a collection.
 */
package com.intellij.jpb.util

import com.intellij.find.FindManager
import com.intellij.find.findUsages.FindUsagesOptions
import com.intellij.find.impl.FindManagerImpl
import com.intellij.psi.PsiElement
import com.intellij.usageView.UsageInfo
import com.intellij.util.CommonProcessors
import com.intellij.util.Processor

fun PsiElement.findUsages(options: FindUsagesOptions, processor: Processor<UsageInfo>) {
    val findUsagesManager = (FindManager.getInstance(project) as FindManagerImpl).findUsagesManager

    // If no handler exists for this element, no usages are reported, and findUniqueUsages then
    // returns an empty collection.
    val findUsagesHandler = findUsagesManager.getFindUsagesHandler(this, false)
        ?: return

    findUsagesHandler.processElementUsages(this, processor, options)
}

fun PsiElement.findUniqueUsages(options: FindUsagesOptions): Collection<UsageInfo> {
    // This processor drops duplicate UsageInfo entries as they arrive.
    val processor = CommonProcessors.CollectUniquesProcessor<UsageInfo>()
    findUsages(options, processor)
    return processor.results
}
