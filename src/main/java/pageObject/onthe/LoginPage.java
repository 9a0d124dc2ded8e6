/*
 * Logs in through the auth form, asserts the browser landed on the site root, then sets the
 * _io_widget_introduced cookie to true for the whole domain. The no-argument login uses one fixed
 * account.
 */
package pageObject.onthe;

import core.Elem;
import core.MethodsFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;

import ru.yandex.qatools.allure.annotations.Step;

public class LoginPage extends MethodsFactory {
    public String url = "https://t.analytics.example/?page=auth";
    public Elem emailFld = new Elem(By.cssSelector("[name='email']"), "Email field");
    public Elem passwordFld = new Elem(By.cssSelector("[name='pwd']"), "Password field");
    public Elem loginBtn = new Elem(By.cssSelector("#auth>button"), "Login button");


    @Step
    public void login(String email, String password) {
        get(url);
        emailFld.type(email);
        passwordFld.type(password);
        loginBtn.click();
        assertions.urlEquals("https://analytics.example/");
        // Added only after landing on the domain, since WebDriver accepts cookies only for the
        // domain of the current page.
        Cookie widgetIntroduced = new Cookie.Builder("_io_widget_introduced", "true")
                .domain(".analytics.example")
                .path("/")
                .build();
        driver().manage().addCookie(widgetIntroduced);
    }

    @Step
    public void login() {
        login("tester@analytics.example", "PASSWORD_PLACEHOLDER");
    }
}
