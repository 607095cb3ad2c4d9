/*
 * Accepts a session only when its file holds a repository class, and otherwise reuses the
 * repository palette's item selection.
 */
package com.intellij.jpb.ui.toolwindow.palette.type

import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpb.ui.toolwindow.palette.PaletteModelResolveSession

class RepositoryFilePaletteType : RepositoryPaletteType() {
    override fun accepts(session: PaletteModelResolveSession): Boolean = RepositorySearch.getRepositoryClass(session.psiFile) != null
}
