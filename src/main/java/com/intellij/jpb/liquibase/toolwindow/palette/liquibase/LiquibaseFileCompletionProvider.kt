/*
 * Offers path completion for a text field by building a temporary "file" attribute on a tracked
 * XML tag, resolving it through a Liquibase file reference set, and turning the last path
 * segment's variants into lookup entries. The tag is held through a smart pointer that is set at
 * construction and can be replaced with setXmlTag. Completion adds nothing once that pointer no
 * longer yields a tag. The relative flag and the extension list change how paths resolve and which
 * files are shown.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.liquibase.reference.provider.LiquibaseFileReferenceSet
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.util.PsiUtilCore
import com.intellij.psi.xml.XmlTag
import com.intellij.util.TextFieldCompletionProvider

class LiquibaseFileCompletionProvider(val project: Project, xmlTag: XmlTag?) : TextFieldCompletionProvider() {

    var xmlTagPointer: SmartPsiElementPointer<XmlTag>? = null
    var isRelativeToChangeLogFile: Boolean = false
    val availableFileExtensions: MutableList<String> = ArrayList()

    init {
        setXmlTag(xmlTag)
    }


    override fun getPrefix(currentTextPrefix: String): String {
        // Keeps only the segment after the last slash, so "db/changes/v1" matches on "v1"; text
        // with no slash is used whole.
        return StringUtil.substringAfterLast(currentTextPrefix, "/") ?: currentTextPrefix
    }

    fun getXmlTag(): XmlTag? = xmlTagPointer?.element

    fun setXmlTag(value: XmlTag?) {
        xmlTagPointer = if (value == null) null else SmartPointerManager.createPointer(value)
    }


    override fun addCompletionVariants(text: String, offset: Int, prefix: String, result: CompletionResultSet) {
        // The pointer yields null when no tag was set or the tag has since become invalid, and
        // then no variants are added.
        val xmlTag = xmlTagPointer?.element ?: return
        val filePath = text.trim()
        val xmlElementFactory = XmlElementFactory.getInstance(project)
        // The attribute is only built with the tag as its context and is never added to the file,
        // so paths resolve as if they were written inside that tag.
        val xmlAttribute = xmlElementFactory.createAttribute("file", filePath, xmlTag)
        val xmlAttrValue = xmlAttribute.valueElement ?: return

        // Either the provider's own flag or the tag's relativeToChangelogFile attribute turns on
        // relative resolution; a missing attribute counts as false.
        val isAfterChangelogFile = isRelativeToChangeLogFile || xmlTag.getAttributeValue("relativeToChangelogFile")
            ?.toBoolean() ?: false

        val referenceSet = object : LiquibaseFileReferenceSet(xmlAttrValue, filePath, null, isAfterChangelogFile) {
            override fun getContainingFile(): PsiFile? {
                return xmlTag.containingFile
            }

            // Directories always pass so the user can keep descending; an empty extension list
            // shows every file, while ["xml"] hides a file such as "a.sql".
            override fun getReferenceCompletionFilter(): Condition<PsiFileSystemItem?> {
                return Condition { item: PsiFileSystemItem? ->
                    item!!.isDirectory
                            || availableFileExtensions.isEmpty()
                            || availableFileExtensions.contains(item.virtualFile.extension)
                }
            }
        }

        val allReferences = referenceSet.allReferences
        if (allReferences.isNotEmpty()) {
            // The last reference is the segment after the final slash, which matches the prefix
            // returned by getPrefix.
            val reference = allReferences[allReferences.size - 1]
            val variants = reference.variants
            // PSI variants are wrapped with their name, and variants of any other type are
            // dropped.
            val elements = variants
                .mapNotNull { o ->
                    when (o) {
                        is LookupElement -> return@mapNotNull o
                        is PsiElement -> return@mapNotNull LookupElementBuilder.create(o, PsiUtilCore.getName(o))
                        else -> return@mapNotNull null
                    }
                }
            elements.forEach { result.addElement(it) }
        }

    }
}
