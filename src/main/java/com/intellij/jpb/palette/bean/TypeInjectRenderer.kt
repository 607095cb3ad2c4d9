/*
 * Renders each TypeInject entry in a Swing list as its localized title.
 */
package com.intellij.jpb.palette.bean

import com.intellij.ui.ColoredListCellRenderer
import javax.swing.JList

class TypeInjectRenderer : ColoredListCellRenderer<TypeInject>() {

    override fun customizeCellRenderer(list: JList<out TypeInject>,
                                       value: TypeInject?,
                                       index: Int,
                                       selected: Boolean,
                                       hasFocus: Boolean) {
        // A null value leaves the cell empty rather than reading a title from it.
        if (value == null) {
            return
        }
        append(value.title)
    }
}
