/*
 * Runs a dialog that turns a chosen POJO class into a JPA entity. Entering a class rebuilds a
 * checkbox tree of its fields and proposes an entity name; selecting a node shows its attribute
 * panel on the right, and the id panel and parent combo box mark identifier nodes by checking and
 * disabling them. On OK the tree is validated and a comment naming the entity is written to the
 * top of the POJO. Building the result then asks the project helper service for entity models and
 * DTO attributes, creates or updates a MapStruct mapper when one is chosen, and generates each
 * entity in its package under the selected source root.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.execution.application.ClassEditorField
import com.intellij.ide.util.ClassFilter
import com.intellij.jpa.jpb.model.action.creation.DTOModel
import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.DirectoryUtil
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpa.jpb.model.ui.entity.ParentComboBox
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaCommentUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.jpa.jpb.model.util.isCollectionType
import com.intellij.jpa.jpb.model.util.isEntityType
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.action.creation.mapping.ExistingMapperInfo
import com.intellij.jpb.action.creation.mapping.MapStructMapperModel
import com.intellij.jpb.action.creation.mapping.MapperComboBoxWithAddButton
import com.intellij.jpb.action.creation.mapping.MapperCreator
import com.intellij.jpb.action.creation.mapping.MapperInfo
import com.intellij.jpb.action.creation.mapping.NewMapperInfo
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.action.creation.projection.AbstractAttributeFieldFactory
import com.intellij.jpb.action.creation.projection.AttributesTreeDecoratorFactoryImpl
import com.intellij.jpb.action.creation.projection.EntityFromPojoAttributeFieldFactory
import com.intellij.jpb.action.creation.projection.PojoAttributesTreeDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.jpb.ui.entity.IdPanel
import com.intellij.jpb.ui.re.SimpleSelectFieldDialog
import com.intellij.jpb.util.InjectionUtils
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.psi.JavaCodeFragment
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.GlobalSearchScopesCore
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.EditorTextField
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.tree.TreeUtil

import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.ActionEvent
import java.util.function.Predicate

import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.tree.DefaultTreeModel

import org.apache.commons.lang3.StringUtils
import org.jetbrains.annotations.Nls

import net.miginfocom.layout.CC

/**
 * Inserts at a given position instead of appending; onSelectNewId uses it to put the synthetic id
 * node first.
 */
fun CheckedTreeNode.add(newChild: CheckedTreeNode, index: Int) {
  insert(newChild, index)
}

class EntityFromPojoCreationDialog(project: Project, directory: PsiDirectory) :
  PojoAttributesTreeDialog(project, directory, JpaBuddyBundle.message("jpa.entity.from.pojo")) {
  private val pojoClassField: EditorTextField
  private val parentField = ParentComboBox(project)
  /**
   * Rows are added in order: POJO class, entity class, parent, an optional mapper, id panel, then
   * a splitter with the tree on the left and the detail panel on the right, the language selector
   * and a hidden error label.
   */
  override fun setupComponents() {
    super.setupComponents()
    addComponent(JpaModelBundle.messageWithColon("pojo.class"), pojoClassField, null, CC())
    addComponent(JpaModelBundle.messageWithColon("entity.class"), classNameField)
    addComponent(JpaModelBundle.messageWithColon("parent"), parentField)
    addMapStructComboBoxIfNeed()
    addComponent(JpaModelBundle.messageWithColon("id"), idFieldsPanel, null, CC().spanX().growX())
    // The tree side gets 30 percent of the width at first, and the proportion is stored under
    // SPLITTER_KEY.
    val splitter = OnePixelSplitter(false, SPLITTER_KEY, 0.3f)
    splitter.firstComponent = decorator.createPanel()
    val wrapPanel = JPanel(BorderLayout()).apply {
      minimumSize = Dimension(400, 200)
      preferredSize = Dimension(850, 400)
      add(splitter, BorderLayout.CENTER)
    }
    mainPanel.add(wrapPanel, CC().spanX().growX())
    initRightPanel()
    splitter.secondComponent = rightPanel
    TreeUtil.selectFirstNode(attributesTree)
    addLanguageSelectIfNeeded()
    errorLabel = JBLabel().apply {
      foreground = UIUtil.getErrorForeground()
    }
    errorLabel.isVisible = false
    mainPanel.add(errorLabel, CC().spanX().growX())
    // Each selection change discards the previous detail panel and builds a fresh one for the
    // selected node, passing initAttrNode as a callback; with no selection the right side stays
    // empty, but refreshRightPanel runs either way.
    attributesTree.addTreeSelectionListener {
      rightPanel.removeAll()
      attributesTree.selectedNode?.let {
        val attributePanel = EntityFromPojoAttributePanel(it, project, packageName, className, attributesTree, ::initAttrNode)
        val pane = JBScrollPane(attributePanel)
        pane.border = JBUI.Borders.empty()
        rightPanel.add(pane, BorderLayout.CENTER)
      }
      refreshRightPanel()
    }
  }

  override fun hasExtraPaddingComponents(): Boolean {
    return true
  }

  /**
   * When true, an existing mapper gets new methods through its MapperCreator; when false, the
   * existing mapper class is returned unchanged.
   */
  private var createMapperMethods = true
  /**
   * The mapper row appears only in MapStruct projects.
   */
  private fun addMapStructComboBoxIfNeed() {
    if (MapStructUtil.isMapStructProject(project)) {
      addComponent(JpaModelBundle.messageWithColon("mapStruct.mapper"), mapStructComboBox!!, MAPPER_FIELD)
    }
  }

  /**
   * The lambda reads className and packageName when it is invoked, so it sees the dialog's current
   * values rather than those at construction.
   */
  private val mapStructComboBox: MapperComboBoxWithAddButton =
    MapperComboBoxWithAddButton.create(project, directory) { EntityPojoBean(EntityModel(className, packageName)) }

  /**
   * Returns null unless the project uses MapStruct and a MapperInfo is selected, or when an
   * existing mapper has no PSI class. For example, POJO com.a.PersonDto with entity name Person in
   * package com.b gives dtoClassName PersonDto and entityClassFqn com.b.Person.
   */
  private fun createMapperClasses(dtoModel: DTOModel) : PsiClass? {
    val pojo = pojoClassField.text
    val pojoName = ClassUtil.extractClassName(pojo)
    val selectedItem = (mapStructComboBox.childComponent as ComboBox<*>).selectedItem as? MapperInfo
    var entityMapperClass: PsiClass? = null
    if (MapStructUtil.isMapStructProject(project) && selectedItem != null) {
      val entityClass: String = "$packageName.${classNameField.text}"
      val mapperModel = MapStructMapperModel(selectedItem, dtoClassFqn = pojo, entityClassFqn = entityClass, dtoClassName = pojoName, entityClassName = classNameField.text)
      mapperModel.mapStructComponentModel = MapStructUtil.getMapStructComponentModel(project)
      if (selectedItem is ExistingMapperInfo) {
        val mapperClass = selectedItem.psiClass ?: return null
        if (createMapperMethods) {
          val updateMapperCreator = MapperCreator.getInstance(mapperClass)
          entityMapperClass = updateMapperCreator?.updateExistsClass(mapperClass, mapperModel, dtoModel)
        } else {
          entityMapperClass = mapperClass
        }
      } else if (selectedItem is NewMapperInfo) {
        // New mappers are generated in the language chosen in the language selector.
        val selectedItemLanguage = languageRadioButtonPanel.sourceLanguage().language
        val mapperCreator = MapperCreator.getInstance(project, selectedItemLanguage)
        entityMapperClass = mapperCreator?.create(selectedItem, mapperModel, dtoModel)
      }
    }
    return entityMapperClass
  }

  private val idFieldsPanel: IdPanel

  /**
   * Fields declared above, such as parentField and mapStructComboBox, are already set here; init()
   * runs last, after pojoClassField and idFieldsPanel are assigned.
   */
  init {
    attributesTree = EntityFromPojoAttributesTree(rootAttrNode)
    attributesTree.emptyText.text = JpaModelBundle.message("no.attributes")
    parentField.updateItems()
    // The module supplier takes the first sorted module or null, every class is reported visible,
    // and the browser only offers classes that are not annotations, enums, interfaces, injectable
    // beans, Spring test classes or entities.
    pojoClassField = ClassEditorField.createClassField(project, { ModuleManager.getInstance(project).sortedModules.firstOrNull() },
                                                       { _, _ -> JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE },
                                                       object : AbstractAttributeFieldFactory.SpecificClassBrowser(project, null) {
                                                         override fun getFilter(): ClassFilter.ClassFilterWithScope {
                                                           return object : ClassFilter.ClassFilterWithScope {
                                                             override fun isAccepted(aClass: PsiClass): Boolean {
                                                               return !aClass.isAnnotationType && !aClass.isEnum && !aClass.isInterface
                                                                 && !with(InjectionUtils) { aClass.isInjectableBeanClass() }
                                                                 && !with(InjectionUtils) { aClass.isSpringTestClass() }
                                                                 && !EntityUtil.isEntity(aClass)
                                                             }

                                                             override fun getScope(): GlobalSearchScope {
                                                               return getSearchScope()
                                                             }
                                                           }
                                                         }
                                                       })
    // Every edit of the class text reruns updateAttributes, so the tree is rebuilt on each change.
    pojoClassField.document.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        updateAttributes()
      }
    })
    // The three callbacks handle choosing a new id, choosing existing ids, and clicking the link
    // that picks id fields.
    idFieldsPanel = IdPanel({ onSelectNewId(rootAttrNode, attributesTree) },
                            { onSelectExistingId(rootAttrNode, attributesTree) }
    ) { event -> existingIdActionLink(event, rootAttrNode, attributesTree, project, IdPanel.existingIdDefaultText) }
    // If the selected parent already has id attributes, all id controls are disabled, the
    // existing-id radio is selected, local id marks are cleared, and the link lists the parent's
    // id names, e.g. code and region become "code, region". Otherwise the controls are enabled and
    // the link shows the default text.
    parentField.addItemListener {
      val parent = getSelectedItemTyped(parentField)
      val idAttributes = parent?.idAttributes ?: emptyList()
      val parentsHaveIdAttributes = idAttributes.isNotEmpty()
      idFieldsPanel.idActionLink.isEnabled = !parentsHaveIdAttributes
      idFieldsPanel.existingIdRadio.isEnabled = !parentsHaveIdAttributes
      idFieldsPanel.newIdRadio.isEnabled = !parentsHaveIdAttributes
      idFieldsPanel.idActionLink.text = if (parentsHaveIdAttributes) {
        idFieldsPanel.existingIdRadio.isSelected = true
        setIdAttributes(emptyList(), rootAttrNode, attributesTree)
        val attributeNames = idAttributes.map { it.name }
        if (attributeNames.isNotEmpty()) attributeNames.joinToString(", ") else IdPanel.existingIdDefaultText
      } else {
        IdPanel.existingIdDefaultText
      }
    }
    init()
  }

  /**
   * The tree is cleared and its model notified before the class lookup, so an unknown class or one
   * without a name leaves an empty tree instead of stale attributes.
   */
  private fun updateAttributes() {
    val selectedEntity = pojoClassField.text
    rootAttrNode.removeAllChildren()
    (attributesTree.model as DefaultTreeModel).nodeStructureChanged(rootAttrNode)
    val pojoClass = SearchHelper.getInstance(project).findClass(selectedEntity) ?: return
    val name = pojoClass.name ?: return
    val className = name
    classNameField.text = convertToSpecificClassName(className)
    // The first predicate keeps a field unless it is both an entity type and a collection type.
    // The second is false only for nodes whose model is named id.
    initAttrNode(pojoClass, rootAttrNode, { !isCollectionType(it) && isEntityType(it) || !isEntityType(it) },
                 { (it.userObject as? PojoAttributeNodeModel)?.name != "id" })
    (attributesTree.model as DefaultTreeModel).nodeStructureChanged(rootAttrNode)
    // Expands the rebuilt tree to depth 2.
    TreeUtil.expand(attributesTree, 2)
  }

  override fun getPreferredFocusedComponent(): JComponent {
    return pojoClassField
  }

  /**
   * Each access builds a new factory. Its checkBaseFields stops at the first unchecked direct
   * child, and entity-typed fields count as checked without calling checkAction. Other attribute
   * nodes get checkAction before their state is read.
   */
  override val decorator: ToolbarDecorator get() {
    val decoratorFactory = object : AttributesTreeDecoratorFactoryImpl() {
      override fun checkBaseFields(rootNode: CheckedTreeNode, checkAction: ((CheckedTreeNode) -> Unit)?): Boolean {
        for (i in 0 until rootNode.childCount) {
          val node = rootNode.getChildAt(i) as? CheckedTreeNode ?: continue
          val data = node.userObject as? PojoAttributeNodeModel
          // Entity-typed fields don't have to be checked
          val checked = when {
            data == null -> node.isChecked
            data.psiField?.let { isEntityType(it) } == true -> true
            else -> {
              checkAction?.invoke(node)
              node.isChecked
            }
          }
          if (!checked) return false
        }
        return true
      }
    }
    return decoratorFactory.getDecorator(attributesTree, rootAttrNode)
  }

  override fun getDimensionServiceKey(): String = DIMENSION_KEY

  override fun setupTopPanel() {}

  override fun getPackageRecentKey() = RECENT_KEY

  /**
   * The helper's proposed entity name is passed to generateUniqueName along with the trimmed
   * target package.
   */
  override fun convertToSpecificClassName(className: String): String {
    val possibleEntityName = EntityFromPojoCreationHelper.getInstance(project).getPossibleEntityName(className)
    val packageName = generateUniqueName(targetPackageField.text.trim(), possibleEntityName)
    return packageName
  }

  override val postfix: String get() {
    return ""
  }

  /**
   * Entity models come first, then the DTO model and mappers, then one generated entity per model,
   * and inverse attributes only after all entities exist. Models whose creation returns null are
   * dropped from the result.
   */
  override fun createResult(): List<EntityCreator.EntityCreateResult> {
    val helper = EntityFromPojoCreationHelper.getInstance(project)
    val entityModels = helper.getEntityModels(rootAttrNode, classNameField.text, packageName, getSelectedItemTyped(parentField))

    val model = DTOModel().apply {
      className = ClassUtil.extractClassName(pojoClassField.text)
      packageName = ClassUtil.extractPackageName(pojoClassField.text)
      // The dialog's package has to be qualified here, because inside apply the bare packageName
      // is the DTO model's own POJO package.
      entityFqn = "${this@EntityFromPojoCreationDialog.packageName}.${classNameField.text}"
    }
    // Read only after getEntityModels has run on the current tree.
    val dtoModelAttributes = helper.dtoModelAttributes
    model.attributes.addAll(dtoModelAttributes)
    createMapperClasses(model)
    val projectConfig = JpaPluginProjectConfig.getInstance(project)
    // The global serialVersionUID flag is saved once, forced on for each embeddable, and restored
    // in finally after every model. A later non-embeddable therefore never inherits it, even when
    // creation throws.
    val generateSerialVersionUID = projectConfig.state.generateSerialVersionUID
    val result = entityModels.mapNotNull { entityModel ->
      try {
        if (entityModel.isEmbeddable) {
          projectConfig.state.generateSerialVersionUID = true
        }
        // The package is first looked up as a directory path within the selected source root and
        // is created there if it is missing.
        var entityDir = SearchHelper.getInstance(project)
          .findDirectory(entityModel.packageName.replace(".", "/"),
                         GlobalSearchScopesCore.directoryScope(getSelectedItemTyped(sourceRootField)!!.directory!!, true))
        if (entityDir == null) {
          entityDir = DirectoryUtil.findOrCreatePackageDirectory(getSelectedItemTyped(sourceRootField)!!.directory!!, entityModel.packageName)
        }
        entityModel.module = module(entityDir!!)
        EntityCreator.getInstance(project).create(null, entityModel, entityDir, generationLanguage)
      } finally {
        projectConfig.state.generateSerialVersionUID = generateSerialVersionUID
      }
    }
    helper.createInverseAttributes()
    return result
  }

  /**
   * Does nothing while OK is disabled or the tree fails validation. The POJO comment is written
   * before the base OK handling.
   */
  override fun doOKAction() {
    if (!okAction.isEnabled || !validateTreeNodes()) return

    savePropertyValues()
    addCommentToDto(project, pojoClassField.text, packageName, classNameField.text)
    super.doOKAction()
  }

  override val pojoFqn: String get() = pojoClassField.text
  /**
   * Setting the text fires the document listener, which rebuilds the attribute tree.
   */
  fun setPojoFqn(fqn: String) {
    pojoClassField.text = fqn
  }

  /**
   * Only modules that JpaUtils reports as JPA projects are offered as source roots.
   */
  override fun checkModuleForSourceRoot(): Predicate<Module> {
    return Predicate {
      JpaUtils.isJpaProject(project, it)
    }
  }

  companion object {

    const val SPLITTER_KEY = "EntityFromPojoCreationDialog.Splitter"
    const val RECENT_KEY = "EntityFromPojoCreationDialog.RecentKey"
    const val MAPPER_FIELD = "EntityFromPojoCreationDialog.mapperField"
    const val DIMENSION_KEY = "EntityFromPojoCreationDialog.dimension"
    /**
     * First re-enables every direct child, then checks and disables children whose field name
     * matches an id name ignoring case, so "ID" matches a field named id. Unmatched nodes keep
     * their checked state, and an empty collection only re-enables everything.
     */
    fun setIdAttributes(idAttributes: Collection<PsiField>, rootNode: CheckedTreeNode, attributesTree: AttributesTree) {
      rootNode.children().iterator().asSequence().forEach {
        if (it is CheckedTreeNode) {
          it.isEnabled = true
          val name = (it.userObject as? PojoAttributeNodeModel)?.psiField?.name
          if (idAttributes.any { idAttr -> StringUtils.equalsIgnoreCase(idAttr.name, name) }) {
            it.isChecked = true
            it.isEnabled = false
          }
        }
      }
      attributesTree.updateUI()
    }

    /**
     * The previous id nodes are re-enabled but stay checked. The synthetic id node has no field
     * and is checked and disabled, so getSelectedIdNodes treats it as an id.
     */
    fun onSelectNewId(rootNode: CheckedTreeNode, attributesTree: AttributesTree) {
      EntityFromPojoAttributesTree.getSelectedIdNodes(rootNode).forEach { it.isEnabled = true }
      val idNode = CheckedTreeNode(PojoAttributeNodeModel(null).apply {
        name = "id"
        isNewId = true
      })
      idNode.isEnabled = false
      idNode.isChecked = true
      rootNode.add(idNode, 0)
      attributesTree.updateUI()
    }

    /**
     * getSelectedIdNodes returns a separate list, so removing children while iterating over it
     * does not disturb the iteration.
     */
    fun onSelectExistingId(rootNode: CheckedTreeNode, attributesTree: AttributesTree) {
      EntityFromPojoAttributesTree.getSelectedIdNodes(rootNode).forEach {
        if ((it.userObject as? PojoAttributeNodeModel)?.isNewId == true) {
          rootNode.remove(it)
        }
      }
      attributesTree.updateUI()
    }

    /**
     * Candidate fields come from getPotentialIdAttributes, with the current id fields preselected.
     * Only confirming the dialog applies the choice and updates the link text, which falls back to
     * the default when nothing is chosen.
     */
    fun existingIdActionLink(
      actionEvent: ActionEvent,
      rootNode: CheckedTreeNode,
      attributesTree: AttributesTree,
      project: Project,
      @Nls actionLinkDefaultText: String
    ) {
      val attributes = with(EntityFromPojoAttributeFieldFactory) { rootNode.getPotentialIdAttributes() }
      val selectedAttributes = EntityFromPojoAttributesTree.getSelectedIdNodes(rootNode).mapNotNull { (it.userObject as? PojoAttributeNodeModel)?.psiField }
      val selectIdDialog = SimpleSelectFieldDialog(project, attributes, selectedAttributes)
      if (selectIdDialog.showAndGet()) {
        val idAttributes = selectIdDialog.getSelectedAttributes()
        setIdAttributes(idAttributes, rootNode, attributesTree)
        val attributeNames = idAttributes.map { it.name }
        (actionEvent.source as ActionLink).text =
          if (attributeNames.isNotEmpty()) attributeNames.joinToString(", ") else actionLinkDefaultText
      }
    }

    /**
     * Does nothing if the POJO class cannot be found or no TemplateHelper exists for its language.
     * The configured DTO comment template is completed with the entity FQN, wrapped as a doc
     * comment and added at the top of the class inside a write command on the POJO's file.
     */
    fun addCommentToDto(project: Project, pojoFqn: String, entityPackage: String, entityClass: String) {
      val dtoClass = SearchHelper.getInstance(project).findClass(pojoFqn) ?: return
      WriteCommandAction.writeCommandAction(project, dtoClass.containingFile).withGroupId("Studio entity properties editor's write action")
        .run<RuntimeException> {
          val language = dtoClass.language
          val helper = TemplateHelper.getInstance(project, language) ?: return@run
          val comment = JpaCommentUtils.completeClassCommentText(project, "$entityPackage.$entityClass",
                                                                 JpaPluginProjectConfig.getInstance(
                                                                   project).state.dtoClassComment).let {
            "/**\n * $it\n */"
          }
          helper.addCommentToTop(dtoClass, comment)
        }
    }
  }
}
