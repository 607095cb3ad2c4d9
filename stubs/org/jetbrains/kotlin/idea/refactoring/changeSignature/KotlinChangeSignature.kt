// Stand-in for the Kotlin plug-in's change-signature refactoring, as far as it changes the type of a property or the
// return type of a function: the data of the declaration to change, the change (its new return type) and the
// processor that rewrites the declaration's type.
package org.jetbrains.kotlin.idea.refactoring.changeSignature

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.refactoring.BaseRefactoringProcessor
import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtElementImpl
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.types.KotlinType

class KotlinTypeInfo(val isCovariant: Boolean, val type: KotlinType?)

class KotlinChangeSignatureData(
  val baseDescriptor: CallableDescriptor,
  val baseDeclaration: KtDeclaration,
  val descriptorsForSignatureChange: List<CallableDescriptor>,
)

class KotlinChangeInfo(val methodDescriptor: KotlinChangeSignatureData, val context: PsiElement) {
  var newReturnTypeInfo: KotlinTypeInfo? = null
    @JvmName("putNewReturnTypeInfo") set

  fun setNewReturnTypeInfo(info: KotlinTypeInfo?) {
    newReturnTypeInfo = info
  }
}

class KotlinChangeSignatureProcessor(project: Project, private val changeInfo: KotlinChangeInfo, private val commandName: String) :
  BaseRefactoringProcessor(project) {

  /** Writes the new type after the declaration's name: `var amount: Long? = null` -> `var amount: BigDecimal? = null`. */
  override fun performRefactoring() {
    val type = changeInfo.newReturnTypeInfo?.type ?: return
    for (descriptor in changeInfo.methodDescriptor.descriptorsForSignatureChange) {
      val declaration = descriptor.declaration as? KtElementImpl ?: continue
      val text = declaration.text
      if (declaration is KtFunction) {
        // the return type after the parameter list: `fun find(): Owner` -> `fun find(): Owner?`
        val close = Regex("\\)\\s*(:\\s*[^={\\n]*?)?(?=\\s*(\\{|=|\\n|$))").find(text, text.indexOf('(')) ?: continue
        declaration.setLeafText(text.substring(0, close.range.first) + "): " + type + text.substring(close.range.last + 1))
        continue
      }
      val name = Regex("\\b(?:val|var)\\s+(`[^`]+`|\\w+)").find(text) ?: continue
      val afterName = text.substring(name.range.last + 1)
      val typeEnd = Regex("^\\s*:\\s*[^=]*?(?=\\s*(=|by\\b|$))", RegexOption.DOT_MATCHES_ALL).find(afterName)?.value?.length ?: 0
      declaration.setLeafText(text.substring(0, name.range.last + 1) + ": " + type + afterName.substring(typeEnd))
    }
  }
}
