/*
 * Per-device metric values for an article: desktop, tablet and mobile.
 */
package api.ontheio.mediaReports.adapters;

public interface IDevices {

    double getDesktop();

    double getTablet();

    double getMobile();

}
