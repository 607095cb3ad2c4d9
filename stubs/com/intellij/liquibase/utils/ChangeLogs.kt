// Stand-in for the Liquibase plug-in's changelog helpers: a main changelog is a changelog that no other changelog
// of the project's source roots includes.
package com.intellij.liquibase.utils

import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.source.xml.XmlFileImpl
import com.intellij.psi.xml.XmlTag

val PsiFile.isMainChangeLog: Boolean
    get() {
        if (!LiquibaseConstant.isLiquibaseChangeLog(this)) return false
        val self = virtualFile ?: return true
        val manager = PsiManager.getInstance(project)
        val others = ModuleManager.getInstance(project).modules
            .flatMap { ModuleRootManager.getInstance(it).sourceRoots.toList() }
            .flatMap { xmlFiles(it) }
            .filter { it != self }
        return others.none { other ->
            val root = (manager.findFile(other) as? XmlFileImpl)?.rootTag ?: return@none false
            LiquibaseConstant.isLiquibaseChangeLog(manager.findFile(other)) && includes(root, self)
        }
    }

private fun includes(changeLog: XmlTag, file: VirtualFile): Boolean =
    changeLog.findSubTags("include").any { it.getAttributeValue("file")?.substringAfterLast('/') == file.name } ||
        changeLog.findSubTags("includeAll").any { dir -> dir.getAttributeValue("path")?.trimEnd('/')?.let { file.parent?.path?.endsWith(it) } == true }

private fun xmlFiles(dir: VirtualFile): List<VirtualFile> =
    dir.children.flatMap { if (it.isDirectory) xmlFiles(it) else if (it.extension == "xml") listOf(it) else emptyList() }
