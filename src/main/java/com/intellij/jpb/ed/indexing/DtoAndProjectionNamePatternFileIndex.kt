/*
 * Builds a file-based index over Kotlin and Java sources that maps a file to the entity name found
 * in a class, interface or record declaration. map reads the DTO and projection name regexps from
 * the project's plugin configuration, keeps those EntityDtoSearcherEP.isCorrectNameGroup accepts,
 * and prefixes each with a declaration keyword. It then searches the whole file text, and the
 * first regexp that finds a match supplies the single key.
 */
package com.intellij.jpb.ed.indexing

import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpb.action.creation.entity.EntityDtoSearcherEP
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.ScalarIndexExtension
import com.intellij.util.io.EnumeratorStringDescriptor
import com.intellij.util.io.KeyDescriptor
import java.util.regex.Pattern

class DtoAndProjectionNamePatternFileIndex : ScalarIndexExtension<String>(), DataIndexer<String, Void?, FileContent> {

    companion object {
        val NAME: ID<String, Void> = ID.create("com.intellij.jpb.ed.indexing.DtoAndProjectionNamePatternFileIndex")
    }

    override fun getName() = NAME

    override fun getIndexer(): DataIndexer<String, Void?, FileContent> {
        return this
    }

    override fun getKeyDescriptor(): KeyDescriptor<String> {
        return EnumeratorStringDescriptor.INSTANCE
    }

    override fun getVersion() = 0

    override fun getInputFilter(): FileBasedIndex.InputFilter {
        return FileBasedIndex.InputFilter { file ->
            file.extension == "kt" || file.extension == "java"
        }
    }

    override fun dependsOnFileContent() = true

    // Indexes the entity name captured from the first class declaration matching a configured name regexp
    override fun map(inputData: FileContent): Map<String, Void?> {
        try {
            // Without a project there is no configuration to read, so the file gets no keys.
            val project = inputData.project ?: return linkedMapOf()
            val state = JpaPluginProjectConfig.getInstance(project).state
            val patterns = listOf(state.dtoNamePatternRegexp, state.projectionNamePatternRegexp)
                .filter { EntityDtoSearcherEP.isCorrectNameGroup(it) }
                .map { Pattern.compile("(class|interface|record)\\s+?$it") }

            if (patterns.isEmpty()) return linkedMapOf()
            for (pattern in patterns) {
                // The whole text is searched, so a matching declaration anywhere counts, even
                // inside a comment or string.
                val matcher = pattern.matcher(inputData.contentAsText)
                if (matcher.find()) {
                    val name = matcher.group("entity")
                    if (name.isNotEmpty()) {
                        // The DTO regexp is tried before the projection regexp, and the first hit
                        // is the only key stored.
                        return mutableMapOf(name.trim() to null)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        // No usable regexp, no match, an empty capture or a dropped exception all end here with no
        // keys.
        return linkedMapOf()
    }
}
