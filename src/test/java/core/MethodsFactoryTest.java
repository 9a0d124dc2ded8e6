package core;

import api.ontheio.OntheioApi;
import api.ontheio.models.Project;

import core.constants.BaseUrls;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.openqa.selenium.Cookie;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import pageObject.onthe.CabinetPage;
import pageObject.onthe.LoginPage;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

/**
 * J5: MethodsFactory's helpers in one Chrome (BrowserFactory's CH) on the cabinet stand-in.
 */
public class MethodsFactoryTest extends MethodsFactory {

    private final BrowserFactory browserFactory = new BrowserFactory();
    private Project dailyKyiv;

    @BeforeClass
    public void startBrowser() throws IOException {
        dailyKyiv = new OntheioApi().getSingleProject("qQQmeOOeGCMrfAk5yWeTAyYBdC1xQXSg");
        browserFactory.setUpBrowser("CH", "false");
    }

    @AfterClass(alwaysRun = true)
    public void quitBrowser() {
        browserFactory.tearDown();
    }

    @Test
    public void pagesAndWindows() {
        get(dailyKyiv.getCabinetUrl());
        assertEquals(driver().getTitle(), "Daily Kyiv News - Home");
        // The dashboard button opens the TV dashboard in a second window.
        new CabinetPage().dashboardBtn.click();
        switchToNextWindow();
        assertEquals(driver().getTitle(), "Daily Kyiv News - TV dashboard");
        driver().close();
        returnToMainWindow();
        assertEquals(driver().getCurrentUrl(), dailyKyiv.getCabinetUrl());
    }

    @Test
    public void cookies() {
        new LoginPage().login();
        Cookie session = driver().manage().getCookieNamed("io_session");
        clearCookies();
        assertTrue(driver().manage().getCookies().isEmpty());
        // Without its session the project list sends the browser back to the login form...
        get("https://analytics.example/");
        assertEquals(driver().getCurrentUrl(), new LoginPage().url);
        // ... and with the session cookie set again it shows the list.
        setCookie(List.of(session));
        get("https://analytics.example/");
        assertEquals(driver().getCurrentUrl(), "https://analytics.example/");
        assertEquals(driver().getTitle(), "Projects - Analytics");
    }

    @Test
    public void screenshots() throws IOException {
        get(dailyKyiv.getCabinetUrl() + "?id=11&period_name=today");
        BufferedImage screen = ImageIO.read(makeScreenshot());
        BufferedImage chart = ImageIO.read(makeScreenshotChart());
        assertEquals(chart.getWidth(), screen.getWidth());
        assertEquals(chart.getHeight(), screen.getHeight() / 4);
        assertEquals(chart.getRGB(10, 10), screen.getRGB(10, 10));
    }

    @Test
    public void ioTrack() {
        // The cabinet pages load the tracker; the TV dashboard has none (30 seconds of waiting).
        get(dailyKyiv.getCabinetUrl());
        assertTrue(ioTestTrack());
        get(BaseUrls.TV_DASH_URL + dailyKyiv._id + "?period=today");
        assertFalse(ioTestTrack());
    }
}
