/*
 * Guards paid features behind a license check. Each public constant is a MessageChecker that pairs
 * a localized feature description with a documentation link. isLicenced returns true at once when
 * JpaSectionUtils reports a license. Otherwise it builds an HTML message, shows it in a modal
 * MessageDialog and returns false. The dialog renders the message read-only, opens activated
 * hyperlinks in the browser and has only a dismiss button. Callers run isLicenced before the
 * feature and stop when it returns false.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2;

import com.intellij.ide.BrowserUtil;
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBUI;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaSectionMessage {

    /**
     * There is one documentation anchor per feature group, and several checkers share the same
     * one. For example, all three Liquibase checkers return this constant.
     */
    private static final String LIQUIBASE_FEATURE_LINK = "https://vendor.example/documentation/paid-features/#liquibase";
    private static final String FLYWAY_FEATURE_LINK = "https://vendor.example/documentation/paid-features/#flyway";
    private static final String DDL_BY_ENTITIES_FEATURE_LINK = "https://vendor.example/documentation/paid-features/#ddl-by-entities";
    private static final String REVERSE_ENGINEERING_FEATURE_LINK = "https://vendor.example/documentation/paid-features/#reverse-engineering";
    private static final String DTO_AND_MAPPER_FEATURE_LINK = "https://vendor.example/documentation/paid-features/#dto-generator";

    /**
     * Each checker is an anonymous subclass that supplies only a bundle key for its description
     * and a link. All dialog logic lives in the base class.
     */
    public static final MessageChecker LIQUIBASE_DIFF_CHANGELOG_GENERATOR = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("liquibase.diff.feature.description");
        }
        @Override
        public String getFeatureLink() {
            return LIQUIBASE_FEATURE_LINK;
        }
    };

    public static final MessageChecker LIQUIBASE_INIT_SCHEMA_CHANGELOG_GENERATION = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("liquibase.init.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return LIQUIBASE_FEATURE_LINK;
        }
    };

    public static final MessageChecker LIQUIBASE_DIFF_IN_EXISTING_FILE = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("liquibase.diff.in.existing.file.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return LIQUIBASE_FEATURE_LINK;
        }
    };

    /**
     * Both Flyway checkers differ only in the bundle key; they point to the same link.
     */
    public static final MessageChecker FLYWAY_VERSIONED_MIGRATION_GENERATION = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("flyway.diff.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return FLYWAY_FEATURE_LINK;
        }
    };

    public static final MessageChecker FLYWAY_INIT_SCHEMA_MIGRATION_GENERATION = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("flyway.init.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return FLYWAY_FEATURE_LINK;
        }
    };

    /**
     * These three DDL checkers share one link and differ only in their description keys.
     */
    public static final MessageChecker GENERATE_DDL_BY_ENTITIES = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("generate.ddl.by.entities");
        }

        @Override
        public String getFeatureLink() {
            return DDL_BY_ENTITIES_FEATURE_LINK;
        }
    };

    public static final MessageChecker DDL_GENERATE_IN_EXISTING_FILE = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("ddl.generate.in.existing.file.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return DDL_BY_ENTITIES_FEATURE_LINK;
        }
    };

    public static final MessageChecker GENERATE_DDL_FROM_RUN_CONSOLE = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("generate.ddl.from.run.console.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return DDL_BY_ENTITIES_FEATURE_LINK;
        }
    };

    /**
     * Both reverse-engineering checkers, for entities and for columns, return the same link.
     */
    public static final MessageChecker RE_ENTITIES_FROM_DB = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("re.entities.from.db.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return REVERSE_ENGINEERING_FEATURE_LINK;
        }
    };

    public static final MessageChecker RE_COLUMNS_FROM_DB = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("re.columns.from.db.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return REVERSE_ENGINEERING_FEATURE_LINK;
        }
    };

    public static final MessageChecker DTO_AND_MAPPER = new MessageChecker() {
        @Override
        public @NotNull String getDetailsMessage() {
            return JpaBuddyBundle.message("dto.and.mapper.feature.description");
        }

        @Override
        public String getFeatureLink() {
            return DTO_AND_MAPPER_FEATURE_LINK;
        }
    };

    /**
     * Base for per-feature license guards. Subclasses provide the text and the optional link, and
     * isLicenced assembles and shows the dialog.
     */
    public abstract static class MessageChecker {

        /**
         * This method will show MessageDialog with {@link #getDetailsMessage()} text before feature use if user's
         * license is not enough to use feature. Example of use:<br>
         * if (! {@link #LIQUIBASE_DIFF_CHANGELOG_GENERATOR}.isLicenced(project)) {<br>
         *     return;<br>
         * }<br>
         * // do some stuff<br>
         *
         * @param project is passed to the dialog constructor
         */
        public boolean isLicenced(final Project project) {
            // A licensed user never sees a dialog, and the feature proceeds.
            if (JpaSectionUtils.isLicensed()) {
                return true;
            }
            // The opening html tag is closed only by the final append, so every section added in
            // between is rendered as HTML by the dialog's pane.
            String dialogMsg = "<html><b>" + JpaBuddyBundle.message("feature.available.only.with.subscription") + "</b>";
            dialogMsg += "<br><br>" + getDetailsMessage();
            final String featureLink = getFeatureLink();
            // The link is nullable, and a null link drops this whole paragraph. Every constant
            // here returns a link, so each of them gets four sections: bold header, details, bold
            // link line and license options.
            if (featureLink != null) {
                dialogMsg += "<br><br><b>" + JpaBuddyBundle.message("follow.this.link.to.watch.feature", featureLink) + "</b>";
            }
            dialogMsg += "<br><br>" + JpaBuddyBundle.message("following.licence.options") + "</html>";
            MessageDialog dialog = new MessageDialog(project, dialogMsg);
            // showAndGet blocks until the dialog closes. Its result is ignored because the method
            // reports false either way.
            dialog.showAndGet();
            return false;
        }

        @Nls
        public abstract @NotNull String getDetailsMessage();
        @Nullable
        public abstract String getFeatureLink();
    }

    /**
     * Modal notice that shows the assembled HTML message. The message must be set before init,
     * because the dialog reads it when building the center panel.
     */
    private static class MessageDialog extends HDialogWrapper {
        @Nls
        private final String dialogMsg;

        protected MessageDialog(@Nullable Project project, @Nls String dialogMsg) {
            super(project);
            this.dialogMsg = dialogMsg;
            setTitle(JpaBuddyBundle.message("subscription.required"));
            setResizable(false);
            // The cancel button is relabeled and becomes the dialog's only way out.
            myCancelAction.putValue(Action.NAME, JpaBuddyBundle.message("MessageDialog.no.thanks"));
            // init comes last so that the title, the resizability and the message field are all in
            // place when the dialog builds its content.
            init();
        }

        @Override
        protected Action @NotNull [] createActions() {
            // No OK action is offered, so the user can only dismiss the notice.
            return new Action[]{getCancelAction()};
        }

        @Override
        @Nullable
        protected JComponent createCenterPanel() {
            JEditorPane messagePane = new JEditorPane();
            // A simple HTML editor kit is needed so the bold tags and links in the message render
            // instead of showing as raw markup.
            messagePane.setEditorKit(HTMLEditorKitBuilder.simple());
            messagePane.setEditable(false);
            // Without opacity, a border or a margin, the pane blends into the dialog background
            // like a label.
            messagePane.setOpaque(false);
            messagePane.setBorder(null);
            messagePane.setMargin(JBUI.emptyInsets());
            messagePane.setText(dialogMsg);
            messagePane.addHyperlinkListener(e -> {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // The event description holds the href text as written, which is handed to the
                    // system browser.
                    BrowserUtil.browse(e.getDescription());
                }
            });
            // The width is 800 and is scaled by JBUI for HiDPI screens, which keeps long messages
            // wrapping at a readable width.
            messagePane.setPreferredSize(JBUI.size(800, -1));
            return messagePane;
        }
    }
}
