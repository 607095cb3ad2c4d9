package com.intellij.jpa.jpb.modelkt.backend.ed

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.backend.ed.JavaAttributeAnnotations
import com.intellij.jpa.jpb.model.backend.ed.JavaEntityAnnotations
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.SequenceGenerator
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.modelkt.util.javaToKotlinType
import com.intellij.jpa.jpb.modelkt.util.ktClass
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.asJava.toLightClass
import org.jetbrains.kotlin.idea.core.ShortenReferences
import org.jetbrains.kotlin.psi.KtAnnotationEntry
import org.jetbrains.kotlin.psi.KtClassBody
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtPrimaryConstructor
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.KtValueArgument

/**
 * The entity writer for Kotlin sources. The mapping annotations are the ones the Java writer renders, written in
 * Kotlin (`X::class`, `[a, b]`, nested annotations without `@`); attributes are `var name: Type? = null` properties
 * (collections `MutableSet<X> = mutableSetOf()`), with no accessors.
 */
open class KtEntityWriter : EntityWriter() {

    /** The attribute's type as Kotlin writes it: `Long?`, `MutableSet<com.a.Order>`; null without a type. */
    open fun renderType(attribute: EntityAttribute, context: PsiElement): String? {
        val type = attribute.type ?: return null
        val element = kotlinName(type.fqn.javaToKotlinType(context.project, context))
        val collection = collectionOf(attribute) ?: return "$element?"
        return if (collection == Datatypes.CollectionDatatype.Map) "MutableMap<Any, $element>" else "Mutable${collection.className}<$element>"
    }

    // ---- attributes ----

    override fun addAttribute(entity: Entity, psiClass: PsiClass, attribute: EntityAttribute, offset: Int): PsiElement? =
        doAddAttribute(entity, psiClass, attribute, offset)

    override fun doAddAttribute(entity: Entity, psiClass: PsiClass, attribute: EntityAttribute, offset: Int): PsiElement? {
        val name = attribute.name
        val ktClass = ktClass(psiClass) ?: return null
        if (name.isNullOrEmpty()) return null
        val type = renderType(attribute, ktClass) ?: return null
        val keyword = if (attribute.isReadOnly && !attribute.isId) "val" else "var"
        val initializer = collectionOf(attribute)?.let { getCollectionConstructor(it) } ?: "null"
        val property = KtPsiFactory(psiClass.project, false).createProperty("$keyword $name: $type = $initializer")
        val helper = TemplateHelper.getInstance(ktClass) ?: return null
        val lightClass = ktClass.toLightClass() ?: return null
        val added = (if (offset < 0) helper.addFieldToClass(lightClass, property) else helper.addElementToClass(lightClass, property, offset))
            as? KtProperty ?: return null
        rewriteAnnotations(added, attributeAnnotations(ktClass, entity, attribute), emptySet())
        ShortenReferences.DEFAULT.process(added)
        return added
    }

    override fun commitAttributeToPsi(entity: Entity?, attribute: EntityAttribute, member: PsiElement, updateType: Boolean) {
        val declaration = declarationOf(member) ?: return
        val ktClass = generateSequence(declaration.parent) { it.parent }.filterIsInstance<KtClassOrObject>().firstOrNull() ?: return
        val model = entity ?: EntityPsi.getInstance(ktClass.toLightClass() ?: return)
        rewriteAnnotations(declaration, attributeAnnotations(ktClass, model, attribute), JavaAttributeAnnotations.managedAnnotations(attribute))
        val text = declaration.text
        val head = PROPERTY.find(text) ?: return
        var written = text
        val newName = attribute.name
        if (!newName.isNullOrEmpty() && newName != head.groupValues[2]) {
            written = written.replaceRange(head.groups[2]!!.range, newName)
        }
        if (updateType) {
            val type = renderType(attribute, ktClass)
            val declared = Regex("""^(\s*(?:val|var)\s+\w+\s*:\s*)([^=]+?)(\s*(=|$))""").find(written.substring(head.range.first))
            if (type != null && declared != null) {
                val start = head.range.first + declared.groups[2]!!.range.first
                written = written.replaceRange(start, start + declared.groupValues[2].length, type)
            }
        }
        if (written != text) declaration.setLeafText(written)
        ShortenReferences.DEFAULT.process(declaration)
    }

    // ---- entity ----

    override fun commitEntityToPsi(entity: Entity, psiClass: PsiClass) {
        commitEntityToPsiWithoutAttribute(entity, psiClass)
        val ktClass = ktClass(psiClass) ?: return
        val names = entity.attributes.mapNotNull { it.name }.toSet()
        for (property in ktClass.declarations.filterIsInstance<KtProperty>()) {
            val name = PROPERTY.find(property.text)?.groupValues?.get(2) ?: continue
            if (name !in names) deleteWithAnnotations(property)
        }
        for (attribute in entity.attributes) {
            val existing = properties(ktClass).firstOrNull { PROPERTY.find(it.text)?.groupValues?.get(2) == attribute.name }
            if (existing != null) commitAttributeToPsi(entity, attribute, existing, false)
            else addAttribute(entity, psiClass, attribute, -1)
        }
    }

    override fun commitEntityToPsiWithoutAttribute(entity: Entity, psiClass: PsiClass) {
        val ktClass = ktClass(psiClass) ?: return
        val lightClass = ktClass.toLightClass() ?: return
        val wanted = JavaEntityAnnotations.render(jpaPrefix(ktClass), entity, lightClass).mapValues { kotlinAnnotation(it.value) }
        rewriteAnnotations(ktClass, wanted, JavaEntityAnnotations.managedAnnotations())
        val parent = entity.parent?.fqn
        if (parent != null && ktClass.superTypeList?.entries.orEmpty().none { it.typeName == parent || it.typeName == parent.substringAfterLast('.') }) {
            TemplateHelper.getInstance(ktClass)?.addSuperclass(lightClass, parent)
        }
    }

    override fun setAnnotationValue(annotation: PsiAnnotation, attributeName: String, value: String?, isExpression: Boolean) {
        val entry = (annotation as? KtLightElement<*, *>)?.kotlinOrigin as? KtAnnotationEntry
            ?: annotation.navigationElement as? KtAnnotationEntry ?: return
        setArgument(entry, attributeName, value?.let { if (isExpression) kotlinAnnotation(it) else kotlinString(it) })
    }

    override fun setTableName(entity: Entity, tableName: String?) {
        val ktClass = ktClass(entity.psiClass ?: return) ?: return
        val fqn = jpaPrefix(ktClass) + ".Table"
        val table = findEntry(ktClass, fqn)
        when {
            tableName.isNullOrEmpty() -> {
                if (table == null) return
                val kept = setArgument(table, "name", null)
                if (kept != null && kept.valueArguments.isEmpty()) deleteWithFollowingSpace(kept)
            }
            table == null -> addEntry(ktClass, "@$fqn(name = ${kotlinString(tableName)})")
            else -> setArgument(table, "name", kotlinString(tableName))
        }
    }

    override fun setEntityName(entity: Entity, entityName: String?) {
        val ktClass = ktClass(entity.psiClass ?: return) ?: return
        val annotation = findEntry(ktClass, jpaPrefix(ktClass) + ".Entity") ?: return
        setArgument(annotation, "name", entityName?.takeIf { it.isNotEmpty() }?.let { kotlinString(it) })
    }

    override fun addEntityListener(entityClass: PsiClass?, listenerFqn: String) {
        val ktClass = ktClass(entityClass ?: return) ?: return
        val fqn = jpaPrefix(ktClass) + ".EntityListeners"
        val listeners = findEntry(ktClass, fqn)
        val values = listeners?.let { arguments(it) }?.valueArguments
            ?.firstOrNull { it.argumentName == null || it.argumentName?.text == "value" }?.argumentExpression?.text
            ?.trim()?.removePrefix("[")?.removeSuffix("]")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        if (values.any { it == "$listenerFqn::class" || it == listenerFqn.substringAfterLast('.') + "::class" }) return
        val all = values + "$listenerFqn::class"
        val text = "@$fqn(" + (if (all.size == 1) all[0] else all.joinToString(", ", "[", "]")) + ")"
        if (listeners == null) addEntry(ktClass, text)
        else ShortenReferences.DEFAULT.process(listeners.replace(factory(ktClass).createAnnotationEntry(text)) as KtAnnotationEntry)
    }

    override fun updateSequenceGeneratorAnnotation(generator: SequenceGenerator, psiClass: PsiClass?, module: Module?) {
        val ktClass = ktClass(psiClass ?: return) ?: return
        if (generator.name.isNullOrEmpty()) return
        val fqn = jpaPrefix(ktClass) + ".SequenceGenerator"
        val text = kotlinAnnotation(JavaEntityAnnotations.sequenceGenerator(jpaPrefix(ktClass), generator))
        for (declaration in (listOf(ktClass) + ktClass.declarations + properties(ktClass)).distinct()) {
            val entry = findEntry(declaration, fqn) ?: continue
            val name = arguments(entry)?.valueArguments?.firstOrNull { it.argumentName?.text == "name" }?.argumentExpression?.text
            if (name != kotlinString(generator.name)) continue
            ShortenReferences.DEFAULT.process(entry.replace(factory(ktClass).createAnnotationEntry(text)) as KtAnnotationEntry)
        }
    }

    // ---- annotation entries ----

    /**
     * Brings the declaration's annotation entries in line with [wanted] (qualified name to Kotlin text) among the
     * [managed] ones: unwanted managed entries are deleted, changed ones replaced, missing ones added.
     */
    private fun rewriteAnnotations(declaration: KtDeclaration, wanted: Map<String, String>, managed: Set<String>) {
        val factory = factory(declaration)
        val existing = linkedMapOf<String, KtAnnotationEntry>()
        for (entry in entries(declaration)) {
            // an entry under the other persistence package (javax/jakarta) stands for the wanted one
            val key = wanted.keys.firstOrNull { names(entry, it) || otherPersistencePackage(it)?.let { other -> names(entry, other) } == true }
                ?: managed.firstOrNull { names(entry, it) }
            if (key == null) continue
            if (key !in wanted || key in existing) deleteWithFollowingSpace(entry) else existing[key] = entry
        }
        for ((fqn, text) in wanted) {
            val entry = existing[fqn]
            when {
                entry == null -> addEntry(declaration, text)
                normalized(entry.text) != normalized(text) && normalized(entry.text) != normalized(shortened(text, fqn)) ->
                    ShortenReferences.DEFAULT.process(entry.replace(factory.createAnnotationEntry(text)) as KtAnnotationEntry)
            }
        }
    }

    /** Adds the entry before a property (on its own line), or before a class's header among its annotations. */
    private fun addEntry(declaration: KtDeclaration, text: String) {
        val entry = factory(declaration).createAnnotationEntry(text)
        val added = if (declaration is KtClassOrObject) {
            val header = declaration.children.first { it !is KtAnnotationEntry && it !is PsiWhiteSpace }
            declaration.addBefore(factory(declaration).createNewLine(), header)
            declaration.addBefore(entry, declaration.children[declaration.children.indexOf(header) - 1])
        } else if (declaration is KtParameter) {
            // a constructor parameter keeps its annotations on its line
            declaration.parent.addBefore(factory(declaration).createWhiteSpace(" "), declaration)
            declaration.parent.addBefore(entry, declaration.parent.children[declaration.parent.children.indexOf(declaration) - 1])
        } else declaration.addAnnotationEntry(entry)
        ShortenReferences.DEFAULT.process(added as KtAnnotationEntry)
    }

    /** The annotation entries of the declaration: those before it and those leading it (a class's, before its header). */
    private fun entries(declaration: KtDeclaration): List<KtAnnotationEntry> {
        val own = declaration.children.takeWhile { it !is KtPrimaryConstructor && it !is KtClassBody }.filterIsInstance<KtAnnotationEntry>()
        return declaration.annotationEntries + own
    }

    private fun findEntry(declaration: KtDeclaration, fqn: String): KtAnnotationEntry? {
        val other = otherPersistencePackage(fqn)
        return entries(declaration).lastOrNull { names(it, fqn) || other != null && names(it, other) }
    }

    /** Whether the entry names the class: by its qualified name, or by its short name where the file imports it. */
    private fun names(entry: KtAnnotationEntry, fqn: String): Boolean {
        val name = ENTRY_NAME.find(entry.text)?.groupValues?.get(1) ?: return false
        if (name == fqn) return true
        if (name != fqn.substringAfterLast('.')) return false
        val fileText = entry.containingFile?.text ?: return false
        return Regex("""(?m)^\s*import\s+(${Regex.escape(fqn)}|${Regex.escape(fqn.substringBeforeLast('.'))}\.\*)\s*$""").containsMatchIn(fileText)
    }

    /**
     * Sets (or, for null, removes) the named argument; `value` stands for the first argument given without a name too.
     * Returns the entry as it is now (an entry held as text is rebuilt with its arguments first).
     */
    private fun setArgument(entry: KtAnnotationEntry, name: String, value: String?): KtAnnotationEntry? {
        val call = arguments(entry) ?: return null
        val existing = call.valueArguments.firstOrNull { it.argumentName?.text == name }
            ?: call.valueArguments.firstOrNull()?.takeIf { name == "value" && it.argumentName == null }
        val factory = factory(call)
        when {
            value == null -> if (existing != null) {
                call.valueArgumentList?.removeArgument(existing)
                // `@Entity()` is written `@Entity`
                if (call.valueArguments.isEmpty()) return call.replace(factory.createAnnotationEntry(call.text.substringBefore('('))) as KtAnnotationEntry
            }
            existing != null -> ShortenReferences.DEFAULT.process(
                existing.replace(factory.createArgument(factory.createExpression(value), existing.argumentName?.text)) as KtValueArgument)
            else -> call.valueArgumentList?.addArgument(factory.createArgument(factory.createExpression(value), name))
                ?.let { ShortenReferences.DEFAULT.process(it) }
        }
        return call
    }

    /** The entry with its argument list: an entry written without one (`@Table`) is rewritten as `@Table()`. */
    private fun arguments(entry: KtAnnotationEntry): KtAnnotationEntry? {
        if (entry.valueArgumentList != null) return entry
        val text = entry.text.trim()
        if (text.contains('(')) return null
        return entry.replace(factory(entry).createAnnotationEntry("$text()")) as KtAnnotationEntry
    }

    private fun deleteWithAnnotations(declaration: KtDeclaration) {
        declaration.annotationEntries.forEach { deleteWithFollowingSpace(it) }
        deleteWithFollowingSpace(declaration)
    }

    private fun deleteWithFollowingSpace(element: PsiElement) {
        val siblings = element.parent?.children ?: return
        val next = siblings.getOrNull(siblings.indexOf(element) + 1)
        if (next is PsiWhiteSpace) next.delete()
        element.delete()
    }

    // ---- helpers ----

    private fun attributeAnnotations(ktClass: KtClassOrObject, entity: Entity, attribute: EntityAttribute): Map<String, String> =
        JavaAttributeAnnotations.render(jpaPrefix(ktClass), entity, attribute).mapValues { kotlinAnnotation(it.value) }

    private fun properties(ktClass: KtClassOrObject): List<KtDeclaration> =
        ktClass.primaryConstructor?.valueParameters.orEmpty().filter { PROPERTY.containsMatchIn(it.text) } +
        ktClass.declarations.filterIsInstance<KtProperty>()

    private fun declarationOf(member: PsiElement): KtDeclaration? =
        member as? KtProperty ?: member as? KtParameter ?: (member as? KtLightElement<*, *>)?.kotlinOrigin as? KtDeclaration
        ?: member.navigationElement as? KtDeclaration

    private fun factory(element: PsiElement) = KtPsiFactory(element.project, false)

    private fun jpaPrefix(element: PsiElement): String =
        if (JpaUtils.isJakartaProject(element.project, ModuleUtilCore.findModuleForPsiElement(element))) "jakarta.persistence" else "javax.persistence"

    private fun otherPersistencePackage(fqn: String): String? = when {
        fqn.startsWith("javax.persistence.") -> "jakarta" + fqn.removePrefix("javax")
        fqn.startsWith("jakarta.persistence.") -> "javax" + fqn.removePrefix("jakarta")
        else -> null
    }

    private fun normalized(text: String) = text.replace(Regex("\\s+"), "")

    private fun shortened(text: String, fqn: String) = text.replaceFirst("@$fqn", "@" + fqn.substringAfterLast('.'))

    companion object {
        /** The Kotlin collection type of a collection attribute (List, Set, Collection, Map); null for a single value. */
        @JvmStatic
        fun getCollectionType(attribute: EntityAttribute): String? = attribute.collectionType?.className

        private val PROPERTY = Regex("""\b(val|var)\s+(\w+)""")
        private val ENTRY_NAME = Regex("""^\s*@(?:\w+:)?([\w.]+)""")

        /** The collection an attribute is held in; a to-many association without one is a Set. */
        private fun collectionOf(attribute: EntityAttribute): Datatypes.CollectionDatatype? =
            attribute.collectionType ?: Datatypes.CollectionDatatype.Set.takeIf {
                attribute.cardinality?.isMany == true && attribute.mappingType == EntityAttribute.MappingType.ASSOCIATION
            }

        /** Kotlin's own types by their short names (`kotlin.Long` -> `Long`, `kotlin.collections.List` -> `List`). */
        private fun kotlinName(type: String) = Regex("""\bkotlin\.(collections\.)?(?=[A-Z])""").replace(type, "")

        /** A string as a Kotlin literal (`$` escaped). */
        private fun kotlinString(value: String) =
            "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$") + "\""

        /**
         * Java annotation (or annotation value) text written in Kotlin: `X.class` -> `X::class`, `{a, b}` -> `[a, b]`,
         * nested annotations without `@`, `$` in strings escaped.
         */
        private fun kotlinAnnotation(java: String): String {
            val text = StringBuilder()
            var inString = false
            var i = 0
            while (i < java.length) {
                val c = java[i]
                when {
                    inString && c == '\\' -> { text.append(c).append(java.getOrElse(i + 1) { ' ' }); i++ }
                    inString && c == '$' -> text.append("\\$")
                    c == '"' -> { inString = !inString; text.append(c) }
                    inString -> text.append(c)
                    c == '{' -> text.append('[')
                    c == '}' -> text.append(']')
                    c == '@' && i > 0 -> {}
                    else -> text.append(c)
                }
                i++
            }
            return bracketArrays(Regex("""([\w.]+)\.class\b""").replace(text.toString(), "$1::class"))
        }

        /** Java drops the braces of a one-element array argument; Kotlin writes every array argument in brackets. */
        private fun bracketArrays(kotlin: String): String {
            val text = StringBuilder(kotlin)
            for (match in Regex("""\b(indexes|uniqueConstraints|columnNames)\s*=\s*""").findAll(kotlin).toList().asReversed()) {
                val start = match.range.last + 1
                if (text.getOrNull(start) == '[') continue
                var depth = 0
                var inString = false
                var end = start
                while (end < text.length) {
                    val c = text[end]
                    if (inString) { if (c == '\\') end++ else if (c == '"') inString = false }
                    else if (c == '"') inString = true
                    else if (c == '(' || c == '[') depth++
                    else if ((c == ')' || c == ']') && depth-- == 0) break
                    else if (c == ',' && depth == 0) break
                    end++
                }
                text.insert(end, ']').insert(start, '[')
            }
            return text.toString()
        }
    }
}

/** The expression that makes an empty mutable collection of the type, e.g. `mutableListOf()`. */
fun getCollectionConstructor(collectionType: Datatypes.CollectionDatatype): String = when (collectionType) {
    Datatypes.CollectionDatatype.Set -> "mutableSetOf()"
    Datatypes.CollectionDatatype.Map -> "mutableMapOf()"
    else -> "mutableListOf()"
}
