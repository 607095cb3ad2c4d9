// Stand-in for the IntelliJ Platform's Kotlin project helpers: a project's folder.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.VirtualFile

fun Project.guessProjectDir(): VirtualFile? = baseDir
