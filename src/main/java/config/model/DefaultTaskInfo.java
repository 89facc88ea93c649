/*
 * Mutable value holder implementing ActionListener: callers set the public fields directly, and
 * each plain getter or flag method returns its matching field. Every get...Default method returns
 * null and getPriority always returns 0, so only the plain getters and flag methods reflect
 * assigned data. Fields left unset read as null or false.
 */
package config.model;

public class DefaultTaskInfo implements ActionListener{
    /**
     * These strings are public and unvalidated; each getter returns null until its field is
     * assigned.
     */
    public String title, subtitle, message, footer, caption, iconUrl, actionLabel, tags, extras, reason ;
    public boolean isVisible, isRetryable, isCancelable, enabled;
    /**
     * getPayload returns this Object as it is, whereas getPayloadDefault is typed String and
     * always returns null.
     */
    public Object payload;


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCaptionDefault() {
        return null;
    }

    @Override
    public String getSubtitleDefault() {
        return null;
    }

    @Override
    public String getMessageDefault() {
        return null;
    }

    @Override
    public String getFooterDefault() {
        return null;
    }

    @Override
    public String getTagsDefault() {
        return null;
    }

    @Override
    public String getExtrasDefault() {
        return null;
    }

    @Override
    public String getReasonDefault() {
        return null;
    }

    @Override
    public String getIconUrlDefault() {
        return null;
    }

    @Override
    public String getActionLabelDefault() {
        return null;
    }

    @Override
    public String getPayloadDefault() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getFooter() {
        return footer;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public String getTags() {
        return tags;
    }

    @Override
    public String getExtras() {
        return extras;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getActionLabel() {
        return actionLabel;
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    /**
     * Priority is fixed at 0, and no field can change it.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Like the other booleans, enabled reads false until it is set.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isRetryableFlag() {
        return isRetryable;
    }

    @Override
    public boolean isCancelableFlag() {
        return isCancelable;
    }

    @Override
    public boolean isVisibleFlag() {
        return isVisible;
    }



}
