package com.intellij.jpa.jpb.model.core.es

/**
 * A build plug-in of a module, by its coordinates.
 */
data class PluginInfo(val artifactId: String, val version: String, val groupId: String)
