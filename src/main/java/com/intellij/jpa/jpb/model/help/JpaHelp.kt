package com.intellij.jpa.jpb.model.help

/**
 * The prefix of the plug-in's help topic ids; the rest of a topic id is the address of its page.
 */
const val HELP_TOPIC_PREFIX = "jpa-buddy."

/**
 * The page address of a help topic id: the id without the plug-in's prefix. Empty for an id that is
 * only the prefix.
 */
fun helpUrlWithoutPrefix(helpTopicId: String): String = helpTopicId.removePrefix(HELP_TOPIC_PREFIX)
