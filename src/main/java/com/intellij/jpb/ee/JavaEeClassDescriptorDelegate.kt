/*
 * Property delegate that builds a JavaEeClassDescriptor from where the property is declared:
 * nested class names below the root class become package segments, and the property name becomes
 * the simple class name.
 */
package com.intellij.jpb.ee

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.FqnDescriptor
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

internal class JavaEeClassDescriptorDelegate(rootClass: KClass<*>) {
    private val rootQualifiedName = requireNotNull(rootClass.qualifiedName)
    /**
     * Concurrent map so computeIfAbsent stays atomic when reads overlap.
     */
    private val pathsMemo = ConcurrentHashMap<String, List<String>>()

    operator fun getValue(thisRef: Any, property: KProperty<*>): FqnDescriptor {
        // Uses the runtime class of the holder, not the delegate's own class.
        val containerClass = requireNotNull(thisRef::class.qualifiedName).replace('$', '.')
        val containerClas = containerClass.removePrefix(rootQualifiedName)
        val packagePath = getPackagePath(containerClas)
        // With root a.Ee, holder a.Ee.Persistence and property Entity, the remainder
        // ".Persistence" gives "persistence.Entity".
        val className = (packagePath + property.name).joinToString(".")
        return JavaEeClassDescriptor(className)
    }

    // Splits the container class name into path segments with a lowercase first letter each
    private fun getPackagePath(containerClas: String): List<String> {
        // The leading dot makes an empty first segment, which the blank filter drops.
        return pathsMemo.computeIfAbsent(containerClas) {
            it.removeSuffix(rootQualifiedName)
                .split(".")
                .map { dirName -> if (dirName.isNotEmpty()) "${dirName[0].lowercase(Locale.getDefault())}${dirName.substring(1)}" else dirName }
                .filter { dirName -> dirName.isNotBlank() }
        }
    }
}
