/*
 * Stand-in for the host platform: the view of the form that calls the module, which can show a
 * tip to the user and open an address.
 */
package kd.bos.form;

public interface IFormView {

    void showTipNotification(String message);

    void openUrl(String url);
}
