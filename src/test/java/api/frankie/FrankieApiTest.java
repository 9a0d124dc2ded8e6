/*
 * Runs FrankieApi over fixed event data and checks the rows returned by one built query and by the
 * fixed queries. The expected users, times and products are those of that data.
 */
package api.frankie;

import static org.testng.Assert.assertEquals;

import api.frankie.models.FrankieData;
import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.Test;

/**
 * FrankieApi on the events of stubs/data/frankie, signed with the keys .ci/run installs as
 * /etc/talk.key and /etc/talk.key.old.
 */
public class FrankieApiTest {

    private static final String SHOP = "shop101.onthe.io";

    /**
     * Keeps the row order FrankieApi returns, so the assertions check order as well as membership.
     */
    private static List<String> users(List<FrankieData> rows) {
        return rows.stream().map(r -> r.userId).collect(Collectors.toList());
    }

    @Test
    public void askFrankieWithConditions() throws Exception {
        Project shoes = new OntheioApi().getSingleProject("3O9eoyOyIcg9GCr_sLwtwjTFHQdrS51W");
        // Kept so the finally block can restore it, and later tests see the property as before.
        String conditions = System.getProperty("mvn.frankie.conditions");
        // This condition, cdn_version equal to the given version, is what leaves out u-303's row
        // below. Its slice, operator and value are separated by semicolons.
        System.setProperty("mvn.frankie.conditions", "cdn_version; =; 3.12.4");
        List<FrankieData> rows;
        try {
            rows = new FrankieApi(shoes).askFrankie(new FrankieParamsBuilder()
                    .slices("user_id", "post_uid", "product_name", "browser_version")
                    .metrics("basket_send")
                    .addCondition("time", ">", "2024-05-14 10:03:00")
                    .addCustomConditions()
                    .setLimit(1)
                    .build());
        } finally {
            // Cleared rather than set back, since System.setProperty throws on a null value.
            if (conditions == null) {
                System.clearProperty("mvn.frankie.conditions");
            } else {
                System.setProperty("mvn.frankie.conditions", conditions);
            }
        }
        // newest first: u-301's 10:31 order; u-302's 10:05 one is cut by the limit, u-303's has cdn 3.12.3
        assertEquals(rows.size(), 1);
        FrankieData row = rows.get(0);
        assertEquals(row.time, "2024-05-14 10:31:09");
        assertEquals(row.metric, "basket_send");
        assertEquals(row.userId, "u-301");
        assertEquals(row.product_name, "City Loafer");
        assertEquals(row.browser, "Chrome 124");
    }

    @Test
    public void fixedQueries() throws Exception {
        FrankieApi frankie = new FrankieApi();
        // empty coins_int (0 or null) after 10:00
        assertEquals(users(frankie.getCoinsZero(SHOP, 1011, "2024-05-14 10:00:00")), List.of("u-303", "u-302"));
        // Of the two users with an empty coins value above, only u-303 is returned by this query.
        assertEquals(users(frankie.getCoinsOriginZero(SHOP, 1011, "2024-05-14 10:00:00")), List.of("u-303"));
        // Only users seen on the success page after the given time are returned, here u-302 alone.
        assertEquals(users(frankie.getUsersSeenSuccessPage(SHOP, 1011, "https://shoemarket.example/checkout/success", "2024-05-14 10:10:00")),
                List.of("u-302"));
        // distinct collapses u-301's rows to the pages they came from, and all of them were sent
        // from one checkout page.
        assertEquals(frankie.getBasketSendListByUserId(SHOP, 1011, "u-301", "2024-05-14 23:00:00").stream()
                .map(r -> r.url).distinct().collect(Collectors.toList()), List.of("https://shoemarket.example/checkout"));
        // the e-commerce projects with a basket-send page
        assertEquals(frankie.getProjectsFiltered(), "[{\"_id\":\"3O9eoyOyIcg9GCr_sLwtwjTFHQdrS51W\"}]");
    }
}
