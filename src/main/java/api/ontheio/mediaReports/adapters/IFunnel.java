/*
 * Read-depth funnel values for an article: top, middle, bottom and finished.
 */
package api.ontheio.mediaReports.adapters;

public interface IFunnel {

    double getReadTop();

    double getReadMiddle();

    double getReadBottom();

    double getReadFinished();

}
