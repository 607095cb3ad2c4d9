package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.service.JpabReferenceManager
import com.intellij.jpa.jpb.model.ui.validation.AbstractNotEmptyStringValidator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import javax.swing.JComponent

/**
 * Checks that there is no sequence or generator under the same name as the input.
 * Always valid while the component is disabled.
 *
 * @param errorMessage The error message.
 * @param component The component whose content is validated.
 */
class ExistingSequenceOrGeneratorNameValidator(
    @NlsContexts.DialogMessage errorMessage: String,
    val component: JComponent,
    val project: Project
) : AbstractNotEmptyStringValidator(errorMessage, component) {

    override fun isValidNotEmptyValue(value: String?): Boolean {
        // A disabled field is always valid.
        if (!component.isEnabled) {
            return true
        }

        val model = JpabReferenceManager.getInstance(project)
        val sequenceItems = model.sequenceGenerators

        val sequenceNames = sequenceItems.map { it.sequenceName }
        val generatorNames = sequenceItems.map { it.name }
        // A name is taken if it matches either a sequence name or a generator name. distinct()
        // does not change the result.
        val sequenceNamesAndGeneratorNames = sequenceNames + generatorNames

        return sequenceNamesAndGeneratorNames.distinct().none{ it == value }
    }

}
