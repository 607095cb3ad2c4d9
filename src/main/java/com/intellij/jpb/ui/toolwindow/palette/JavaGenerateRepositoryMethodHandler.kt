/*
 * Java flavor of the repository method generator. It locates the method under the caret and fills
 * a live template with Java source for a new repository method. contributeToTemplate writes the
 * nullability and async annotations, the modifying annotations, the return type, the name and the
 * argument list, in that order. addMethodParam emits one parameter as optional annotations, its
 * type and its name. Unknown types fall back to java.lang.Object, and caret placement is left to
 * LiveTemplatePositionUtils.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.codeInsight.template.Template
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute.Nullability
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpb.action.insight.LiveTemplatePositionUtils
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil

class JavaGenerateRepositoryMethodHandler : GenerateRepositoryMethodHandler() {
    override fun getSelectedMethod(editor: Editor, project: Project): PsiMethod? {
        val document = editor.document
        val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document) ?: return null
        var idxOffset = editor.caretModel.offset
        var element = psiFile.findElementAt(idxOffset)
        // Walks left while the caret sits on whitespace, so a caret just past a method still
        // resolves to it; idxOffset is post-decremented, so each lookup uses the offset before it
        // shrinks.
        while (element is PsiWhiteSpace) element = psiFile.findElementAt(idxOffset--)
        if (element == null) return null
        // Yields the nearest enclosing method, or null when the element lies outside any method.
        return PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
    }

    override fun addMethodParam(
        method: RepositoryMethodModel,
        template: Template,
        paramType: String,
        paramName: String,
        attrNameExists: MutableSet<String>,
        nullability: Nullability
    ) {
        // NotSet emits nothing; otherwise the annotation is written by its fully qualified name,
        // e.g. an fqn of a.b.Nullable gives "@a.b.Nullable " before the type.
        if (nullability !== Nullability.NotSet) {
            template.addTextSegment("@" + nullability.fqn)
            template.addTextSegment(" ")
        }

        // Spring Data @Param binding is added only for update methods that use named parameters,
        // with paramName as the bound name.
        if (method.useNamedParameters && method.methodPrefix == RepositoryMethodModel.MethodPrefix.Update) {
            template.addTextSegment("@org.springframework.data.repository.query.Param(\"" + paramName + "\")")
            template.addTextSegment(" ")
        }

        template.addTextSegment(paramType)
        template.addTextSegment(" ")
        // The name, checked against attrNameExists, is written by the shared helper in the base
        // class.
        addMethodParamToTemplate(method, template, paramName, attrNameExists)
    }

    override fun getUnknownTypeFqn(): String {
        return "java.lang.Object"
    }

    /**
     * insertAtCaretPosition is not consulted; placement always comes from the target class.
     */
    override fun moveToOptimalPosition(editor: Editor, targetClass: PsiClass, insertAtCaretPosition: Boolean) {
        LiveTemplatePositionUtils.moveToOptimalPosition(editor, targetClass)
    }

    override fun contributeToTemplate(method: RepositoryMethodModel, template: Template, project: Project, targetClass: PsiClass) {
        if (method.returnNullability !== Nullability.NotSet) {
            // The return-nullability annotation sits on its own line above the signature.
            template.addTextSegment("@" + method.returnNullability.fqn + "\n")
        }

        if (method.asyncType != null) {
            template.addTextSegment("@org.springframework.scheduling.annotation.Async\n")
        }

        // The returned flag decides below whether a user-supplied name may be used.
        val isModifyingMethod = processModifyingAnnotations(method, targetClass, template)
        processReturnType(template, method, project, targetClass)

        template.addTextSegment(" ")

        val methodName = method.methodName

        // Only modifying methods keep a non-blank methodName, e.g. "clearAll" is written as is;
        // every other case gets a generated name.
        if (isModifyingMethod) {
            if (methodName.isNullOrBlank()) {
                template.addTextSegment(generateMethodName(method))
            } else {
                template.addTextSegment(methodName)
            }
        } else {
            template.addTextSegment(generateMethodName(method))
        }

        template.addTextSegment("(")
        processArguments(project, template, method, targetClass)
        // A semicolon closes the signature, leaving a declaration without a body.
        template.addTextSegment("); ")
    }
}
