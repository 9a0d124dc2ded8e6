/*
 * Models one analytics project as read from the service, with its configuration fields, and
 * fetches related data on demand: the report list, CDN version, home charts and per-period
 * reports. Each result is cached in the instance, so repeated calls skip the network. The nested
 * Reports class reads the outer _id and dict_name to build its ReportsApi, so these must be set
 * before the first report call. Helper getters turn string flags into booleans, where "1" means
 * true, and split comma- or "|||"-separated lists. Other methods build links and text blocks for
 * emails, issue trackers and test reports, and equality and hashing use _id alone.
 */
package api.ontheio.models;

import api.RestClient;
import api.ontheio.HomeApi;
import api.ontheio.OntheioApi;
import api.ontheio.ProjectApi;
import api.ontheio.ReportsApi;
import api.ontheio.models.articlesResponse.ArticlesResp;
import api.ontheio.models.authorsResponse.AuthorsResp;
import api.ontheio.models.categoriesResponse.CategoriesResp;
import api.ontheio.models.homeChartResponse.HomeChartsResp;
import api.tracking.TrackioApi;
import api.trello.TrelloApi;
import api.trello.constants.Constant;
import api.trello.models.Card;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import core.AllureUtils;
import core.DateWorker;
import core.constants.BaseUrls;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.openqa.selenium.WebElement;

import pageObject.onthe.Pages;

import ru.yandex.qatools.allure.annotations.Step;

public class Project {

	/**
	 * Returns the cached list when it already holds entries. Otherwise it fetches a JSON object
	 * keyed by integers, turns each value back into JSON, parses it as a Report and keeps that raw
	 * JSON in report.json, so callers can read fields Report lacks. An empty answer leaves the
	 * list empty, so the next call fetches again.
	 */
	public api.ontheio.models.Reports getReports() throws IOException {
		List<Report> reportList = new ArrayList<Report>();
		Gson gson = new Gson();
		Map<Integer, Object> reportsAll = new HashMap<Integer, Object>();

		if (this.projectReports.list.size() > 0)
			return this.projectReports;

		Request request = new Request.Builder().url("https://dev_home.analytics.example/getprojectlist.php?hash=" + this._id + "&endpoint=reports").build();

		String response = RestClient.getClientWithLog().newCall(request).execute().body().string();

		// TypeToken keeps the generic Map type that erasure would lose; the values arrive as
		// generic Gson structures, hence the re-serialization below.
		Type type = new TypeToken<Map<Integer, Object>>() {}.getType();
		reportsAll = gson.fromJson(response, type);

		for (Map.Entry<Integer, Object> entry : reportsAll.entrySet()) {
			String json = gson.toJson(entry.getValue());
			Report report = gson.fromJson(json, Report.class);
			report.json = json;
			reportList.add(report);
		}

		this.projectReports.list = reportList;

		return this.projectReports;
	}

	/**
	 * Splits rss_link on the literal "|||" separator and trims each part, e.g. " a.xml ||| b.xml"
	 * gives ["a.xml", "b.xml"]; a null or empty link yields an empty list.
	 */
	public List<String> getRssUrls() {
	
		List<String> rssList = new ArrayList<>();
		
		if (this.rss_link == null || this.rss_link.isEmpty())
			return rssList;
		
		if (this.rss_link.contains("|||")) {
	
			// The pipes are escaped because split takes a regular expression.
			String[] splited = this.rss_link.split("\\|\\|\\|");
			
			for (String url : splited) {
				rssList.add(url.trim());
			}
			
		} else {
			rssList.add(rss_link.trim());
		}
		
		return rssList;
	}

	/**
	 * Fetches the version only when the field is null or empty and stores it, so later calls reuse
	 * it.
	 */
	public String getCdnVersion() throws IOException {
		if (this.cdn_version == null || this.cdn_version.isEmpty()) {
			this.cdn_version = new OntheioApi().getCdnVersion(this._id);
		}
		return this.cdn_version;
	}

	/**
	 * relation_value is stored as text; any value that fails to parse, including null, yields 0.
	 */
	public double getRelationValue() {
		try {
			return Double.parseDouble(this.relation_value);
		}catch(Exception e) {
			return 0;
		}
	}
	
	/**
	 * link holds the client site address that getSiteUrl normalizes.
	 */
	public class Logo {
		public String link;
		public String link_test;

		@Override
		public String toString() {
			return "Logo [link=" + link + ", link_test=" + link_test + "]";
		}
	}
	
	public class UxReport {
		public int users_overall;
		public int users_unique;

		@Override
		public String toString() {
			return "UxReport{" +
					"users_overall=" + users_overall +
					", users_unique=" + users_unique +
					'}';
		}
	}
	
	public class CustomCode {
		public String _id;
	}

	public String _id;
	public String title;
	public String dict_name;
	public String timezone;
	public String status = "";
	public String type_project = "none";
	/**
	 * These "none" defaults act as markers; setStartTrakingDate acts only while start_tracking is
	 * still "none".
	 */
	public String start_tracking = "none";
	public String last_developer;
	public String cdn_version = "";
	public String language;
	public boolean widget_enabled;
	public Logo logo;

	/**
	 * Per-project cache of report responses: the home report is fetched once, the others once per
	 * period string. A null response is also cached, because only key presence is checked.
	 */
	public class Reports {

		private HomeChartsResp homeReport;
		private Map<String, ArticlesResp> articlesReportsMap = new HashMap<String, ArticlesResp>();
		private Map<String, CategoriesResp> categoriesReportsMap = new HashMap<String, CategoriesResp>();
		private Map<String, AuthorsResp> authorsReportsMap = new HashMap<String, AuthorsResp>();

		private ReportsApi reportsApi;

		/**
		 * Created on first use with the outer project's dict_name and _id as they are at that
		 * moment.
		 */
		private ReportsApi getReportsApi() throws IOException {
			if (this.reportsApi == null) {
				this.reportsApi = new ReportsApi(dict_name, _id);
			}
			return this.reportsApi;
		}

		public String getReportIdByName(String reportName) throws IOException {
			return getReportsApi().getReportId(reportName);
		}

		public HomeChartsResp getHomeReport() throws IOException {
			if (this.homeReport == null) {
				this.homeReport = getReportsApi().getHomeReport();
			}
			return this.homeReport;
		}

		public ArticlesResp getArticlesReport(String period) throws IOException {
			if (!this.articlesReportsMap.containsKey(period)) {
				this.articlesReportsMap.put(period, getReportsApi().getArticlesReport(period));
			}
			return this.articlesReportsMap.get(period);
		}

		/**
		 * Defaults to the "today" period.
		 */
		public ArticlesResp getArticlesReport() throws IOException {
			return getArticlesReport("today");
		}

		public CategoriesResp getCategoriesReport(String period) throws IOException {
			if (!this.categoriesReportsMap.containsKey(period)) {
				this.categoriesReportsMap.put(period, getReportsApi().getCategoriesReport(period));

			}
			return this.categoriesReportsMap.get(period);

		}

		/**
		 * Defaults to the "week" period.
		 */
		public CategoriesResp getCategoriesReport() throws IOException {
			return getCategoriesReport("week");
		}

		public AuthorsResp getAuthorsReport(String period) throws IOException {
			if (!this.authorsReportsMap.containsKey(period)) {
				this.authorsReportsMap.put(period, getReportsApi().getAuthorsReport(period));
			}

			return this.authorsReportsMap.get(period);
		}

		/**
		 * Defaults to the "week" period.
		 */
		public AuthorsResp getAuthorsReport() throws IOException {
			return getAuthorsReport("week");
		}
	}

	/**
	 * Creates a card named after the project title and keeps it in trelloCard.
	 */
	public Card createTrelloCard() throws IOException {
		Card card = new TrelloApi().createNewCard(this.title, "BUGS", Constant.BoardList.AUTO_TESTS, Constant.Label.FIX_BOARD_PRODUCT);
		this.trelloCard = card;
		return card;
	}

	/**
	 * Fetches today's charts, then yesterday's, using a date derived from the first response's now
	 * value. Both fields are assigned only after both calls succeed, so a failure leaves neither
	 * cached.
	 */
	@Step
	public HomeChartsResp getHomeChartsResp() throws IOException, ParseException {
		ProjectApi projectApi = new ProjectApi();
		if (this.chartsResp != null) {
			return this.chartsResp;
		}

		HomeChartsResp homeCharts = projectApi.getHomeCharts(dict_name, _id);
		HomeChartsResp homeChartsYesterday = projectApi.getHomeCharts(dict_name, _id, DateWorker.getDateForRequest(homeCharts.now));

		this.chartsRespYesterday = homeChartsYesterday;
		this.chartsResp = homeCharts;

		return this.chartsResp;
	}

	/**
	 * Fills its field through getHomeChartsResp, which caches both responses at once.
	 */
	public HomeChartsResp getHomeChartsRespYesterday() throws IOException, ParseException {
		if (this.chartsRespYesterday != null) {
			return this.chartsRespYesterday;
		}
		getHomeChartsResp();

		return this.chartsRespYesterday;
	}

	/**
	 * Runs only while start_tracking is "none". It records the current time on the server, sends a
	 * tracking event tagged with the project type, then stores the time locally so repeat calls do
	 * nothing.
	 */
	public void setStartTrakingDate() throws IOException {

		if (this.start_tracking.equals("none")) {

			String currentDateTime = DateWorker.getCurrentDateTime();

			new ProjectApi().setProjectStartTracking(this._id, currentDateTime);
			new TrackioApi().track("qa.NewProjects[ProjectType:" + this.type_project + "]");
			this.start_tracking = currentDateTime;
		}
	}

	public String getSiteUrl() {
		
		if (this.logo == null)
			return "none";

		if (this.logo.link == null)
			return "none";

		return this.logo.link.contains("http") ? this.logo.link : "http://" + this.logo.link;
	}

	/**
	 * Embeds _id inside a URL-encoded state parameter.
	 */
	public String getHomeUrl() {
		return "https://home.analytics.example/?state=%7B%22type%22%3A%22open_project%22%2C%22filtred%22%3A%22" + this._id + "%22%2C%22tab%22%3A%22generals%22%7D";
	}

	/**
	 * Makes a request on every call; the link ends with the returned custom code id.
	 */
	public String getCustomCodeLink() throws IOException {
		return "https://cdn.analytics.example/io.js/" + new HomeApi().getCustomCode(this._id)._id;
	}

	public String getCabinetUrl() {
		return BaseUrls.cabinetUrl() + this._id;
	}

	/**
	 * Example: reportId "10" gives the cabinet URL plus _id, followed by
	 * "?id=10&period_name=today".
	 */
	public String getReportUrl(String reportId) {
		return this.getCabinetUrl() + "?id=" + reportId + "&period_name=today";
	}

	public Long app_id;
	/**
	 * Maps a null value to an empty string.
	 */
	public String getHubspotId() {
		return this.hubspot_id_value == null ? "" : this.hubspot_id_value;
	}
	public Long first_edited;
	public String exclude_from_tests = "";
	public String config_tracking_enabled = "";
	public String holding = "none";
	public String holding_id = "";
	/**
	 * Maps a null value to an empty string.
	 */
	public String getHoldingId() {
		return this.holding_id == null ? "" : this.holding_id;
	}
	public String testing_page_product = "";

	/**
	 * For a comma list, returns the first entry with all spaces removed, e.g. "a, b" gives "a";
	 * without a comma, returns the value unchanged.
	 */
	public String getTesting_page_product() {
		if(this.testing_page_product.contains(",")) {
			String[] split = 	this.testing_page_product.replaceAll(" ", "").split(",");
			return split[0];
		}else {
			return testing_page_product;
		}
	}

	public String testing_page_product_unique_selector = "";

	public String testing_page_basket_open = "";
	
	public String testing_product_json = "";
	public String testing_basket_json = "";
	public String testing_request_json = "";
	public String testing_locations_json = "";

	public String testing_page_order_open = "";

	public String testing_selector_add_to_basket = "";

	public String testing_product_page_tested = "none";

	public String super_vip_client = "none";
	public String vip_client = "none";

	public String testing_page_basket_send = "none";

	public String rss_link = "";

	public String article_pages = "";
	public String article_pages_author = "";

	public String hubspot_id_value = "";

	public long rows;
	
	/**
	 * Starts as a non-null instance; isProjectClosed still treats null as closed.
	 */
	@SerializedName("payment_info")
	@Expose
	public PaymentInfo payment_info = new PaymentInfo();
	
	/**
	 * Builds a block that starts with two blank lines and holds the site URL, the home link and a
	 * media cabinet link fixed to report id 10 and today.
	 */
	public String getInfoForEmail() {
		String projectInfoText = "";
		projectInfoText += "\n" + "\n" + "Site URL: " + this.getSiteUrl()
		+ "\n" + "home link: " + this.getHomeUrl() 
		+ "\n" + "cabinet link: " + BaseUrls.mediaCabinetUrl() + this._id + "?id=10&period_name=today"
		+ "\n";
		return projectInfoText;
	}

	public String integration_criteo_api_key = "";
	public String integration_criteo_api_email = "";
	public String integration_criteo_api_pass = "";

	public String integration_nadavi_account_list = "";
	public String integration_nadavi_login = "";
	public String integration_nadavi_password = "";
	public String integration_nadavi_exchange_rate = "";

	public String integration_adwords_client_id = "";
	public String integration_adwords_email = "";
	
	public String integration_hotline_api_key = "";
	
	public List<WebElement> reportsList;
	public String owner;

	/**
	 * Falls back to a fixed address when owner is null, empty or lacks "@".
	 */
	public String getOwner() {
		if (owner == null || owner.isEmpty() || !owner.contains("@")) {
			return "qa.owner@" + "analytics.example";
		}
		return owner;
	}

	private HomeChartsResp chartsResp;
	private HomeChartsResp chartsRespYesterday;
	
	public Card trelloCard;

	/**
	 * Gson skips transient fields, so these keep their initializer values.
	 */
	public transient Reports reports = new Reports();
	public transient Pages page = new Pages();

	/**
	 * The flags are strings, and only exactly "1" counts as true.
	 */
	public boolean isVip() {
		return this.vip_client.equals("1");
	}

	public boolean isReportsPresent() throws IOException {
		return new ProjectApi().isReportsPresent(this._id);
	}
	
	/**
	 * Builds wiki-table rows of "|[label|url]|" cells; without an _id it returns a not-found line
	 * with the title.
	 */
	public String getJiraProjectDetails() {

		if (this._id == null) {
			return "NO SUCH PROJECT: " + this.title;
		}

		String projectDetails = "";
		
		projectDetails += "|[Home|" + this.getHomeUrl() + "]|[ClientSite|" + this.getSiteUrl() + "]|\n"; 
		projectDetails += "|[Media|https://media.analytics.example/" + this._id + "]|[DevMedia|https://devmedia.analytics.example/" + this._id + "]|\n";
		projectDetails += "|[nt.analytics.example|https://nt.analytics.example/" + this._id + "]|[devt.analytics.example|https://devt.analytics.example/" + this._id + "]|\n";
		projectDetails += "|Status|" + this.status + "|\n"; 
		projectDetails += "|isConfig|" + this.isConfigTracking() + "|\n";
		projectDetails += "|MRR|" + this.getMRR() + "|\n";
		projectDetails += "|Dict|" + this.dict_name + "|\n";

		return projectDetails;
	}
	/**
	 * Appends status, dict, VIP state and a dicts-table link to the text from getInfoForEmail.
	 */
	public String getInfoForEmailExtended() {
		String projectInfoText = this.getInfoForEmail();

		projectInfoText += "Status:   " + this.status + "\n";
		projectInfoText += "Dict:   " + this.dict_name + "\n";
		projectInfoText += "isVipOrSuperVip:   " + isVipOrSuperVip() + "\n";
		projectInfoText += "Dicts table link: https://dev_home.analytics.example/list/projects.php?pass=" + "<PROJECTS_LIST_PASSWORD>" + "\n";

		return projectInfoText;
	}

	public boolean isValidUrl() {
		String url = this.getSiteUrl();

		return ((url.startsWith("https://") || url.startsWith("http://")) && url.contains(".") && !url.endsWith("."));

	}

	private String relation_value = "";

	// Cached result of getReports()
	private transient api.ontheio.models.Reports projectReports = new api.ontheio.models.Reports();

	/**
	 * Missing payment info counts as closed; otherwise only a project_is_closed of 1 does.
	 */
	public boolean isProjectClosed() {

		if (this.payment_info == null) {
			return true;
		}

		return this.payment_info.project_is_closed == 1;

	}

	/**
	 * Null-checked; only "1" excludes the project.
	 */
	public boolean isTestsExcluded() {
		return this.exclude_from_tests != null && this.exclude_from_tests.equals("1");
	}
	
	public boolean isWidgetEnabled() {
		return this.widget_enabled;
	}
	
	public boolean isTesting_product_page_tested() {

		return this.testing_product_page_tested.equals("1");
	}

	public UxReport ux_report = new UxReport();
	
	public boolean isVipOrSuperVip() {
		return this.isSuperVip() || this.isVip();
	}

	public boolean isSuperVip() {

		return this.super_vip_client.equals("1");
	}
	
	public boolean isConfigTracking() {
		
		return this.config_tracking_enabled.equals("1");
	}

	/**
	 * Removes all spaces, then splits on commas; a value without commas gives a one-element list.
	 * The result is a modifiable copy.
	 */
	public List<String> getTesting_page_productList() {

		/*
		 * let remove spaces
		 */
		
		String[] split = 	this.testing_page_product.replaceAll(" ", "").split(",");

		return new ArrayList<String>(Arrays.asList(split));
	}

	/**
	 * Trims each entry of a comma list; a single selector is returned untrimmed.
	 */
	public List<String> getAddToBasketButtons() {
		
		
		List<String> selectors = new ArrayList<>();
		if(this.testing_selector_add_to_basket.contains(",")) {
			

			String[] split = this.testing_selector_add_to_basket.split(",");
	
			for(String selector : split) {
				selectors.add(selector.trim());
			}
			
		}else {
			
			selectors.add(this.testing_selector_add_to_basket);
		}

		return selectors;
	}

	/**
	 * Publishes identifying fields as parameters of the current Allure report.
	 */
	public void logInfo() {
		AllureUtils.fireAllureParameter("Project", title);
		AllureUtils.fireAllureParameter("cabinet_link", "https://nt.analytics.example/" + _id);
		AllureUtils.fireAllureParameter("site_link", logo.link);
		AllureUtils.fireAllureParameter("status", this.status);
		AllureUtils.fireAllureParameter("type", this.type_project);
		AllureUtils.fireAllureParameter("Timezone", this.timezone);
		AllureUtils.fireAllureParameter("dict_name", this.dict_name);
	}

	@Override
	public String toString() {
		return this.title;
	}
	
	public String getMRR() {
		return "TODO";
	}

	/**
	 * Equality rests only on _id, so two projects without an _id compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Project project = (Project) o;

		return _id != null ? _id.equals(project._id) : project._id == null;

	}

	/**
	 * Hashes the same single field that equals compares, keeping the two consistent.
	 */
	@Override
	public int hashCode() {
		return _id != null ? _id.hashCode() : 0;
	}
	
}
