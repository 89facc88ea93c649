/*
 * A read-only view of one task: every string getter except getTitle has a *Default twin, and
 * getPriority and four boolean flags complete it.
 */
package config.model;

/**
 * The getters DefaultTaskInfo fills: the current values, their *Default counterparts, priority and
 * the flags.
 */
public interface ActionListener {
    String getTitle();

    String getCaptionDefault();

    String getSubtitleDefault();

    String getMessageDefault();

    String getFooterDefault();

    String getTagsDefault();

    String getExtrasDefault();

    String getReasonDefault();

    String getIconUrlDefault();

    String getActionLabelDefault();

    String getPayloadDefault();

    String getSubtitle();

    String getMessage();

    String getFooter();

    String getCaption();

    String getTags();

    String getExtras();

    String getReason();

    String getIconUrl();

    String getActionLabel();

    /**
     * Unlike its twin getPayloadDefault, which returns String, the payload is typed Object, so
     * callers must cast it.
     */
    Object getPayload();

    int getPriority();

    boolean isEnabled();

    boolean isRetryableFlag();

    boolean isCancelableFlag();

    boolean isVisibleFlag();
}
