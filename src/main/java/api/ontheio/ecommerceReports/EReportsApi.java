/*
 * Builds and posts form-encoded requests for a project's e-commerce reports. Most report methods
 * fetch a stored report JSON by title and type from the project's reports and flatten it with
 * PHPnizator.httpBuildQuery. They then append optional order, dynamics or ROI slice parameters and
 * pass the string to makeRequest. makeRequest adds the period, page size, comparison type and app
 * id and posts it to the project's dict_name host. State set through the setters or the Builder
 * (period, range, page size, order, dynamics mode, report mode) applies to every later request
 * made by the same instance.
 */
package api.ontheio.ecommerceReports;

import api.PHPnizator;
import api.RestClient;
import api.ontheio.ecommerceReports.models.EcommerceResp;
import api.ontheio.ecommerceReports.models.ReportMode;
import api.ontheio.ecommerceReports.models.Slice;
import api.ontheio.ecommerceReports.models.TotalsResp;
import api.ontheio.models.Project;

import com.google.gson.Gson;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.TypeRef;
import com.jayway.jsonpath.spi.json.GsonJsonProvider;
import com.jayway.jsonpath.spi.mapper.GsonMappingProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class EReportsApi
{
	protected Project project;

	/**
	 * Leaves project null; every request method reads project, so one must be assigned before use.
	 */
	public EReportsApi() {}

	public EReportsApi(Project project)
	{
		this.project = project;
	}

	/**
	 * The Builder ends up here, so its defaults and settings pass straight into these fields.
	 */
	public EReportsApi(Project project, String period, String dateFrom, String dateTo, int perPage) {
		this.project = project;
		this.period = period;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.perPage = perPage;
	}

	protected String period = "today";
	protected String dateFrom = "";
	protected String dateTo = "";
	protected int perPage = 15;

	protected Gson gson = new Gson();


	/**
	 * Only the exact value "range" adds the at_from/at_to dates; any other period is sent as its
	 * name alone, e.g. "week" gives "&options[period][name]=week".
	 */
	protected String getPeriod() {
		String part = "";

		if(period.equals("range"))
		{
			part += "&options[period][name]=range&options[period][at_from]=" + dateFrom +"&options[period][at_to]="+ dateTo;
		}
		else part += "&" +
				"options[period][name]=" + period
		;

		return part;
	}

	/**
	 * 15 is taken as the default, so only another size is sent; perPage 50 gives
	 * "&report[per_page]=50".
	 */
	private String getPerPage () {
		String report = "";
		if (perPage != 15) {
			report += "&report[per_page]="+perPage;
		}
		return report;
	}

	public EcommerceResp getHome() throws IOException
	{
		String json = project.getReports().getReportJsonByTitleAndType("Home", "home");

		// Unlike the table and funnel reports, the home report gets no order or dynamics
		// parameters.
		String response = makeRequest(PHPnizator.httpBuildQuery("report", json ));

		return gson.fromJson(response, EcommerceResp.class);
	}

	/**
	 * Holds "metric:direction", or "none" when no ordering was requested.
	 */
	private String order = "none";
	private boolean dynamicsMode = false;
	private ReportMode reportMode = ReportMode.REGULAR;

	public void setFunnelOrder (String metric, String order) {
		this.order = metric + ":" + order;
	}

	public void setFunnelDynamicsMode (boolean dynamicsMode) {
		this.dynamicsMode = dynamicsMode;
	}

	public void setReportMode(ReportMode reportMode) {
		this.reportMode = reportMode;
	}

	/**
	 * Splits the stored "metric:direction" back apart; setFunnelOrder("revenue", "desc") yields
	 * "&options[order][revenue]=desc".
	 */
	private String getOrder () {
		String report = "";
		if (!order.equals("none")) {
			String[] splited = order.split(":");
			report += "&options[order]"+"["+splited[0]+"]" + "="+splited[1];
		}
		return report;
	}

	private String getDynamicsMode () {
		String report = "";
		if (dynamicsMode) {
			report += "&report[mode]=dynamics";
		}
		return report;
	}

	/**
	 * In REGULAR mode the caller's title is used; any other mode replaces it with the mode's own
	 * value, so the funnel methods fetch a different stored report.
	 */
	private String getTitleByReportMode (String title) {
		if (reportMode == ReportMode.REGULAR) return title;
		return reportMode.getValue();
	}

	/**
	 * Reads the "groups" array of the stored funnel report locally; no request is sent.
	 */
	public List<String> getFunnelSlices() throws IOException
	{
		String json = project.getReports().getReportJsonByTitleAndType(getTitleByReportMode("products_funnel"), "funnel");

		return getSlices(json);
	}

	public EcommerceResp getFunnel(Slice slice, Map<String, String> filterParams) throws IOException
	{
		String json = project.getReports().getReportJsonByTitleAndType(getTitleByReportMode("products_funnel"), "funnel");

		// Swaps the literal default slice text "product_name" for the chosen slice's name; if the
		// stored JSON lacks that exact text, the slice is left as stored.
		json = json.replace("slice\":\"product_name", "slice\":\"" + slice.getName());

		String report = PHPnizator.httpBuildQuery("report", json);

		// Filter keys and values are appended as given, in the map's iteration order, after the
		// flattened report.
		for (Map.Entry<String, String> entry : filterParams.entrySet()) {
			report += "&" + entry.getKey() + "=" + entry.getValue();
		}

		report += getOrder();

		report += getDynamicsMode();

		String response = makeRequest(report);

		return gson.fromJson(response, EcommerceResp.class);
	}

	/**
	 * The overloads fill in defaults: no filters, then the Products slice.
	 */
	public EcommerceResp getFunnel(Slice slice) throws IOException {
		return getFunnel(slice, Collections.<String, String>emptyMap());
	}

	public EcommerceResp getFunnel() throws IOException
	{
		return getFunnel(Slice.Products);
	}


	/**
	 * Makes JsonPath parse and map with Gson so typed reads like the List<String> in getSlices
	 * work.
	 */
	public static final Configuration GSON_CONFIGURATION = Configuration.builder()
			.mappingProvider(new GsonMappingProvider())
			.jsonProvider(new GsonJsonProvider())
			.build();

	private List<String> getSlices (String json) {
		TypeRef<List<String>> typeRef = new TypeRef<List<String>>() {};
		return JsonPath
				.using(GSON_CONFIGURATION)
				.parse(json)
				.read("$.groups", typeRef);
	}
	
	/**
	 * This and the next four report methods share one pipeline and differ only in the stored
	 * report title they look up, all of type "table".
	 */
	public EcommerceResp getCategory() throws IOException{

		String json = project.getReports().getReportJsonByTitleAndType("rubric_ecommerce", "table");

		String report = PHPnizator.httpBuildQuery("report", json);

		report += getOrder();

		report += getDynamicsMode();

		String response = makeRequest(report);

		return gson.fromJson(response, EcommerceResp.class);
	}
	
	public EcommerceResp getSearch() throws IOException{
		
		String json = project.getReports().getReportJsonByTitleAndType("Site search", "table");

		String report = PHPnizator.httpBuildQuery("report", json);

		report += getOrder();

		report += getDynamicsMode();

		String response = makeRequest(report);

		return gson.fromJson(response, EcommerceResp.class);
	}

	public EcommerceResp getNotAvailable() throws IOException{

		String json = project.getReports().getReportJsonByTitleAndType("not_available", "table");

		String report = PHPnizator.httpBuildQuery("report", json);

		report += getOrder();

		report += getDynamicsMode();

		String response = makeRequest(report);

		return gson.fromJson(response, EcommerceResp.class);
	}

	public EcommerceResp getBanners() throws IOException{

		String json = project.getReports().getReportJsonByTitleAndType("banners", "table");

		String report = PHPnizator.httpBuildQuery("report", json);

		report += getOrder();

		report += getDynamicsMode();

		String response = makeRequest(report);

		return gson.fromJson(response, EcommerceResp.class);
	}

	public EcommerceResp getCartErrors() throws IOException{

		String json = project.getReports().getReportJsonByTitleAndType("Cart errors", "table");

		String report = PHPnizator.httpBuildQuery("report", json);

		report += getOrder();

		report += getDynamicsMode();

		String response = makeRequest(report);

		return gson.fromJson(response, EcommerceResp.class);
	}

	/**
	 * Totals requests skip the stored report JSON and build a metric_dash query directly; the four
	 * fixed-metric getTotals methods below do the same with a set metric.
	 */
	public TotalsResp getTotalsByMetric(String metric) throws IOException {
		String report = "";

		report += "&report[type]=metric_dash";
		report += "&report[metric]=" + metric;
		report += "&report[default]=0";

		return gson.fromJson( makeRequest (report), TotalsResp.class );
	}

	public EcommerceResp getRoi(String... slices) throws IOException{
		return getRoiByReportName("ROI", slices);
	}

	/**
	 * ROI requests take the order parameter and the slice drill-down but not the dynamics mode.
	 */
	public EcommerceResp getRoiByReportName(String reportTitle, String... slices) throws IOException{

		String json = project.getReports().getReportJsonByTitleAndType(reportTitle, "roi");

		String report = PHPnizator.httpBuildQuery("report", json);

		report += getOrder();

		report += getRoiSlices(slices);

		String response = makeRequest(report);

		return gson.fromJson(response, EcommerceResp.class);
	}

	// Each extra slice drills one level deeper: source -> medium -> campaign -> group -> keyword
	private String getRoiSlices(String... slices) {

		String report = "";

		// Encodes each slice in place, so an array passed as varargs is changed for the caller;
		// UTF-8 is always supported, so the catch branch does not run.
		for (int i = 0; i<slices.length; i++) {
			try {
				slices[i] = URLEncoder.encode(slices[i], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// A lone "sources" asks for the top level; any other lone value is treated as a source to
		// filter by. For example getRoi("google", "cpc") gives slice=campaign with source=google
		// and medium=cpc, while none or more than four slices add nothing.
		if (slices.length == 1 && slices[0].equals("sources")) {
			report+= "&report[slice]=source";
		} else if (slices.length == 1) {
			report += "&report[slice]=medium";
			report += "&report[filters][source]="+slices[0];
		} else if (slices.length == 2) {
			report += "&report[slice]=campaign";
			report += "&report[filters][source]="+slices[0];
			report += "&report[filters][medium]="+slices[1];
		} else if (slices.length == 3) {
			report += "&report[slice]=group";
			report += "&report[filters][source]="+slices[0];
			report += "&report[filters][medium]="+slices[1];
			report += "&report[filters][campaign]="+slices[2];
		} else if (slices.length == 4) {
			report += "&report[slice]=keyword";
			report += "&report[filters][source]="+slices[0];
			report += "&report[filters][medium]="+slices[1];
			report += "&report[filters][campaign]="+slices[2];
			report += "&report[filters][group]="+slices[3];
		}

		return report;
	}

	protected String makeRequest(String report) throws IOException {

		// Body is the report part followed by period, page size, compare type and app id, e.g.
		// "...&options[period][name]=today&options[period][type]=compare&app=<_id>" when perPage
		// is 15.
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), report + getPeriod() + getPerPage() + "&options[period][type]=compare&app="+ project._id);

		Request request = new Request.Builder().url("https://" + project.dict_name).post(requestBody).build();

		// Blocks until the reply arrives and prints the raw body to standard output before
		// returning it.
		String response = RestClient.getClientWithLog().newCall(request).execute().body().string();
		System.out.println(response);

		return response;
	}

	public TotalsResp getTotalsPageviews() throws IOException {
		String report = "";

		report += "&report[type]=metric_dash";
		report += "&report[metric]=pageviews";
		report += "&report[default]=0";

		return gson.fromJson( makeRequest (report), TotalsResp.class );
	}

	public TotalsResp getTotalsAdds() throws IOException {
		String report = "";

		report += "&report[type]=metric_dash";
		report += "&report[metric]=add_to_basket";
		report += "&report[default]=0";

		return gson.fromJson( makeRequest (report), TotalsResp.class );
	}

	public TotalsResp getTotalsTry() throws IOException {
		String report = "";

		report += "&report[type]=metric_dash";
		report += "&report[metric]=try_order_send";
		report += "&report[default]=0";

		return gson.fromJson( makeRequest (report), TotalsResp.class );
	}

	public TotalsResp getTotalsTry_One() throws IOException {
		String report = "";

		report += "&report[type]=metric_dash";
		report += "&report[metric]=try_order_send_step1";
		report += "&report[default]=0";

		return gson.fromJson( makeRequest (report), TotalsResp.class );
	}

	/**
	 * Defaults match EReportsApi's own field defaults, so an unchanged Builder gives a "today"
	 * period with 15 rows per page.
	 */
	public static class Builder {


		private Project project;

		public Builder(Project project) {
			this.project = project;
		}

		private String period = "today";
		private String dateFrom = "";
		private String dateTo = "";
		private int perPage = 15;

		public EReportsApi.Builder setProject(Project project) {
			this.project = project;
			return this;
		}

		public EReportsApi.Builder setPeriod(String period) {
			this.period = period;
			return this;
		}

		/**
		 * Forces period to "range"; a later setPeriod overrides it and the stored dates are then
		 * ignored.
		 */
		public EReportsApi.Builder setRange(String dateFrom, String dateTo) {
			this.period = "range";
			this.dateFrom = dateFrom;
			this.dateTo = dateTo;
			return this;
		}

		public EReportsApi.Builder setPerPage(int perPage) {
			this.perPage = perPage;
			return this;
		}

		public EReportsApi build() {
			return new EReportsApi(project, period, dateFrom, dateTo, perPage);
		}

	}

}
