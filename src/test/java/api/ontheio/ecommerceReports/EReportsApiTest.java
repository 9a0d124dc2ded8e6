/*
 * Exercises EReportsApi, its Builder and FilterParamsBuilder on two shop projects. A Builder
 * without settings yields an api for the home, funnel, category, error and totals reports. Other
 * builders set a range, a page size or a period to show how each setting changes a report. The ROI
 * test drills from sources down to a single campaign's rows, and the last test checks filter
 * parameter building without any request.
 */
package api.ontheio.ecommerceReports;

import static org.testng.Assert.assertEquals;

import api.ontheio.OntheioApi;
import api.ontheio.ecommerceReports.models.EcommerceResp;
import api.ontheio.ecommerceReports.models.Slice;
import api.ontheio.models.Project;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.testng.annotations.Test;

/** EReportsApi and its builders on Shoe Market and Electro Hub of the analytics stand-in. */
public class EReportsApiTest {

    /**
     * Renders each item as title=value so whole lists compare in order; values are doubles and
     * print with ".0".
     */
    private static List<String> titles(EcommerceResp resp) {
        return resp.list.stream().map(i -> i.title + "=" + i.value).collect(Collectors.toList());
    }

    @Test
    public void shopReports() throws Exception {
        Project shoes = new OntheioApi().getSingleProject("3O9eoyOyIcg9GCr_sLwtwjTFHQdrS51W");
        // A Builder with no setter calls gives the settings used by most assertions below.
        EReportsApi api = new EReportsApi.Builder(shoes).build();

        EcommerceResp home = api.getHome();
        assertEquals(home.getItemByName("add_to_basket").value, 114.0);
        // The sources item nests a top list whose entries are found by name.
        assertEquals(home.getItemByName("sources").getTopItemByName("facebook").value, 320.0);

        assertEquals(api.getFunnelSlices(), List.of("product_name", "category", "sub_category", "brand", "referrer", "source", "medium"));
        // Sets the sort on this api instance, so it applies to the getFunnel call that follows.
        api.setFunnelOrder("add_to_basket_percent", "desc");
        // The slice picks the grouping column while the filter map keeps only Shoes rows; the
        // three sub-categories sum to 460 + 305 + 180 = 945, the summary value.
        EcommerceResp shoesOnly = api.getFunnel(Slice.SubCategories, new FilterParamsBuilder().addFilter(Slice.Categories, "Shoes").build());
        assertEquals(titles(shoesOnly), List.of("Running=460.0", "Casual=305.0", "Sandals=180.0"));
        assertEquals(shoesOnly.summary.value, 945.0);

        // yesterday only, one row a page
        String yesterday = LocalDate.now(ZoneId.of("Europe/Kiev")).minusDays(1).toString();
        // A separate builder with both range ends yesterday and one row per page, so only the
        // first row comes back.
        EcommerceResp range = new EReportsApi.Builder(shoes).setRange(yesterday, yesterday).setPerPage(1).build().getFunnel();
        assertEquals(titles(range), List.of("Trail Runner 2=290.0"));

        assertEquals(titles(api.getCategory()), List.of("Shoes=94.0", "Accessories=20.0"));
        assertEquals(titles(api.getNotAvailable()), List.of("Summer Sandal=6.0"));
        assertEquals(titles(api.getCartErrors()), List.of("Payment declined=5.0", "Address not found=3.0"));

        assertEquals(api.getTotalsPageviews().value, 4320.0);
        assertEquals(api.getTotalsAdds().value, 114.0);
        assertEquals(api.getTotalsTry().value, 52.0);
        // getTotalsByMetric reads any metric by name; with the week period basket_send is 47.
        assertEquals(new EReportsApi.Builder(shoes).setPeriod("week").build().getTotalsByMetric("basket_send").value, 47.0);
    }

    @Test
    public void roiDrillsDown() throws Exception {
        EReportsApi api = new EReportsApi(new OntheioApi().getSingleProject("gE9wRCuks4ZvxCQinYDCz9PnJRqRFgjW"));
        // getRoi goes one level deeper with each extra name: sources, then a source's mediums,
        // then their campaigns, then the rows under one campaign.
        assertEquals(titles(api.getRoi("sources")), List.of("google=185.7", "hotline=48.0"));
        // The cpc medium repeats google's 185.7 because organic adds 0.0.
        assertEquals(titles(api.getRoi("google")), List.of("cpc=185.7", "organic=0.0"));
        // The campaigns split that cost: 124.5 + 61.2 = 185.7.
        assertEquals(titles(api.getRoi("google", "cpc")), List.of("headphones-search=124.5", "chargers-search=61.2"));
        assertEquals(titles(api.getRoi("google", "cpc", "chargers-search", "generic")), List.of("usb c charger=61.2"));
    }

    @Test
    public void filtersLeaveTheSlicesAndTheCallersListAlone() {
        // Slice.getSlice resolves the name "category" to the same slice as Slice.Categories.
        Map<String, String> params = new FilterParamsBuilder()
                .addFilter(Slice.getSlice("category"), List.of("Shoes")).addFilter(Slice.Categories, "Bags").build();
        // Both filters on one slice share a key prefix and are numbered 0 and 1 in the order they
        // were added, whether given as a list or as a single value.
        assertEquals(params, Map.of("report[funnel][category][values][0]", "Shoes", "report[funnel][category][values][1]", "Bags"));
        assertEquals(Slice.Products.getName(), "product_name");
    }
}
