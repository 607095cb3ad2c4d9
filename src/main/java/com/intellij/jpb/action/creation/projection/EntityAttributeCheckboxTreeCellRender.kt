/*
 * The DTO renderer with non-opaque rows and no partial check state shown on parent nodes.
 */
package com.intellij.jpb.action.creation.projection

class EntityAttributeCheckboxTreeCellRender : DtoCheckboxTreeCellRenderer(false, false)
