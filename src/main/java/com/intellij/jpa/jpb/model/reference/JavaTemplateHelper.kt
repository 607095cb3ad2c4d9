/*
 * Implements the language-specific code generation operations for Java on PSI. Most edits build a
 * detached element from text with the project's element factory, add it to or swap it into the
 * class, and then shorten qualified names in the added element, so callers may pass fully
 * qualified types. Class files come from a text template and are added to package directories made
 * on demand. Queries walk the tree upward for visible variables and downward for referenced
 * members; addCommentToTop edits the document directly and commits it.
 */
package com.intellij.jpa.jpb.model.reference

import com.intellij.jpa.jpb.model.backend.ed.JavaSourceText
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiDeclarationStatement
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiLocalVariable
import com.intellij.psi.PsiParameterListOwner
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiVariable
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.MethodSignatureUtil
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.TypeConversionUtil

/**
 * The template helper for Java sources.
 */
open class JavaTemplateHelper : TemplateHelper() {

  private fun factory(element: PsiElement): PsiElementFactory = JavaPsiFacade.getElementFactory(element.project)

  override fun shortenReferences(element: PsiElement): PsiElement? =
    JavaCodeStyleManager.getInstance(element.project).shortenClassReferences(element)

  override fun createClass(className: String, packageName: String, rootDirectory: PsiDirectory, project: Project): PsiClass? =
    createClass(className, packageName, rootDirectory, project, null)

  /** Creates the class with a comment (doc comment text) before it. */
  fun createClass(className: String, packageName: String, rootDirectory: PsiDirectory, project: Project, comment: String?): PsiClass? {
    var directory = rootDirectory
    // Empty segments are dropped, so an empty package name keeps the root directory; existing
    // subfolders are reused before any is created, e.g. a.b under the root gives root/a/b.
    for (part in packageName.split('.').filter { it.isNotEmpty() }) {
      directory = directory.findSubdirectory(part) ?: directory.createSubdirectory(part)
    }
    // The default package gets no package statement.
    val header = if (packageName.isEmpty()) "" else "package $packageName;\n\n"
    // A given comment sits between the package statement and the class declaration.
    val commentText = if (comment.isNullOrBlank()) "" else "$comment\n"
    val file = PsiFileFactory.getInstance(project)
      .createFileFromText("$className.java", JavaLanguage.INSTANCE, "$header${commentText}public class $className {\n}\n")
    // Adding the file returns the copy placed in the directory; its first class is the one just
    // created.
    val added = directory.add(file) as? PsiJavaFile ?: return null
    return added.classes.firstOrNull()
  }

  override fun addSuperclass(psiClass: PsiClass, superFqn: String) {
    // Type arguments are cut off for the lookup only: java.util.List<a.B> is looked up as
    // java.util.List, while the full text, arguments included, is what gets written.
    val rawFqn = superFqn.substringBefore('<').trim()
    val superClass = JavaPsiFacade.getInstance(psiClass.project).findClass(rawFqn, psiClass.resolveScope)
    // An interface always extends; a class implements only a supertype that resolves to an
    // interface, and an unresolved name goes into extends.
    val list = if (psiClass.isInterface || superClass == null || !superClass.isInterface) psiClass.extendsList else psiClass.implementsList
    list ?: return
    // A class can extend just one class, so for a class supertype or an unresolved one the
    // existing extends entries are removed first; interfaces are added beside the ones already
    // there.
    if (!psiClass.isInterface && superClass?.isInterface != true) {
      list.referenceElements.forEach { it.delete() }
    }
    shortenReferences(list.add(referenceFromText(psiClass, superFqn)))
  }

  override fun removeSuperclass(psiClass: PsiClass, superFqn: String) {
    val rawFqn = superFqn.substringBefore('<').trim()
    for (list in listOfNotNull(psiClass.extendsList, psiClass.implementsList)) {
      for (reference in list.referenceElements) {
        // Uses the resolved class's qualified name, falling back to the reference's own qualified
        // text when it does not resolve.
        val resolved = (reference.resolve() as? PsiClass)?.qualifiedName ?: reference.qualifiedName
        // When neither the resolved class nor the reference yields a qualified name, a matching
        // short name is enough for removal.
        if (resolved == rawFqn || reference.referenceName == rawFqn.substringAfterLast('.') && resolved == null) reference.delete()
      }
    }
  }

  override fun addInterfaceToClass(psiClass: PsiClass, interfaceFqn: String) {
    val list = (if (psiClass.isInterface) psiClass.extendsList else psiClass.implementsList) ?: return
    val rawFqn = interfaceFqn.substringBefore('<').trim()
    // Does nothing when the interface is already listed, checked by resolved and by written
    // qualified name; type arguments are not compared.
    if (list.referenceElements.any { (it.resolve() as? PsiClass)?.qualifiedName == rawFqn || it.qualifiedName == rawFqn }) return
    shortenReferences(list.add(referenceFromText(psiClass, interfaceFqn)))
  }

  /** A class reference (with type arguments) parsed from text, as the supertype of a throwaway class. */
  private fun referenceFromText(context: PsiClass, text: String): PsiJavaCodeReferenceElement {
    // The factory may wrap the text in a holder class, as the platform's does.
    val created = factory(context).createClassFromText("class A extends $text {}", context)
    // Takes the inner class when the factory wrapped the text, else the created class itself.
    val declared = created.innerClasses.firstOrNull() ?: created
    // The text always has an extends clause, so the list exists and its only entry is the parsed
    // supertype.
    return declared.extendsList!!.referenceElements.first()
  }

  override fun implementMethods(psiClass: PsiClass, editor: Editor?) {
    // Visits every method of each direct supertype, inherited ones included, and skips those
    // declared in java.lang.Object.
    for (superType in psiClass.supers) {
      for (method in superType.allMethods) {
        val owner = method.containingClass ?: continue
        if (owner.qualifiedName == "java.lang.Object") continue
        // Abstract here means explicitly abstract, or an interface method with no body that is
        // neither static nor default.
        val isAbstract = method.hasModifierProperty(PsiModifier.ABSTRACT) ||
                         owner.isInterface && method.body == null && !method.hasModifierProperty(PsiModifier.STATIC) &&
                         !method.hasModifierProperty(PsiModifier.DEFAULT)
        if (!isAbstract) continue
        // Maps the owner's type parameters to what they are seen as from this class, e.g. T get()
        // from Repo<T> in a class implementing Repo<User> becomes User get().
        val substitutor = TypeConversionUtil.getSuperClassSubstitutor(owner, psiClass, PsiSubstitutor.EMPTY)
        val signature = method.getSignature(substitutor)
        // Implemented means a non-abstract method of the same name from a class other than the
        // declaring one, with a matching signature after substitution; this also catches
        // implementations inherited from superclasses.
        val implemented = psiClass.findMethodsByName(method.name, true).any {
          val candidateOwner = it.containingClass
          candidateOwner != null && candidateOwner != owner && !it.hasModifierProperty(PsiModifier.ABSTRACT) &&
          MethodSignatureUtil.isSubsignature(signature, it.getSignature(TypeConversionUtil.getSuperClassSubstitutor(candidateOwner, psiClass, PsiSubstitutor.EMPTY)))
        }
        if (implemented) continue
        // A null substituted return type is written as void.
        val returnType = substitutor.substitute(method.returnType)?.canonicalText ?: "void"
        val parameters = method.parameterList.parameters.joinToString(", ") { "${(substitutor.substitute(it.type) ?: it.type).canonicalText} ${it.name}" }
        // Default bodies keep the stub compilable: nothing for void, false for boolean, 0 for the
        // numeric primitives and char, null for any reference type.
        val body = when (returnType) {
          "void" -> ""
          "boolean" -> "return false;"
          "int", "long", "short", "byte", "char", "float", "double" -> "return 0;"
          else -> "return null;"
        }
        // Override is written fully qualified and shortened after adding, like the parameter and
        // return types.
        val stub = createMethodFromText(JavaSourceText.indent("@java.lang.Override\npublic $returnType ${method.name}($parameters) {\n$body\n}"), psiClass)
        shortenReferences(psiClass.add(stub))
      }
    }
  }

  override fun createMethodFromText(text: String, psiClass: PsiClass): PsiMethod =
    factory(psiClass).createMethodFromText(text, psiClass)

  override fun createMethod(
    psiClass: PsiClass,
    visibility: String,
    isStatic: Boolean,
    name: String,
    returnType: String?,
    body: String,
    vararg parameters: Pair<String, String>,
  ): PsiMethod {
    // A blank visibility adds no modifier, e.g. empty visibility with isStatic gives static void
    // name().
    val modifiers = listOfNotNull(visibility.ifBlank { null }, if (isStatic) "static" else null).joinToString(" ")
    val parameterText = parameters.joinToString(", ") { (name, type) -> "$type $name" }
    // A null return type is written as void.
    val text = "${if (modifiers.isEmpty()) "" else "$modifiers "}${returnType ?: "void"} $name($parameterText) {\n$body\n}"
    return createMethodFromText(JavaSourceText.indent(text), psiClass)
  }

  override fun createField(name: String, typeFqn: String, visibility: String, psiClass: PsiClass, isFinal: Boolean): PsiField? {
    val modifiers = listOfNotNull(visibility.ifBlank { null }, if (isFinal) "final" else null).joinToString(" ")
    return factory(psiClass).createFieldFromText("${if (modifiers.isEmpty()) "" else "$modifiers "}$typeFqn $name;", psiClass)
  }

  override fun addFieldToClass(psiClass: PsiClass, field: PsiElement): PsiElement? {
    // The new field goes after the last field, or right after the opening brace when there is
    // none; with neither, at the end of the class.
    val anchor = psiClass.fields.lastOrNull() ?: psiClass.lBrace
    return if (anchor != null) psiClass.addAfter(field, anchor) else psiClass.add(field)
  }

  override fun getOrCreateClassField(name: String, typeFqn: String, psiClass: PsiClass, isFinal: Boolean): PsiMember? {
    psiClass.findFieldByName(name, false)?.let { return it }
    val field = createField(name, typeFqn, "private", psiClass, isFinal) ?: return null
    val added = addFieldToClass(psiClass, field) ?: return null
    return shortenReferences(added) as? PsiMember
  }

  override fun addElementToClass(psiClass: PsiClass, element: PsiElement, offset: Int): PsiElement? {
    val lBrace = psiClass.lBrace
    val rBrace = psiClass.rBrace
    // Inside means after the opening brace starts and no later than where the closing brace
    // starts.
    val inside = lBrace != null && rBrace != null && offset > lBrace.textRange.startOffset && offset <= rBrace.textRange.startOffset
    if (!inside) {
      // An offset outside the body puts the element before the closing brace, or at the end when
      // there is none.
      return if (rBrace != null) psiClass.addBefore(element, rBrace) else psiClass.add(element)
    }
    // Fields, methods and inner classes come from separate arrays, so they are merged and ordered
    // by position.
    val members = (psiClass.fields.toList() + psiClass.methods + psiClass.innerClasses).sortedBy { it.textRange.startOffset }
    // Anchors after the last member ending at or before the offset, else after the opening brace;
    // lBrace is non-null here because being inside required it.
    val anchor: PsiElement = members.lastOrNull { it.textRange.endOffset <= offset } ?: lBrace!!
    return psiClass.addAfter(element, anchor)
  }

  override fun createEmptyConstructor(psiClass: PsiClass): PsiMethod? {
    val name = psiClass.name ?: return null
    // Placed like a new field: after the last field or after the opening brace.
    val constructor = createMethodFromText("public $name() {\n}", psiClass)
    val anchor = psiClass.fields.lastOrNull() ?: psiClass.lBrace
    return (if (anchor != null) psiClass.addAfter(constructor, anchor) else psiClass.add(constructor)) as? PsiMethod
  }

  override fun addClassFieldWithConstructorInitialization(constructor: PsiMethod, fieldName: String, fieldType: String): PsiElement? {
    val psiClass = constructor.containingClass ?: return null
    // Reuses an existing field of that name whatever its type, or adds a private final one; stops
    // with null only when no field could be had.
    getOrCreateClassField(fieldName, fieldType, psiClass, true) ?: return null
    val parameter = addParameterToMethodSignature(constructor, fieldName, fieldType) ?: return null
    // Without a body the parameter is still added but no assignment is written.
    val body = constructor.body ?: return parameter
    // this. is needed because the parameter has the field's name and shadows it.
    val statement = factory(psiClass).createStatementFromText("this.$fieldName = $fieldName;", constructor)
    val rBrace = body.rBrace
    if (rBrace != null) body.addBefore(statement, rBrace) else body.add(statement)
    return parameter
  }

  override fun addParameterToMethodSignature(method: PsiMethod, name: String, typeFqn: String): PsiElement? {
    val parameter = factory(method).createParameterFromText("$typeFqn $name", method)
    return shortenReferences(method.parameterList.add(parameter))
  }

  override fun addTypeParameter(method: PsiMethod, name: String) {
    // A method without a type parameter list is left unchanged, and a name already present is not
    // added twice.
    val list = method.typeParameterList ?: return
    if (list.typeParameters.any { it.name == name }) return
    list.add(factory(method).createTypeParameterFromText(name, method))
  }

  override fun deleteTypeParameters(method: PsiMethod) {
    method.typeParameterList?.typeParameters?.forEach { it.delete() }
  }

  override fun changeMethodReturnType(method: PsiMethod, typeText: String) {
    val typeElement = method.returnTypeElement ?: return
    shortenReferences(typeElement.replace(factory(method).createTypeElementFromText(typeText, method)))
  }

  /**
   * Java needs no conversion, so the name is returned as it is.
   */
  override fun convertType(fqn: String, project: Project): String = fqn

  override fun bindToElement(reference: PsiReference, psiClass: PsiClass): PsiElement? {
    val bound = reference.bindToElement(psiClass)
    // Returns the nearest member enclosing the rebound element, the element itself included, or
    // the element when no member encloses it.
    return PsiTreeUtil.getParentOfType(bound, PsiMember::class.java, false) ?: bound
  }

  override fun getFieldFromReference(reference: PsiReference): PsiElement? =
    PsiTreeUtil.getParentOfType(reference.element, PsiField::class.java, false)

  override fun getClassFromReferenceCallExpression(element: PsiElement): PsiClass? {
    // Accepts the reference expression itself or any element inside it.
    val reference = element as? PsiReferenceExpression ?: PsiTreeUtil.getParentOfType(element, PsiReferenceExpression::class.java)
    val call = PsiTreeUtil.getParentOfType(reference, PsiMethodCallExpression::class.java) ?: return null
    val qualifier = call.methodExpression.qualifierExpression ?: return null
    // A qualifier of primitive or array type, or a class type that does not resolve, gives null.
    return (qualifier.type as? PsiClassType)?.resolve()
  }

  override fun getClassHeaderComment(psiClass: PsiClass): String? = psiClass.docComment?.text

  override fun addCommentToTop(psiClass: PsiClass, comment: String) {
    val existing = psiClass.docComment
    if (existing != null) {
      // An existing doc comment is replaced in place.
      existing.replace(factory(psiClass).createCommentFromText(comment, psiClass))
      return
    }
    // The comment goes into the text in front of the class (its annotations included).
    val file = psiClass.containingFile ?: return
    val documentManager = PsiDocumentManager.getInstance(psiClass.project)
    val document = documentManager.getDocument(file) ?: return
    // Inserted at the class's start offset; committing makes the PSI match the changed text, so
    // PSI read afterwards sees the comment.
    document.insertString(psiClass.textRange.startOffset, "$comment\n")
    documentManager.commitDocument(document)
  }

  override fun getUsedMethodsAndFields(element: PsiElement): List<PsiMember> {
    // A linked set keeps first-reference order and drops members referred to more than once.
    val result = LinkedHashSet<PsiMember>()
    for (reference in PsiTreeUtil.findChildrenOfType(element, PsiJavaCodeReferenceElement::class.java)) {
      val resolved = reference.resolve()
      // References that resolve to classes, locals or parameters are left out.
      if (resolved is PsiMethod || resolved is PsiField) result.add(resolved as PsiMember)
    }
    return result.toList()
  }

  override fun findAllAvailableVariables(position: PsiElement): List<PsiVariable> {
    val result = mutableListOf<PsiVariable>()
    var child: PsiElement = position
    var parent: PsiElement? = position.parent
    // Walks up from the position to the top of the tree and collects what each enclosing element
    // makes visible.
    while (parent != null) {
      // Inner levels come first, so nearer variables appear earlier in the list; a class adds all
      // its fields, inherited ones included, and a method or lambda its parameters.
      when (parent) {
        is PsiCodeBlock -> for (statement in parent.statements) {
          // Only statements starting before the child walked up from are scanned, so locals
          // declared later are left out; e.g. at a block's second statement only the first one's
          // declarations count.
          if (statement.textRange.startOffset >= child.textRange.startOffset) break
          if (statement is PsiDeclarationStatement) result += statement.declaredElements.filterIsInstance<PsiLocalVariable>()
        }
        is PsiClass -> result += parent.allFields
        is PsiParameterListOwner -> result += parent.parameterList.parameters
      }
      child = parent
      parent = parent.parent
    }
    return result
  }

  override fun isNullable(element: PsiElement): Boolean {
    // Anything that cannot carry modifiers is treated as nullable.
    val owner = element as? PsiModifierListOwner ?: return true
    val type = (element as? PsiVariable)?.type ?: (element as? PsiMethod)?.returnType
    // Primitive-typed variables and methods with a primitive return type are never nullable.
    if (type is PsiPrimitiveType) return false
    val annotations = owner.modifierList?.annotations ?: return true
    // Annotations are matched by simple name, so one from any package counts; an annotation whose
    // qualified name is null matches nothing.
    return annotations.none {
      val name = it.qualifiedName?.substringAfterLast('.') ?: return@none false
      name == "NotNull" || name == "NonNull" || name == "Nonnull" || name == "Id" || name == "EmbeddedId"
    }
  }

  override fun trimSpaces(method: PsiMethod) {
    val body = method.body ?: return
    val text = body.text
    // Each match, a line break, a blank line and a lookahead for one more line, shrinks to one
    // line break, e.g. a, three newlines, b becomes a, two newlines, b with one blank line kept;
    // matches do not overlap, so longer runs shrink only partly in one pass.
    val trimmed = text.replace(Regex("\n[ \t]*\n(?=[ \t]*\n)"), "\n")
    // The body is replaced only when the text changed.
    if (trimmed != text) body.replace(factory(method).createCodeBlockFromText(trimmed, method))
  }
}
