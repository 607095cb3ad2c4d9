/*
 * Accepts a session only when its file holds an entity class, and otherwise reuses the entity
 * palette's item selection.
 */
package com.intellij.jpb.ui.toolwindow.palette.type

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.ui.toolwindow.palette.PaletteModelResolveSession

class EntityFilePaletteType : EntityPaletteType() {
    override fun accepts(session: PaletteModelResolveSession): Boolean = EntityUtil.getEntityClass(session.psiFile) != null
}
