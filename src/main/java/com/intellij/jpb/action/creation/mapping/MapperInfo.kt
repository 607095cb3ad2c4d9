/*
 * Marks class models that describe a mapper, adding no members of its own.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.model.ClassModel

interface MapperInfo : ClassModel
