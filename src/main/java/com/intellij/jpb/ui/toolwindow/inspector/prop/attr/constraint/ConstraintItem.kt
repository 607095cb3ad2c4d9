/*
 * A group row in the inspector that shows whether one constraint is enabled and lets the user
 * toggle it. When isRelatedToPsi is false, a toggle changes only the in-memory constraint.
 * Otherwise it also replaces the constraint in the attribute's list and commits the attribute back
 * to source through EntityWriter. resolveValue stores the value and validity in cached fields and
 * then resolves each child, so it has to run before those cached fields are read.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.ui.ptable.PTableGroupImpl
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpa.jpb.model.ui.ptable.StatelessItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.DumbService
import com.intellij.psi.PsiMember

class ConstraintItem(val constraint: Constraint,
                     val model: EntityAttributePsi) : PTableGroupImpl(constraint.name, constraint.isEnabled), BooleanTableItem, StatelessItem {

    /**
     * When false, setValue changes only the constraint object and never writes to source.
     */
    var isRelatedToPsi : Boolean = true

    /**
     * In dumb mode the row reports false whatever the constraint's real state is.
     */
    override fun getValue(): Boolean {
        if (!DumbService.isDumb(model.psiClass.project)) {
            return isConstraintEnabled()
        }
        return false
    }

    /**
     * Every column except 0 accepts edits.
     */
    override fun isEditable(col: Int): Boolean {
        return col != 0
    }

    fun isConstraintEnabled(): Boolean {
        return constraint.isEnabled
    }

    override fun setValue(value: Any?) {
        // Any value that is not a Boolean, null included, counts as false and so disables the
        // constraint.
        val newValue = value as? Boolean ?: false

        // Returns early when the state would not change, which avoids a needless write to source.
        if (constraint.isEnabled == newValue) {
            return
        }

        if (!isRelatedToPsi) { // update the model only, without committing to PSI
            constraint.isEnabled = newValue
            return
        }

        // The block runs through nonBlocking, and setValue waits for it with executeSynchronously
        // before returning.
        nonBlocking {
            val attribute = model.model

            constraint.isEnabled = newValue
            // Removing by name before adding leaves exactly one entry with this name in the list,
            // replacing any earlier copy even when the toggle runs several times.
            attribute.constraints.removeIf { it.name == constraint.name }
            attribute.constraints.add(constraint)

            // When the attribute has no PsiMember element, the model has already changed but
            // nothing is committed to source.
            val psiElement = model.getPsiElement() as? PsiMember ?: return@nonBlocking
            EntityWriter.getInstance(psiElement).commitAttributeToPsi(model.entity, attribute, psiElement)
        }.executeSynchronously()
    }

    override fun isValid(): Boolean {
        return nonBlocking {
            model.isValid()
        }.executeSynchronously() as Boolean
    }

    /**
     * The row's own value and validity are cached before each child is resolved.
     */
    override fun resolveValue(): PTableItem<Any?> {
        cachedValue = value
        cachedIsValid = isValid()

        children.forEach {
            it.resolveValue()
        }
        return this
    }
}
