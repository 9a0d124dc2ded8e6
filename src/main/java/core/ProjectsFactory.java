/*
 * Supplies TestNG data providers whose rows are projects fetched from the project API, optionally
 * narrowed by the projectHash system property, plus test periods taken from testPeriod. The static
 * initializer parses both properties once into hashes and testPeriods. Most providers fill the
 * shared static projects list only when it is empty, so within one JVM the first provider to run
 * decides which projects the later cached providers return. allProjects always refetches and
 * replaces that cache. The combined providers pair project rows with period rows through
 * DataProviderUtils.multiply.
 */
package core;

import api.google.spreadsheets.SpreadsheetsApi;
import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import testngUtils.DataProviderUtils;

public class ProjectsFactory extends CurrentSession{

	public ProjectsFactory() {}

	/**
	 * Holds either project ids or marker words (vip, dict, status, google) from projectHash;
	 * filterProjects decides which form is meant.
	 */
	public static List<String> hashes = new ArrayList<>();
	public static  List<String> testPeriods = new ArrayList<>();
	/**
	 * A cache shared by all providers; an empty list means it has not been loaded yet.
	 */
	public static List<Project> projects;

    // Reads comma-separated project hashes and test periods from system properties
    static {
		String propRaw = System.getProperty("projectHash");
		String prop;
		// A missing property and the literal value none both mean no filter, which leaves hashes
		// empty.
		prop = (propRaw == null) ? "none": propRaw;
		if (!prop.equals("none")){
			// Spaces are stripped first, so projectHash set to "a, b" yields hashes [a, b].
			prop = prop.replaceAll(" ","");
			if( prop.contains(",")){
				String[] splited = prop.replaceAll(" ","").split(",");
				for (String s: splited){
					hashes.add(s);
				}
			}else {hashes.add(prop);}
		}

		String periodRaw = System.getProperty("testPeriod");
		String period;
		// Without the property, the single period today is used.
		period = (periodRaw == null) ? "today": periodRaw ;
		if (period.equals("today")){testPeriods.add(period);}
		else{
			period = period.replaceAll(" ","");
			if (period.contains(",")) {
				String[] splited = period.replaceAll(" ","").split(",");
				for (String s : splited) {
					testPeriods.add(s);
				}
			} else {testPeriods.add(period);}
		}

		projects = new ArrayList<>();
	}

    @DataProvider(name = "projects")
    public static Object[][] projects() throws IOException {
        // Fetches only on first use: with no hashes it loads paid media projects, otherwise it
        // defers to filterProjects.
        if (projects.isEmpty()) {
        	if(hashes.isEmpty()){
				projects = new OntheioApi().getMediaProjectsList("paid");
			}
        	else{
				projects = filterProjects();
			}
        }
        return DataProviderUtils.listToDataProvider(projects);
    }
    /**
     * The first marker found picks the branch, checked in the order vip, dict, status; any other
     * content is read as a list of project ids.
     */
    public static List<Project> filterProjects() throws IOException {
		List<Project> filteredProjectsList = new ArrayList<>();
    	if (hashes.contains("vip")){
    		// Gathers paid, prepaid and trial projects, keeps the VIP or super-VIP ones and drops
    		// one fixed project id.
    		List<Project> allProjectsList = new OntheioApi().getMediaProjectsList("paid", "prepaid", "trial");
    		 filteredProjectsList = new ArrayList<>(allProjectsList.stream()
					.filter(p -> p.isVipOrSuperVip())
					.filter(p -> !p._id.equals("NJk0xcwUeY42fayIf1Mm4974TsvyzD8m"))
					.collect(Collectors.toList()));
		}else if (hashes.contains("dict")) {
    		filteredProjectsList = new OntheioApi().getBiggestProjectsOnDict();
		}else if (hashes.contains("status")){
            // The whole hashes list, marker word included, is passed as the status list, and only
            // projects whose status appears in hashes are kept; for example status,paid,trial
            // keeps paid and trial projects.
            List<Project> allProjectsList = new OntheioApi().getMediaProjectsList(hashes.toArray(new String[0]));
            filteredProjectsList = allProjectsList.stream()
                    .filter(p -> hashes.contains(p.status))
                    .collect(Collectors.toList());
			System.out.println("PROJECTS TO TEST: " + hashes);
			System.out.println(filteredProjectsList.size());
        }
		else {
			// projectHash=google,SheetName replaces the static hashes with what SpreadsheetsApi
			// returns for that sheet, which also changes the filter for later providers.
			if(hashes.get(0).equalsIgnoreCase("google")) {
				String sheetName = hashes.get(1);
				hashes = SpreadsheetsApi.getHashesFromSpreadsheets(sheetName);
			}
			List<Project> allProjectsList = new ArrayList<>();
			// With fewer than six ids, each project is requested on its own; with six or more, the
			// full list is fetched once, and either way only the listed ids survive the filter
			// below.
			if(hashes.size()<6){
				for (String hash:hashes){
					allProjectsList.add(new OntheioApi().getSingleProject(hash));
				}
			}
			else {
				allProjectsList = new OntheioApi().getProjectsList();
			}
			filteredProjectsList = new ArrayList<>(allProjectsList.stream()
					.filter(p -> hashes.contains(p._id))
					.collect(Collectors.toList()));
		}

    	return filteredProjectsList;
	}

	@DataProvider(name = "projectsDebug")
	public static Object[][] projectsDebug() throws IOException {
		if (projects.isEmpty()) {
			if(hashes.isEmpty()){
				// With no hashes, the debug provider uses one fixed project; with hashes, it
				// filters the full list by id directly, so markers such as vip are not
				// interpreted.
				projects = Arrays.asList(new OntheioApi().getSingleProject("qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg"));
			}
			else{
				projects = new OntheioApi().getProjectsList().stream().filter(p->hashes.contains(p._id)).collect(Collectors.toList());
			}
		}
		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider(name = "allProjects")
	public static Object[][] allProjects() throws IOException {
			// Always refetches and overwrites the shared cache, which changes what the cached
			// providers return afterwards.
			projects = new OntheioApi().getProjectsList();

		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider(name = "periods")
	public static Object[][] periods() throws IOException {
		return DataProviderUtils.listToDataProvider(testPeriods);
	}

	@DataProvider(name = "projectsAndPeriods")
	public static Object[][] projectsAndPeriods() throws IOException {
			// projects() loads the cache or reuses it before the periods are paired with it.
			return DataProviderUtils.multiply(projects(), periods());
	}

	@DataProvider(name = "ecommercePaidProjects")
	public static Object[][] ecommercePaidProjects() throws IOException {
		if (projects.isEmpty()) {
			if (hashes.isEmpty()) {
				projects = new OntheioApi().getEcommerceProjectsList("paid");
			} else {
				projects = filterProjects();
			}
		}
		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider(name = "ecommercePaidAndTrialProjects")
	public static Object[][] ecommercePaidAndTrialProjects() throws IOException {
		if (projects.isEmpty()) {
			if (hashes.isEmpty()) {
				projects = new OntheioApi().getEcommerceProjectsList("paid", "trial");
			} else {
				projects = filterProjects();
			}
		}
		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider(name = "ecommerceOriginCoinsInt")
	public static Object[][] ecommerceOriginCoinsInt() throws IOException {
		if (projects.isEmpty()) {
			if (hashes.isEmpty()) {
				// Keeps only two fixed project ids from the ecommerce projects in any of the four
				// listed statuses.
				projects = new OntheioApi().getEcommerceProjectsList("paid", "trial", "pretrial", "prepaid").stream()
						.filter(p->p._id.equals("3O9eoyOyIcg9GCr_sLwtwjTFHQdrS51W")||
								p._id.equals("SMW2T6n6JPJhPiacZEQRGREMM5wJEWPv"))
						.collect(Collectors.toList());
			} else {
				projects = filterProjects();
			}
		}
		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider(name = "ecommerceAllProjects")
	public static Object[][] ecommerceAllProjects() throws IOException {
		if (projects.isEmpty()) {
			if (hashes.isEmpty()) {
				projects = new OntheioApi().getEcommerceProjectsList("paid", "trial", "pretrial", "prepaid");
			} else {
				projects = filterProjects();
			}
		}
		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider(name = "ecommerceRoiProjects")
	public static Object[][] ecommerceRoiProjects() throws IOException {
		if (projects.isEmpty()) {
			if (hashes.isEmpty()) {
				projects = new OntheioApi().getEcommerceProjectsList("paid", "new","trial", "pretrial", "prepaid");
			} else {
				projects = filterProjects();
			}
		}
		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider(name = "exist")
	public static Object[][] exist() throws IOException {
		if (projects.isEmpty()) {
			 // Ignores hashes and keeps one fixed paid ecommerce project.
			 projects = new OntheioApi().getEcommerceProjectsList("paid").stream().filter(p->p._id.equals("gE9wRCuks4ZvxCQinYDCz9PnJRqRFgjW")).collect(Collectors.toList());
		}
		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider
	public static Object[][] ecommerceProjectsWithSuccessUrl() throws IOException {
		if (projects.isEmpty()){
			if (hashes.isEmpty()){
				// Keeps projects whose testing_page_basket_send is neither none nor a single
				// character; with hashes, the full list is filtered by id instead, without
				// filterProjects.
				projects = new OntheioApi().getEcommerceProjectsList("paid").stream().filter(p-> !p.testing_page_basket_send.equals("none")&& p.testing_page_basket_send.length()>1).collect(Collectors.toList());
			}else {
				projects = new OntheioApi().getProjectsList().stream().filter(p
						-> hashes.contains(p._id)).collect(Collectors.toList());
			}
		}
		return DataProviderUtils.listToDataProvider(projects);
	}

	@DataProvider
	public static Object[][] ecommerceProjectsAndPeriods() throws IOException {
		// ecommercePaidProjects shares the same cache, so if another provider filled it first,
		// those projects are the ones paired with the periods.
		return DataProviderUtils.multiply(ecommercePaidProjects(),periods());
	}


	/**
	 * Runs once per project-period row and only prints the period, which exercises the combined
	 * provider.
	 */
	@Test(dataProvider = "projectsAndPeriods")
	public void projAndPer(Project project, String period) {
		System.out.println(period);
	}
	}
