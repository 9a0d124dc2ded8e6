/*
 * Maps a report name to a new page object for that report, so tests can pick a report by name and
 * call the shared AbstractReport methods on the result.
 */
package pageObject.onthe.mediaReports;

import core.MethodsFactory;

public class ReportSwitch extends MethodsFactory {

        public AbstractReport switcher(String reportName) {
                // Matching is case-insensitive through toUpperCase, so "media/smm" yields
                // SocialReport; a null name throws NullPointerException here.
                switch (reportName.toUpperCase()) {
                        case "HOME": {
                                return new HomeReport();
                        }
                        case "ARTICLES": {
                                return new PublicationsReport();
                        }
                        case "AUTHORS": {
                                return new AutorsReport();
                        }
                        case "VIDEOS": {
                                return new VideoReport();
                        }
                        case "MEDIA/SMM": {
                                return new SocialReport();
                        }
                        case "BLOCKS": {
                                return new CtrReport();
                        }
                        case "MEDIA/HM": {
                                return new HoldingReport();
                        }
                }
                // No name maps to TvDashboard. Any unmatched name returns null, so callers must
                // check the result before calling methods on it.
                return null;
        }
}
