/*
 * Exposes the JpbCreateRelatedEntityPopup action as an intention through ActionIntentionWrapper,
 * adding no checks.
 */
package com.intellij.jpb.intention

import com.intellij.jpa.jpb.model.util.ActionIntentionWrapper
import com.intellij.openapi.actionSystem.ActionManager

class CreateReferencedEntityIntention : ActionIntentionWrapper(2, { ActionManager.getInstance().getAction("JpbCreateRelatedEntityPopup") })
