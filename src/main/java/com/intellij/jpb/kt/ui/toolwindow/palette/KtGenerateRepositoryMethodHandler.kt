/*
 * Kotlin flavour of the repository method generator: it writes a Kotlin function declaration into
 * a live template and moves the editor caret around the target class body. contributeToTemplate
 * emits the pieces in order: spacing, an optional Async annotation, annotations from
 * processModifyingAnnotations, override, fun, the name, parameters and the return type. Java type
 * names are converted to Kotlin names, and nullable parameters and return types get a trailing
 * question mark. The caret helpers keep insertion inside the class body, either after the function
 * at the caret or before the closing brace.
 */
package com.intellij.jpb.kt.ui.toolwindow.palette

import com.intellij.codeInsight.template.Template
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.modelkt.util.getOrCreateClassBody
import com.intellij.jpa.jpb.modelkt.util.javaToKotlinType
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.wrapGenericTypes
import com.intellij.jpb.ui.toolwindow.palette.GenerateRepositoryMethodHandler
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.psiUtil.endOffset
import org.jetbrains.uast.toUElement

class KtGenerateRepositoryMethodHandler : GenerateRepositoryMethodHandler() {
    override fun convertType(fqn: String, project: Project, context: PsiClass): String {
        return fqn.javaToKotlinType(project, context)
    }

    override fun getUnknownTypeFqn() = "kotlin.Any"

    override fun processReturnType(template: Template, method: RepositoryMethodModel, project: Project, targetClass: PsiClass) {
        val wrapType = method.wrapType
        val asyncType = method.asyncType
        // A wrap type's Kotlin name is preferred over its Java name when combining the async, wrap
        // and return types.
        var returnType = wrapGenericTypes(
            asyncType?.fqn,
            wrapType?.kotlinFqn ?: wrapType?.fqn,
            method.returnTypeFqn
        )
        // With a Kotlin wrap name the combined string is kept as is; otherwise the whole string,
        // including any Java wrap or async names, goes through javaToKotlinType.
        if (wrapType?.kotlinFqn == null) {
            returnType = convertType(returnType, project, targetClass)
        }
        template.addTextSegment(returnType)
        // The question mark is appended after the whole combined type, so it applies to the
        // outermost type.
        if (method.returnNullability == BasicRepositoryAttribute.Nullability.Nullable) {
            template.addTextSegment("?")
        }
    }

    override fun contributeToTemplate(method: RepositoryMethodModel, template: Template, project: Project, targetClass: PsiClass) {
        // Two newlines keep the new function apart from the code before it.
        template.addTextSegment("\n\n")

        if (method.asyncType != null) {
            template.addTextSegment("@org.springframework.scheduling.annotation.Async\n")
        }

        // Called before override and fun are written, so anything it adds to the template comes
        // first; its result decides how the name is chosen.
        val isModifyingMethod = processModifyingAnnotations(method, targetClass, template)

        if (method.isOverride) {
            template.addTextSegment("override ")
        }

        template.addTextSegment("fun ")
        val methodName = method.methodName
        // Only modifying methods may keep a user-supplied name; a blank name, or any non-modifying
        // method, gets a generated one.
        if (isModifyingMethod) {
            if (!methodName.isNullOrBlank()) {
                template.addTextSegment(methodName)
            } else {
                template.addTextSegment(generateMethodName(method))
            }
        } else {
            template.addTextSegment(generateMethodName(method))
        }
        template.addTextSegment("(")
        processArguments(project, template, method, targetClass)
        template.addTextSegment(")")
        // With an empty return type no type is written, so the function returns Unit.
        if (method.returnTypeFqn.isNotEmpty()) {
            template.addTextSegment(":")
            processReturnType(template, method, project, targetClass)
        }
        template.addTextSegment("\n")
    }

    override fun addMethodParam(
        method: RepositoryMethodModel,
        template: Template,
        paramType: String,
        paramName: String,
        attrNameExists: MutableSet<String>,
        nullability: BasicRepositoryAttribute.Nullability
    ) {
        // The Param annotation is added only for Update-prefixed methods with named parameters,
        // giving for example @...Param("name") name: String.
        if (method.useNamedParameters && method.methodPrefix == RepositoryMethodModel.MethodPrefix.Update) {
            template.addTextSegment("@org.springframework.data.repository.query.Param(\"$paramName\")")
            template.addTextSegment(" ")
        }
        // Name before colon and type, the order Kotlin uses for parameters.
        addMethodParamToTemplate(method, template, paramName, attrNameExists)
        template.addTextSegment(": ")
        template.addTextSegment(paramType)
        if (nullability == BasicRepositoryAttribute.Nullability.Nullable) {
            template.addTextSegment("?")
        }
    }

    override fun getSelectedMethod(editor: Editor, project: Project): PsiMethod? {
        val document: Document = editor.document
        val viewProvider = PsiDocumentManager.getInstance(project).getPsiFile(document) ?: return null
        var offset = editor.caretModel.offset
        var elementAt = viewProvider.findElementAt(offset)
        // step back over whitespace to reach the element before the caret
        while (elementAt is PsiWhiteSpace) {
            // Because of the post-decrement, the first pass looks up the same offset again, and
            // each later pass moves back one character.
            elementAt = viewProvider.findElementAt(offset--)
        }

        if (elementAt == null) return null

        // The enclosing Kotlin function is turned into its Java PSI view through UAST so callers
        // get a PsiMethod; a caret outside any function yields null.
        val method = PsiTreeUtil.getParentOfType(elementAt, KtFunction::class.java).toUElement()?.javaPsi as? PsiMethod

        return method
    }

    override fun moveToOptimalPosition(editor: Editor, targetClass: PsiClass, insertAtCaretPosition: Boolean) {
        // Only Kotlin light classes are handled; for any other class the caret is left where it
        // is.
        val targetClassBody = (targetClass as? KtLightClass)?.getOrCreateClassBody() ?: return
        val offset = editor.caretModel.offset
        // The caret position is used only while it lies before the body's end; otherwise insertion
        // goes before the closing brace.
        if (insertAtCaretPosition && offset < targetClassBody.endOffset) {
            // Takes the element at the caret if it is a function, otherwise its direct parent
            // function, otherwise the nearest enclosing function.
            val element = HPsiUtil.getElementAtOffset(targetClass.navigationElement.containingFile, editor)
                ?.let { if (it is KtFunction) it else it.parent as? KtFunction ?: PsiTreeUtil.getParentOfType(it, KtFunction::class.java, true) }
                    as? KtFunction
            element?.also {
                // The caret moves to the first child's offset plus the function's length, for
                // example 100 + 40 = 140, just past a function that starts at 100; with no
                // function found the caret stays.
                it.firstChild?.also { child ->
                    editor.caretModel.moveToOffset(child.textOffset + it.textLength)
                }
            }
        } else {
            // Incomplete code may have no closing brace, in which case the caret is not moved.
            targetClassBody.rBrace?.also {
                editor.caretModel.moveToOffset(it.textOffset)
            }
        }
    }

    override fun moveCaretToCorrectPosition(editor: Editor, targetClass: PsiClass, insertAtCaretPosition: Boolean) {
        val targetClassBody = (targetClass as? KtLightClass)?.getOrCreateClassBody() ?: return
        val offset = editor.caretModel.offset
        val targetClassOffset = targetClassBody.textRange.startOffset
        // A caret before the body goes one past its start, just inside the opening brace (body at
        // 200, caret at 150, new caret at 201); a caret at or after the start is left unchanged.
        if (targetClassOffset > offset) {
            editor.caretModel.moveToOffset(targetClassOffset + 1)
        }
    }

    override fun trimSpaces(editor: Editor, targetClass: PsiClass) {
        // Acts on the function at the caret; with the caret outside any function nothing is
        // trimmed.
        val method = getSelectedMethod(editor, targetClass.project) ?: return
        TemplateHelper.getInstance(targetClass)?.trimSpaces(method)
    }
}
