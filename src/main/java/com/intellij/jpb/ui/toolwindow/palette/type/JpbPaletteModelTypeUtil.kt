package com.intellij.jpb.ui.toolwindow.palette.type

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.InspectorModelResolver
import com.intellij.jpb.ui.toolwindow.palette.PaletteModelResolveSession
import com.intellij.openapi.util.Key

/**
 * Key scoped to the session, so contributors share one resolved model.
 */
private val inspectorModelKey = Key.create<InspectorModel>("inspectorModel")

// Kept in the session under inspectorModelKey, resolved by the factory when absent
val PaletteModelResolveSession.inspectorModel: InspectorModel?
    get() = get(inspectorModelKey) {
        // Null when no resolver serves this file, so no accepts check matches.
        InspectorModelResolver.getInstance(psiFile)?.resolveModel(psiFile, editor)
    }
