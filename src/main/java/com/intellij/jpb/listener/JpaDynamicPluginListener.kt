/*
 * Blocks dynamic unloading of the plugin with id com.intellij.jpa.jpb.model. The check throws
 * CannotUnloadPluginException, which vetoes the unload. Any other plugin id returns normally and
 * is not affected.
 */
package com.intellij.jpb.listener

import com.intellij.ide.plugins.CannotUnloadPluginException
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.diagnostic.Logger

class JpaDynamicPluginListener : DynamicPluginListener {

    override fun checkUnloadPlugin(pluginDescriptor: IdeaPluginDescriptor) {
        // The id must match exactly.
        if (pluginDescriptor.pluginId.idString == "com.intellij.jpa.jpb.model") {
            val message = "JPA Buddy plugin cannot be dynamically unloaded for now"
            val log = Logger.getInstance(JpaDynamicPluginListener::class.java)
            log.debug("throw CannotUnloadPluginException during unload JPA Buddy plugin")
            throw CannotUnloadPluginException(message)
        }
    }
}
