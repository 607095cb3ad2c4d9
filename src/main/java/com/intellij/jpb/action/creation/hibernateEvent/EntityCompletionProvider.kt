/*
 * Supplies completion over entity class names and shows each item with its entity icon and its
 * package as tail text.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.component.EventCompletionProvider
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import javax.swing.Icon

class EntityCompletionProvider(
	private val variants: List<Entity>,
	isMultiselect: Boolean
) : EventCompletionProvider(variants.map { it.className }, isMultiselect) {

	override fun getIcon(item: String): Icon? {
		// The first entity with a matching class name wins, so entities sharing a class name
		// across packages show the same icon and package.
		val entity = variants.firstOrNull {
			it.className == item
		} ?: return null
		return JpaUiUtil.getIconForEntity(entity)
	}

	override fun getTailText(item: String): String {
		return " " + variants.firstOrNull {
			it.className == item
		}?.packageName
	}
}
