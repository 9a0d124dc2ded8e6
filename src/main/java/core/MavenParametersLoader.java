/*
 * Reads system properties passed through Maven once, in a static initializer that runs when the
 * class is first used, into public static fields that the rest of the program reads. Missing text
 * properties become "none" or an empty string, missing booleans become false, and a missing page
 * count stays 0. getFrankieConditions instead reads its property on every call. getFrankieTime
 * combines the loaded frankie time with DateWorker to give a start timestamp.
 */
package core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MavenParametersLoader {

    public static String recipients;
    public static String frankieTime;
    public static String getRecipients() {
        // The initializer already maps a missing or exactly "false" value to "". This check also
        // empties any value that merely contains "false", such as "team,false".
        if (recipients.contains("false")) {
            return "";
        } else {
            return recipients;
        }
    }

    public static String automatorMainPageUrl;
    public static String automatorProductPageUrl;

    public static boolean automatorSpidermanRestart;
    public static boolean automatorSpidermanUseRobotsTxt;
    public static int automatorSpidermanTargetPagesNeed;
    public static List<String> automatorSpidermanSitemapsList = new ArrayList<>();

    public static String trelloCard;

    public static boolean isProduction;

    public static String dateFrom;
    public static String dateTo;

    static {
        frankieTime = System.getProperty("mvn.frankie.time");
        frankieTime = frankieTime == null ? "none" : frankieTime;

        recipients = System.getProperty("mvn.recipients");
        recipients = recipients == null || recipients.equals("false") ? "" : recipients;

        automatorMainPageUrl = System.getProperty("mvn.automator.mainPageUrl");
        automatorMainPageUrl = automatorMainPageUrl == null ? "none" : automatorMainPageUrl;

        automatorProductPageUrl = System.getProperty("mvn.automator.productPageUrl");
        automatorProductPageUrl = automatorProductPageUrl == null ? "none" : automatorProductPageUrl;

        String automatorSpidermanRestart = System.getProperty("mvn.automator.spiderman.restart");
        // Boolean.parseBoolean gives false for null, so absent boolean properties need no null
        // check.
        MavenParametersLoader.automatorSpidermanRestart = Boolean.parseBoolean(automatorSpidermanRestart);

        String automatorSpidermanUseRobotsTxt = System.getProperty("mvn.automator.spiderman.useRobotsTxt");
        MavenParametersLoader.automatorSpidermanUseRobotsTxt = Boolean.parseBoolean(automatorSpidermanUseRobotsTxt);

        String isProduction = System.getProperty("mvn.isProduction");
        MavenParametersLoader.isProduction = Boolean.parseBoolean(isProduction);

        String dateFrom = System.getProperty("mvn.date.from");
        MavenParametersLoader.dateFrom = dateFrom == null ? "none" : dateFrom;

        String trelloCard = System.getProperty("trelloCard");
        MavenParametersLoader.trelloCard = trelloCard == null || trelloCard.equals("false") ? "" : trelloCard;

        String dateTo = System.getProperty("mvn.date.to");
        MavenParametersLoader.dateTo = dateTo == null ? "none" : dateTo;

        //sitemaps are passed as a comma-separated list
        String automatorSpidermanSitemaps = System.getProperty("mvn.automator.spiderman.sitemaps");
        if(automatorSpidermanSitemaps != null && !automatorSpidermanSitemaps.equals("none")) {
            // With commas, each entry is trimmed, so "a.xml, b.xml" gives two clean entries. A
            // single value is added as passed, untrimmed.
            if(automatorSpidermanSitemaps.contains(",")) {
                String[] split = automatorSpidermanSitemaps.split(",");
                for (String s : split) {
                    automatorSpidermanSitemapsList.add(s.trim());
                }
            } else {
                automatorSpidermanSitemapsList.add(automatorSpidermanSitemaps);
            }
        }

        String automatorSpidermanTargetPagesNeed = System.getProperty("mvn.automator.spiderman.targetPagesNeed");
        if(automatorSpidermanTargetPagesNeed != null) {
            // A non-numeric value throws NumberFormatException during class initialization, which
            // surfaces as ExceptionInInitializerError.
            MavenParametersLoader.automatorSpidermanTargetPagesNeed = Integer.parseInt(automatorSpidermanTargetPagesNeed);
        }
    }

    public static List<String> getFrankieConditions() {
        List<String> conditionsList = new ArrayList<>();
        String conditions = System.getProperty("mvn.frankie.conditions", "none");
        // Conditions separated by "|||" are split and trimmed. A single condition is kept only if
        // it contains ";". "none", or no property, yields an empty list.
        if (conditions.contains("|||")) {
            // For example, "a;b ||| c" gives ["a;b", "c"]. Parts produced by the split are kept
            // even without ";".
            String[] splited = conditions.split("\\|\\|\\|");
            for (String s : splited) {
                conditionsList.add(s.trim());
            }
        } else if (!conditions.equals("none")) {
            if (conditions.contains(";")) {
                conditionsList.add(conditions);
            }
        }
        return conditionsList;
    }

    public static File getFileParam() {
        String filePath = System.getProperty("targetFolder");
        // A missing targetFolder property makes replace throw NullPointerException. Every
        // "/target" occurrence is removed, so a path ending in /proj/target becomes
        // /proj/testFileParam.txt.
        return new File(filePath.replace("/target", "") + "/testFileParam.txt");
    }

    public static String getFrankieTime(String timezone) {
        String time;
        // The default "none" has no hyphen, so when the property is absent the result is midnight
        // of today in the given zone.
        if (frankieTime.contains("-")) {
            //an explicit date was passed
            time = frankieTime + " 00:00:00";
        } else {
            time = DateWorker.getCurrentDateTimeInTimezone(timezone);
        }
        return time;
    }
}
