package com.intellij.jpb.ui.toolwindow.structure.node2

/**
 * Place on DataSource sections (Used to enable actions for Data Source item)
 */
interface DataSourceActionsPlace
