package com.intellij.jpa.jpb.model.core.util

import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.psi.PsiTypeParameter
import com.intellij.psi.PsiWildcardType

/**
 * A type by name: its class name ("Owner", "Map.Entry", "int"), its package ("" for none) and its
 * type arguments. [getName] writes it simple ("List<OwnerDto>") or qualified
 * ("java.util.List<com.example.OwnerDto>").
 */
data class Fqn(val className: String, val packageName: String, val generics: List<Fqn> = emptyList()) {

    /** The qualified name without type arguments. */
    val externalFullName: String
        get() = if (packageName.isEmpty()) className else "$packageName.$className"

    fun getName(qualified: Boolean): String {
        val name = if (qualified) externalFullName else className
        if (generics.isEmpty()) return name
        return generics.joinToString(", ", "$name<", ">") { it.getName(qualified) }
    }

    /** This type with the given type as its one type argument: List wrapping OwnerDto is List<OwnerDto>. */
    fun wrap(inner: Fqn): Fqn = Fqn(className, packageName, listOf(inner))

    override fun toString(): String = getName(true)

    companion object {

        /**
         * Reads a qualified type name with type arguments, such as
         * "java.util.Map<java.lang.String, com.example.Owner>". Leading lower-case parts are the
         * package, the rest the class name.
         */
        fun ofFullName(fullName: String): Fqn {
            val text = fullName.trim()
            val start = text.indexOf('<')
            if (start < 0 || !text.endsWith(">")) return ofRawName(text)
            val raw = ofRawName(text.substring(0, start))
            return Fqn(raw.className, raw.packageName, splitArguments(text.substring(start + 1, text.length - 1)).map { ofFullName(it) })
        }

        /** The name of a type: a class with its type arguments, a primitive, an array. */
        fun ofType(type: PsiType): Fqn = ofType(type, emptyMap(), HashSet())

        /**
         * The name of a type written in a member of a generic supertype of [psiClass], with the
         * type parameters the class binds replaced by their arguments: in a mapper implementing
         * EntityMapper<OwnerDto, Owner>, the parameter type D of EntityMapper<D, E>.toDto is OwnerDto.
         */
        fun ofType(type: PsiType, context: PsiElement?, psiClass: PsiClass?): Fqn {
            val bindings = HashMap<PsiTypeParameter, PsiType>()
            if (psiClass != null) collectBindings(psiClass, bindings, HashSet())
            return ofType(type, bindings, HashSet())
        }

        private fun ofType(type: PsiType, bindings: Map<PsiTypeParameter, PsiType>, seen: MutableSet<PsiTypeParameter>): Fqn {
            return when (type) {
                is PsiArrayType -> ofType(type.componentType, bindings, seen).let { Fqn(it.className + "[]", it.packageName, it.generics) }
                is PsiWildcardType -> type.bound?.let { ofType(it, bindings, seen) } ?: Fqn("Object", "java.lang")
                is PsiClassType -> {
                    val resolved = type.resolve()
                    if (resolved is PsiTypeParameter) {
                        val bound = bindings[resolved]
                        if (bound != null && seen.add(resolved)) return ofType(bound, bindings, seen).also { seen.remove(resolved) }
                        return Fqn(resolved.name ?: type.className, "")
                    }
                    val generics = type.parameters.map { ofType(it, bindings, seen) }
                    val qualifiedName = resolved?.qualifiedName
                    if (resolved == null || qualifiedName == null) {
                        val raw = ofRawName(type.canonicalText.substringBefore('<'))
                        Fqn(raw.className, raw.packageName, generics)
                    } else {
                        val className = generateSequence(resolved) { it.containingClass }.toList().reversed().joinToString(".") { it.name ?: "" }
                        val packageName = qualifiedName.removeSuffix(className).removeSuffix(".")
                        Fqn(className, packageName, generics)
                    }
                }
                else -> Fqn(type.canonicalText, "")
            }
        }

        private fun collectBindings(psiClass: PsiClass, bindings: MutableMap<PsiTypeParameter, PsiType>, visited: MutableSet<PsiClass>) {
            if (!visited.add(psiClass)) return
            for (superType in psiClass.superTypes) {
                val superClass = superType.resolve() ?: continue
                val arguments = superType.parameters
                superClass.typeParameters.forEachIndexed { index, parameter ->
                    if (index < arguments.size) bindings.putIfAbsent(parameter, arguments[index])
                }
                collectBindings(superClass, bindings, visited)
            }
        }

        private fun ofRawName(name: String): Fqn {
            val parts = name.trim().split('.')
            val packageParts = parts.dropLast(1).takeWhile { it.isNotEmpty() && it[0].isLowerCase() }
            return Fqn(parts.drop(packageParts.size).joinToString("."), packageParts.joinToString("."))
        }

        private fun splitArguments(text: String): List<String> {
            val result = ArrayList<String>()
            var depth = 0
            var start = 0
            text.forEachIndexed { index, char ->
                when (char) {
                    '<' -> depth++
                    '>' -> depth--
                    ',' -> if (depth == 0) {
                        result.add(text.substring(start, index).trim())
                        start = index + 1
                    }
                }
            }
            if (text.isNotBlank()) result.add(text.substring(start).trim())
            return result
        }
    }
}
