/*
 * Resolves which palette contributor applies to a file and editor, returns that contributor's
 * items, and holds fixed item lists for repositories, named queries, entities and auditing. Both
 * overrides wrap the file and editor in a new PaletteModelResolveSession and ask the registered
 * contributors in turn, so nothing cached in one call's session carries over to the next call. The
 * companion lists are built once, when the companion object is initialized, and the later lists
 * are concatenations of the earlier ones.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.item.AddEqualsAndHashCodeItem
import com.intellij.jpb.action.creation.entity.item.AddToStringItem
import com.intellij.jpb.action.insight.GenerateEntityAttributeHandler
import com.intellij.jpb.ui.toolwindow.palette.item.AddAttributeItem
import com.intellij.jpb.ui.toolwindow.palette.item.AttributesFromDtoItem
import com.intellij.jpb.ui.toolwindow.palette.item.IndexItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.ui.toolwindow.palette.item.NamedQueryItem
import com.intellij.jpb.ui.toolwindow.palette.item.SpringAuditItem
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiFile
import java.util.function.Predicate

class JpaItemComponentsStore : ItemComponentsStore() {

    override fun getModelType(psiFile: PsiFile, editor: EditorImpl): PaletteContributor? =
        getModelType(PaletteModelResolveSession(psiFile, editor))

    override fun findItems(ownerFile: PsiFile, editor: EditorImpl, predicate: Predicate<Item>): List<Item> {
        // One session object goes to both accepts and findItems, so a value a contributor caches
        // through the session while accepting can be reused when it lists items.
        val session = PaletteModelResolveSession(ownerFile, editor)
        // The predicate runs on the contributor's items after they are built; when no contributor
        // accepts the session, the result is an empty list rather than null.
        return getModelType(session)?.findItems(session)
            ?.filter { predicate.test(it) }
            ?: emptyList()
    }

    // The first registered contributor that accepts the session decides the model type.
    private fun getModelType(session: PaletteModelResolveSession): PaletteContributor? =
        PaletteContributor.EP_NAME.extensions.firstOrNull {
            // Contributors are tried in extension registration order, and those after the first
            // accepting one are never asked.
            it.accepts(session)
        }

    companion object {
        /**
         * Companion properties initialize top to bottom, so each list must be declared before any
         * list that concatenates it, or that list would read an uninitialized value.
         */
        val REPOSITORY_DERIVED_METHODS = listOf<Item>(
            RepositoryItem(RepositoryItem.MethodType.FIND_INSTANCE),
            RepositoryItem(RepositoryItem.MethodType.FIND_COLLECTION),
            RepositoryItem(RepositoryItem.MethodType.COUNT),
            RepositoryItem(RepositoryItem.MethodType.EXISTS),
            RepositoryItem(RepositoryItem.MethodType.DELETE)
        )

        val REPOSITORY_QUERY_METHODS = listOf<Item>(
            RepositoryItem(RepositoryItem.MethodType.QUERY_FIND_INSTANCE),
            RepositoryItem(RepositoryItem.MethodType.QUERY_FIND_COLLECTION),
            RepositoryItem(RepositoryItem.MethodType.QUERY_COUNT),
            RepositoryItem(RepositoryItem.MethodType.QUERY_EXISTS),
            RepositoryItem(RepositoryItem.MethodType.QUERY_DELETE),
            RepositoryItem(RepositoryItem.MethodType.QUERY_UPDATE)
        )

        /**
         * The derived-name methods come first, followed by the query-annotated ones, each in the
         * order listed above.
         */
        val REPOSITORY_ITEMS: List<Item> = REPOSITORY_DERIVED_METHODS + REPOSITORY_QUERY_METHODS

        val NAMED_QUERIES = listOf(
            NamedQueryItem(NamedQueryItem.QueryType.FIND),
            NamedQueryItem(NamedQueryItem.QueryType.COUNT),
            NamedQueryItem(NamedQueryItem.QueryType.EXISTS),
            NamedQueryItem(NamedQueryItem.QueryType.DELETE),
            NamedQueryItem(NamedQueryItem.QueryType.UPDATE)
        )

        /**
         * Only VERSION is placed in Item.AUDIT_CATEGORY; the other attribute items use the
         * constructor's default category, and the contributed attribute items follow the built-in
         * ones.
         */
        val ENTITY_ATTRIBUTE_ITEMS = listOf<Item>(
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.ID),
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.EMBEDDED_ID),
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.STANDARD_BASIC),
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.ASSOCIATION_TYPE),
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.ENUM),
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.EMBEDDED),
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.TRANSIENT),
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.ELEMENT_COLLECTION),
            AddAttributeItem(GenerateEntityAttributeHandler.NewAttributeType.VERSION, Item.AUDIT_CATEGORY)
        ) + EntityPaletteItemsContributor.entityAttributeItems()

        /**
         * The order is attribute items, index and unique constraint, lifecycle callbacks,
         * equals/hashCode, toString, attributes from DTO, then contributed entity items.
         */
        val ENTITY_ITEMS: List<Item> =
            ENTITY_ATTRIBUTE_ITEMS +
                    listOf<Item>(
                        IndexItem(IndexItem.NewType.INDEX),
                        IndexItem(IndexItem.NewType.UNIQUE_CONSTRAINT)
                    ) +
                    LIFECYCLE_CALLBACK_ITEMS +
                    listOf<Item>(
                        AddEqualsAndHashCodeItem(JpbIcons.Jpa.EqualsAndHashcode),
                        AddToStringItem(JpbIcons.Jpa.ToString),
                        AttributesFromDtoItem.INSTANCE
                    ) +
                    EntityPaletteItemsContributor.entityItems()

        /**
         * SpringAuditItem comes before any audit items supplied by EntityPaletteItemsContributor.
         */
        val JPA_AUDIT_ITEMS =
            listOf<Item>(SpringAuditItem()) +
                    EntityPaletteItemsContributor.jpaAuditItems()
    }
}
