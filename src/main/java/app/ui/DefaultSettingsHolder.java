/*
 * Property holder that adds nothing to PropertyHolder's lazily created Properties.
 */
package app.ui;

public class DefaultSettingsHolder extends PropertyHolder {

    public DefaultSettingsHolder() {
    }
}
