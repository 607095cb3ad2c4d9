/*
 * Completion over Hibernate event or listener names whose tail text is registry documentation,
 * found first by listener name and otherwise by event name.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.ui.component.EventCompletionProvider
import com.intellij.openapi.project.Project

class HibernateEventCompletionProvider(project: Project, variants: List<String>, isMultiselect: Boolean)
	: EventCompletionProvider(variants.toList(), isMultiselect) {

	private val registry = HibernateEventRegistry.getInstance(project)

	override fun getTailText(item: String): String = " " + (registry.getDocByListenerName(item) ?: registry.getDocByEventName(item))
}
