/*
 * Maps help topic IDs to web help page URLs, reporting no page when none is found.
 */
package com.intellij.jpb.help

import com.intellij.jpa.jpb.model.help.helpUrlWithoutPrefix
import com.intellij.openapi.help.WebHelpProvider

class JpbHelpProvider : WebHelpProvider() {

    override fun getHelpTopicPrefix() = "jpa-buddy."

    override fun getHelpPageUrl(helpTopicId: String): String? {
        val helpUrl = helpUrlWithoutPrefix(helpTopicId)
        // An empty result becomes null, so topics with no page are reported as having none.
        return helpUrl.ifEmpty { null }
    }
}
