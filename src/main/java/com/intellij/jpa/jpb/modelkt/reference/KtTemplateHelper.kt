package com.intellij.jpa.jpb.modelkt.reference

import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.modelkt.util.javaToKotlinType
import com.intellij.jpa.jpb.modelkt.util.ktClass
import com.intellij.jpa.jpb.modelkt.util.returnType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.PsiType
import com.intellij.psi.PsiVariable
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.TypeConversionUtil
import com.intellij.util.IncorrectOperationException
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.asJava.elements.KtLightMethod
import org.jetbrains.kotlin.asJava.elements.KtLightMethodImpl
import org.jetbrains.kotlin.asJava.toLightClass
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.idea.caches.resolve.analyze
import org.jetbrains.kotlin.idea.core.ShortenReferences
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtElementImpl
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.getOrCreateBody
import org.jetbrains.kotlin.resolve.lazy.BodyResolveMode
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.getUastParentOfType

/**
 * The template helper for Kotlin sources: members are written as Kotlin text (`val name: String?`,
 * `override fun ...`) into the Kotlin class behind a class's Java view. A method made from text is a Kotlin function
 * (from KtPsiFactory) seen as a method of the class.
 */
class KtTemplateHelper : TemplateHelper() {

  override fun shortenReferences(element: PsiElement): PsiElement? {
    val kotlinElement = element as? KtElementImpl ?: element.navigationElement as? KtElementImpl ?: return element
    ShortenReferences.DEFAULT.process(kotlinElement)
    return element
  }

  override fun createClass(className: String, packageName: String, rootDirectory: PsiDirectory, project: Project): PsiClass? {
    var directory = rootDirectory
    for (part in packageName.split('.').filter { it.isNotEmpty() }) {
      directory = directory.findSubdirectory(part) ?: directory.createSubdirectory(part)
    }
    val header = if (packageName.isEmpty()) "" else "package $packageName\n\n"
    val file = PsiFileFactory.getInstance(project).createFileFromText("$className.kt", KotlinLanguage.INSTANCE, header)
    val added = directory.add(file) as? KtFile ?: return null
    return (added.add(KtPsiFactory(project, false).createClass("class $className")) as KtClassOrObject).toLightClass()
  }

  /** A class is extended through its constructor (`Base()`), an interface (or an unknown type) is implemented. */
  override fun addSuperclass(psiClass: PsiClass, superFqn: String) {
    val ktClass = ktClass(psiClass) ?: return
    val superClass = JavaPsiFacade.getInstance(psiClass.project)
      .findClass(superFqn.substringBefore('<').trim(), GlobalSearchScope.allScope(psiClass.project))
    val text = if (superClass == null || superClass.isInterface) superFqn else "$superFqn()"
    // a Kotlin class is final unless it says otherwise: the superclass is opened
    val superKtClass = (superClass as? KtLightClass)?.kotlinOrigin
    if (superKtClass != null && superClass?.isInterface == false && !superKtClass.hasModifier(KtTokens.ABSTRACT_KEYWORD)) superKtClass.addModifier(KtTokens.OPEN_KEYWORD)
    shortenReferences(ktClass.addSuperTypeListEntry(KtPsiFactory(psiClass.project, false).createSuperTypeEntry(text)))
  }

  private fun sameType(written: String, fqn: String): Boolean {
    val raw = fqn.substringBefore('<').trim()
    return written == raw || written == raw.substringAfterLast('.')
  }

  override fun removeSuperclass(psiClass: PsiClass, superFqn: String) {
    val list = ktClass(psiClass)?.superTypeList ?: return
    val colon = list.parent.node.findChildByType(KtTokens.COLON)?.psi
    list.entries.filter { sameType(it.typeName, superFqn) }.forEach { list.removeEntry(it) }
    if (list.entries.isEmpty()) { colon?.delete(); list.delete() }
  }

  override fun addInterfaceToClass(psiClass: PsiClass, interfaceFqn: String) {
    val ktClass = ktClass(psiClass) ?: return
    if (ktClass.superTypeList?.entries.orEmpty().any { sameType(it.typeName, interfaceFqn) }) return
    shortenReferences(ktClass.addSuperTypeListEntry(KtPsiFactory(psiClass.project, false).createSuperTypeEntry(interfaceFqn)))
  }

  /** Adds `override fun ... = TODO()` for the abstract methods of the supertypes the class does not implement yet. */
  override fun implementMethods(psiClass: PsiClass, editor: Editor?) {
    val ktClass = ktClass(psiClass) ?: return
    val project = psiClass.project
    for (method in psiClass.supers.flatMap { it.allMethods.toList() }) {
      val owner = method.containingClass ?: continue
      val isAbstract = method.hasModifierProperty(PsiModifier.ABSTRACT) ||
                       owner.isInterface && method.body == null && !method.hasModifierProperty(PsiModifier.STATIC) &&
                       !method.hasModifierProperty(PsiModifier.DEFAULT)
      if (!isAbstract || owner.qualifiedName == "java.lang.Object") continue
      // a method a superclass already implements is inherited as it is
      if (psiClass.findMethodsBySignature(method, true).any { !it.hasModifierProperty(PsiModifier.ABSTRACT) && it.containingClass?.isInterface == false }) continue
      // an overload (another parameter count) is still to be implemented
      if (ktClass.declarations.any { it is KtFunction && it.name == method.name && it.valueParameters.size == method.parameterList.parametersCount }) continue
      // a raw Java type (`Map`) takes `Any?` for each of its type parameters in Kotlin; a primitive one is not nullable
      fun kotlinType(type: PsiType): String {
        val raw = (type as? PsiClassType)?.takeIf { it.isRaw }?.resolve()?.typeParameters?.takeIf { it.isNotEmpty() }
        return type.canonicalText.javaToKotlinType(project, ktClass) + (raw?.joinToString(", ", "<", ">") { "Any?" } ?: "") + (if (type is PsiPrimitiveType) "" else "?")
      }
      val substitutor = TypeConversionUtil.getSuperClassSubstitutor(owner, psiClass, PsiSubstitutor.EMPTY)
      val parameters = method.parameterList.parameters.joinToString(", ") { "${it.name}: ${kotlinType(substitutor.substitute(it.type) ?: it.type)}" }
      val returnType = method.returnType?.takeIf { it.canonicalText != "void" }?.let { ": ${kotlinType(substitutor.substitute(it) ?: it)}" } ?: ""
      val body = ktClass.getOrCreateBody()
      val function = KtPsiFactory(project, false).createFunction("override fun ${method.name}($parameters)$returnType {\nTODO(\"Not yet implemented\")\n}")
      shortenReferences(body.addBefore(function, body.rBrace))
    }
  }

  /** The Kotlin function of the text (the callers' Kotlin templates write Kotlin), seen as a method of the class. */
  override fun createMethodFromText(text: String, psiClass: PsiClass): PsiMethod =
    KtLightMethodImpl.of(psiClass as? KtLightClass ?: throw IncorrectOperationException("no Kotlin class: $psiClass"),
                         KtPsiFactory(psiClass.project, false).createFunction(text.trim()))

  override fun createMethod(
    psiClass: PsiClass,
    visibility: String,
    isStatic: Boolean,
    name: String,
    returnType: String?,
    body: String,
    vararg parameters: Pair<String, String>,
  ): PsiMethod = throw IncorrectOperationException("Kotlin functions are made with KtPsiFactory.createFunction, not as Java methods: $name")

  /** A Kotlin property is a Java field only once it is in a class: use [getOrCreateClassField]. */
  override fun createField(name: String, typeFqn: String, visibility: String, psiClass: PsiClass, isFinal: Boolean): PsiField? = null

  /** Adds the property (or other declaration) after the class body's last property. */
  override fun addFieldToClass(psiClass: PsiClass, field: PsiElement): PsiElement? {
    val body = ktClass(psiClass)?.getOrCreateBody() ?: return null
    val anchor = body.declarations.lastOrNull { it is KtProperty } ?: body.lBrace
    return body.addAfter(field, anchor)
  }

  override fun getOrCreateClassField(name: String, typeFqn: String, psiClass: PsiClass, isFinal: Boolean): PsiMember? {
    psiClass.findFieldByName(name, false)?.let { return it }
    val type = typeFqn.javaToKotlinType(psiClass.project, psiClass)
    // a Kotlin primitive cannot be lateinit: it starts as null instead
    val text = if (isFinal) "private val $name: $type"
               else if (type.removePrefix("kotlin.") in KOTLIN_PRIMITIVES) "private var $name: $type? = null"
               else "private lateinit var $name: $type"
    val added = addFieldToClass(psiClass, KtPsiFactory(psiClass.project, false).createProperty(text)) ?: return null
    shortenReferences(added)
    return psiClass.findFieldByName(name, false)
  }

  /**
   * Adds a member at a text offset in the class: after the last declaration that ends before the offset, at the
   * top of the body when none does, or at the end when the offset lies outside the class body.
   */
  override fun addElementToClass(psiClass: PsiClass, member: PsiElement, offset: Int): PsiElement? {
    val body = ktClass(psiClass)?.getOrCreateBody() ?: return null
    // a method made from text (a field copied) is added as its Kotlin function (property)
    val element = (member as? KtLightMethod)?.kotlinOrigin ?: (member as? KtLightElement<*, *>)?.kotlinOrigin as? PsiElement ?: member
    val lBrace = body.lBrace
    val rBrace = body.rBrace
    val inside = lBrace != null && rBrace != null && offset > lBrace.textRange.startOffset && offset <= rBrace.textRange.startOffset
    val added = if (!inside) body.addBefore(element, rBrace)
                else body.addAfter(element, body.declarations.lastOrNull { it.textRange.endOffset <= offset } ?: lBrace!!)
    // given as a Java view, the member added is given back as the class's field or method
    if (element === member) return added
    return (added as? KtDeclaration)?.let { declaration -> (psiClass.fields.asList() + psiClass.methods).firstOrNull { it.navigationElement == declaration } } ?: added
  }

  /** A Kotlin class has its no-argument constructor without a declaration; there is no Java method to return. */
  override fun createEmptyConstructor(psiClass: PsiClass): PsiMethod? = null

  /** Java constructors only; a Kotlin class's constructor is no Java method here. */
  override fun addClassFieldWithConstructorInitialization(constructor: PsiMethod, fieldName: String, fieldType: String): PsiElement? = null

  /** Java methods only: the host gives Kotlin functions no Java view. */
  override fun addParameterToMethodSignature(method: PsiMethod, name: String, typeFqn: String): PsiElement? = null

  override fun addTypeParameter(method: PsiMethod, name: String) {}

  override fun deleteTypeParameters(method: PsiMethod) {}

  override fun changeMethodReturnType(method: PsiMethod, typeText: String) {}

  /** The Java type as Kotlin names it (`java.lang.String` -> `kotlin.String`, `java.util.List<a.B>` -> `kotlin.collections.List<a.B>`). */
  override fun convertType(fqn: String, project: Project): String = fqn.javaToKotlinType(project, null)

  override fun bindToElement(reference: PsiReference, psiClass: PsiClass): PsiElement? {
    val bound = reference.bindToElement(psiClass)
    return fieldOf(bound) ?: bound
  }

  private fun declarationOf(element: PsiElement?): PsiElement? =
    generateSequence(element) { it.parent }.firstOrNull { it is KtProperty || it is KtParameter }

  /** The field (the Java view of the property) whose type the reference is in; null outside a class's property. */
  override fun getFieldFromReference(reference: PsiReference): PsiElement? = fieldOf(reference.element)

  private fun fieldOf(element: PsiElement?): PsiElement? {
    val declaration = declarationOf(element) ?: return null
    val ktClass = PsiTreeUtil.getParentOfType(declaration, KtClassOrObject::class.java) ?: return null
    return ktClass.toLightClass()?.fields?.firstOrNull { it.navigationElement == declaration }
  }

  override fun getClassFromReferenceCallExpression(element: PsiElement): PsiClass? =
    (element.getUastParentOfType<UCallExpression>()?.receiverType as? PsiClassType)?.resolve()

  override fun getClassHeaderComment(psiClass: PsiClass): String? {
    val ktClass = ktClass(psiClass) ?: return null
    val siblings = ktClass.parent?.children ?: return null
    val before = siblings.getOrNull(siblings.indexOf(ktClass) - 1)
    return (before as? PsiComment)?.text?.trim()
      ?: Regex("""^\s*(/\*\*.*?\*/)""", RegexOption.DOT_MATCHES_ALL).find(ktClass.text)?.groupValues?.get(1)
  }

  override fun addCommentToTop(psiClass: PsiClass, comment: String) {
    val ktClass = ktClass(psiClass) ?: return
    ktClass.parent?.addBefore(KtPsiFactory(psiClass.project, false).createComment("$comment\n"), ktClass)
  }

  /** The properties of the enclosing class that the element names (Kotlin references are not resolved by the host). */
  override fun getUsedMethodsAndFields(element: PsiElement): List<PsiMember> {
    val ktClass = PsiTreeUtil.getParentOfType(element, KtClassOrObject::class.java, false) ?: return emptyList()
    val words = Regex("""\w+""").findAll(element.text).map { it.value }.toSet()
    return ktClass.toLightClass()?.fields.orEmpty().filter { it.name in words }
  }

  /** The properties of the enclosing classes (Kotlin locals and parameters have no Java view here). */
  override fun findAllAvailableVariables(position: PsiElement): List<PsiVariable> =
    generateSequence(position) { it.parent }.filterIsInstance<KtClassOrObject>()
      .flatMap { it.toLightClass()?.fields.orEmpty().asSequence() }.toList()

  /** Whether the declared type ends with `?`; a property of unwritten type counts as nullable, a function of none as Unit. */
  override fun isNullable(element: PsiElement): Boolean {
    val declaration = element as? KtDeclaration ?: element.navigationElement as? KtDeclaration ?: return true
    val head = declaration.text.replace(ANNOTATION, " ")
    val type = if (declaration is KtFunction) declaration.returnType(declaration.analyze(BodyResolveMode.PARTIAL))?.toString().orEmpty()
               else head.substringBefore('=').substringAfter(':', "")
    return if (type.isBlank()) declaration !is KtFunction else type.trim().endsWith("?")
  }

  /** Removes blank lines the generation left in the function behind the method. */
  override fun trimSpaces(method: PsiMethod) {
    val function = (method as? KtLightMethod)?.kotlinOrigin as? KtElementImpl ?: return
    if (function.children.isNotEmpty()) return
    val trimmed = function.text.replace(Regex("\n[ \t]*\n(?=[ \t]*\n)"), "\n")
    if (trimmed != function.text) function.setLeafText(trimmed)
  }
}

private val ANNOTATION = Regex("""@[\w.:]+(\([^)]*\))?""")

private val KOTLIN_PRIMITIVES = setOf("Boolean", "Byte", "Short", "Int", "Long", "Float", "Double", "Char")
