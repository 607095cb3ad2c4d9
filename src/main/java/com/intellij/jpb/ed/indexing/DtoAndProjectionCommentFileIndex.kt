/*
 * Builds a file-based index over Kotlin and Java sources that maps a file to at most one entity
 * name, read from a comment line. map reads the DTO and projection comment regexps from the
 * project's plugin configuration, keeps those that EntityDtoSearcherEP.isCorrectNameGroup accepts,
 * and scans the file line by line. The first comment line whose text after its marker matches
 * supplies the key. The same object is both the extension and its indexer, and keys carry no
 * value.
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
import java.io.ByteArrayInputStream
import java.util.Scanner
import java.util.regex.Pattern

class DtoAndProjectionCommentFileIndex : ScalarIndexExtension<String>(), DataIndexer<String, Void?, FileContent> {

    companion object {
        val NAME: ID<String, Void> = ID.create("com.intellij.jpb.ed.indexing.DtoAndProjectionCommentFileIndex")
    }

    override fun getName() = NAME

    override fun getIndexer(): DataIndexer<String, Void?, FileContent> {
        return this
    }

    override fun getKeyDescriptor(): KeyDescriptor<String> {
        return EnumeratorStringDescriptor.INSTANCE
    }

    /**
     * Stored index data is only rebuilt when this number changes, so it must be raised whenever
     * key extraction changes.
     */
    override fun getVersion() = 1

    override fun getInputFilter(): FileBasedIndex.InputFilter {
        return FileBasedIndex.InputFilter { file ->
            file.extension == "kt" || file.extension == "java"
        }
    }

    override fun dependsOnFileContent() = true

    // Indexes the entity name captured from the first comment line matching a configured regexp
    override fun map(inputData: FileContent): Map<String, Void?> {
        val state = JpaPluginProjectConfig.getInstance(inputData.project).state
        val prefixes = listOf("*", "//", "/**", "/*")
        val patterns = listOf(state.dtoCommentRegexp, state.projectionCommentRegexp)
            .filter { EntityDtoSearcherEP.isCorrectNameGroup(it) }
            .map { Pattern.compile(it) }

        val found = linkedMapOf<String, Void?>()
        // With no usable regexp the content is never read and the file gets no keys.
        if (patterns.isEmpty()) return found

        try {
            Scanner(ByteArrayInputStream(inputData.content)).use { scanner ->
                while (scanner.hasNextLine()) {
                    val line = scanner.nextLine().trim()
                    // Lines without a leading comment marker are skipped, so code text can never
                    // match.
                    val prefix = prefixes.firstOrNull { line.startsWith(it) } ?: continue
                    for (pattern in patterns) {
                        val matcher = pattern.matcher(line.substring(prefix.length).trim())
                        if (matcher.find()) {
                            // The regexp must define a group named "entity"; find() lets the match
                            // start anywhere in the stripped text.
                            val name = matcher.group("entity")
                            if (name.isNotEmpty()) {
                                // Returning here makes the first hit win, so later lines and the
                                // projection regexp are not tried once a name is found.
                                return mutableMapOf(name.trim() to null)
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        // Also reached when no line matched or when anything threw, since the exception is
        // dropped; the file then has no keys.
        return found
    }
}
