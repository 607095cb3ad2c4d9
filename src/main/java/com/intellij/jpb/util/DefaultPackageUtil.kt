/*
 * Holds conventional package names for entities, DTOs, repositories and mappers, and finds
 * existing packages with those names near a directory. The search scans a directory's immediate
 * subdirectories, then moves up to its parent, and stops at the top of the tree or when it reaches
 * a source root.
 */
package com.intellij.jpb.util

import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiDirectory

class DefaultPackageUtil {
    companion object {
        @JvmField
        val DEFAULT_ENTITY_PACKAGES = listOf("entity", "entities", "jpa", "model", "domain")

        @JvmField
        val DEFAULT_DTO_PACKAGES = listOf("dto", "dtos")

        @JvmField
        val DEFAULT_REPOSITORY_PACKAGES = listOf("repository", "repositories", "repo", "dao")

        @JvmField
        val DEFAULT_MAPPER_PACKAGES = listOf("mapper", "mappers")

        @JvmStatic
        fun findPackagesInDirectoryAndParents(
            psiDirectory: PsiDirectory,
            packageNames: List<String>
        ): List<String> {
            val result = mutableListOf<String>()
            val javaDirectoryService = JavaDirectoryService.getInstance()
            var tmpDirectory: PsiDirectory? = psiDirectory
            // The starting directory is always scanned, but a source root reached while climbing
            // is not. For example, starting at src/main/java/com/acme/web scans web, acme and com,
            // then stops at the source root java.
            do {
                for (subdirectory in tmpDirectory!!.subdirectories) {
                    if (packageNames.contains(subdirectory.name)) {
                        // A subdirectory with a matching name but no Java package is skipped;
                        // matches from nearer directories come first in the result.
                        javaDirectoryService.getPackage(subdirectory)?.let {
                            result.add(it.qualifiedName)
                        }
                    }
                }
                tmpDirectory = tmpDirectory.parentDirectory
            } while (tmpDirectory != null && !javaDirectoryService.isSourceRoot(tmpDirectory))
            return result
        }
    }
}
