/*
 * Holds two TestNG methods that only print their results and assert nothing. One sums coin counts
 * per distinct Metric in a HashMap, which relies on Metric's value-based equals and hashCode. The
 * other strips the quoted values from a metric description string with a regular expression.
 */
package core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.annotations.Test;

public class TESTobjMap {
    @Test
    public void getSmth(){

        Metric metric = new Metric();
        metric.name = "azaza";
        metric.coins = 35233;
        metric.time = "12 12 12 12";
        metric.val = "22";

        Metric metric1 = new Metric();
        metric1.name = "azaz";
        metric1.coins = 35433;
        metric1.time = "12 3412 12 12";
        metric1.val = "25";

        Metric metric2 = new Metric();
        metric2.name = "azaza";
        metric2.coins = 35233;
        metric2.time = "12 12 12 12";
        metric2.val = "22";
        System.out.println(metric2.toString());

        // Sums coins of equal metrics
        Map<Metric,Long> map = new HashMap<>();
        List<Metric> metricList = new ArrayList<>();
        metricList.add(metric);
        metricList.add(metric1);
        metricList.add(metric2);
        System.out.println(metricList);
        // metric and metric2 have identical fields, so the third pass finds metric's key, and the
        // map ends with two entries: azaza at 35233 + 35233 = 70466 and azaz at 35433.
        for (Metric me : metricList){
            if (map.containsKey(me)){
                    map.put(me, map.get(me)+me.coins);}
            else {
                  map.put(me,me.coins);}

        }
        System.out.println(map);
    }
    /**
     * An inner class, so each instance is tied to an enclosing TESTobjMap; the getClass check in
     * equals means only exact Metric instances can compare equal.
     */
    public class Metric{
        public String name;
        public  String time;
        public String val;
        public long coins;
        /**
         * Compares the same four fields that hashCode combines, so equal metrics always fall into
         * the same hash bucket.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (o == null || getClass() != o.getClass())

                return false;
            Metric metric = (Metric) o;
            if (coins != metric.coins)
                return false;

            if (!name.equals(metric.name))

                return false;

            if (!time.equals(metric.time))

                return false;
            return val.equals(metric.val);
        }

        @Override
        public int hashCode() {
            int result = name.hashCode();
            result = 31 * result + time.hashCode();
            result = 31 * result + val.hashCode();
            // Folds the 64-bit coins into an int by xoring its high half into the low half; for
            // 35233 the high half is zero, so the term is 35233.
            result = 31 * result + (int) (coins ^ (coins >>> 32));
            return result;
        }

        @Override
        public String toString() {
            return "Metric{" +
                    "name='" + name + '\'' +
                    ", time='" + time + '\'' +
                    ", val='" + val + '\'' +
                    ", coins=" + coins +
                    '}';
        }
    }

    @Test
    public void azaza(){
        String metricInfo = "MetricInfo{userId='c7eff3d1b.57c0ad626_1472686224754', device='tablet (Android)', browser_version='Chrome 56', marker='null', time='2017-08-08 01:55:00', coins_int=442}";
        // Removes all single-quoted values
       String withoutQuotedValues = metricInfo.replaceAll("()'[^']*'()", "");
        System.out.println(withoutQuotedValues);
    }


}
