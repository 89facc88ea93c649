/*
 * Fluent configuration contract for a permission flow: each with method takes one collaborator or
 * a title and returns a ConfigBuilder, so calls can be chained in any order.
 */
package config.builder;

import androidx.annotation.NonNull;

import config.callback.DialogFactory;
import config.callback.DialogFactoryHook;
import config.callback.PermissionCallback;
import config.callback.PermissionRequester;
import config.callback.RationaleHandler;
import config.data.OptionItem;

public interface ConfigBuilder {

    ConfigBuilder withCallback(@NonNull PermissionCallback callback);

    ConfigBuilder withRationale(@NonNull RationaleHandler handler);

    ConfigBuilder withRequester(@NonNull PermissionRequester requester);

    ConfigBuilder withDialogFactory(@NonNull DialogFactoryHook factory);

    ConfigBuilder withDialogPresenter(@NonNull DialogFactory presenter);

    ConfigBuilder withOptionItem(@NonNull OptionItem optionItem);

    ConfigBuilder withTitle(String title);

}
