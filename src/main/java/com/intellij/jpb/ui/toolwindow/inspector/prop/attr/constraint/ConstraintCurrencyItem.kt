/*
 * Shows a currency constraint's unit as a row in the inspector table that offers a fixed set of
 * choices. The read and write overrides map that row onto the constraint's currencyUnit field, and
 * getOptions supplies the list of choices.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint

import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.CurrencyConstraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.CurrencyUnit
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project
import java.util.LinkedHashSet

class ConstraintCurrencyItem(project: Project,
                             attribute: EntityAttributePsi,
                             constraint: Constraint) : ConstraintAttributeItem<CurrencyConstraint, CurrencyUnit>(project, attribute, constraint), OptionsTableItem<CurrencyUnit> {
    override fun getName(): String {
        return JpaBuddyBundle.message("ConstraintCurrencyItem.name")
    }

    /**
     * Builds a new LinkedHashSet from every CurrencyUnit entry on each call, so the options keep
     * the enum's declaration order and a caller that changes the returned set does not affect
     * later calls.
     */
    override fun getOptions(): LinkedHashSet<CurrencyUnit> {
        return LinkedHashSet(CurrencyUnit.entries.toMutableList())
    }

    /**
     * Returns null when no unit has been chosen yet; no default is put in its place.
     */
    override fun getConstraintValue(constraint: CurrencyConstraint): CurrencyUnit? {
        return constraint.currencyUnit
    }

    override fun setValueToConstraint(constraint: CurrencyConstraint, value: CurrencyUnit?) {
        constraint.currencyUnit = value
    }
}
