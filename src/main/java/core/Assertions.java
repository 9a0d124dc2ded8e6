/*
 * Waits for URL, text and window-count conditions on the current session's driver. Every method
 * builds a fresh WebDriverWait from CurrentSession.driver(), so a driver must be set first. They
 * differ in how a timeout surfaces: the boolean methods other than isUrlEquals let
 * TimeoutException escape, the void ones turn it into a TestNG failure, and isUrlEquals returns
 * false.
 */
package core;

import core.constants.WaitTime;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.testng.Assert;

public class Assertions {
	
	
	public boolean waitUrlEquals(String url)
	{
		WebDriverWait wait = new WebDriverWait(CurrentSession.driver(), WaitTime.ASSERTIONS_WAIT);
		return wait.until(ExpectedConditions.urlToBe(url));
	}
	
	public void urlEquals(String url)
	{
		WebDriverWait wait = new WebDriverWait(CurrentSession.driver(), WaitTime.LONG_DEFAULT_WAIT_TIME);

		try
		{
			wait.until(ExpectedConditions.urlToBe(url));
		}
		catch (TimeoutException e)
		{
			// Converts the timeout into an assertion failure and keeps the exception as its cause.
			Assert.fail(e.getMessage(), e);
		}
	}
	
	public boolean waitUrlContains(String partUrl)
	{
		WebDriverWait wait = new WebDriverWait(CurrentSession.driver(), WaitTime.LONG_DEFAULT_WAIT_TIME);
		return wait.until(ExpectedConditions.urlContains(partUrl));
	}
	
	public void urlContains(String partUrl)
	{
		WebDriverWait wait = new WebDriverWait(CurrentSession.driver(), WaitTime.LONG_DEFAULT_WAIT_TIME);

		try
		{
			wait.until(ExpectedConditions.urlContains(partUrl));
		}
		catch (TimeoutException e)
		{
			Assert.fail(e.getMessage(), e);
		}
	}
	
	
	public boolean isUrlEquals(String url)
	{
		WebDriverWait wait = new WebDriverWait(CurrentSession.driver(), WaitTime.ASSERTIONS_WAIT);
		try 
		{
			return wait.until(ExpectedConditions.urlToBe(url));
		} 
		catch (TimeoutException e)
		{
			// Returns false if the URL did not match within ASSERTIONS_WAIT.
			return false;
		}
	}
	
	public boolean textToBe(By locator, String text)
	{
		WebDriverWait wait = new WebDriverWait(CurrentSession.driver(), WaitTime.ASSERTIONS_WAIT);
		// ExpectedConditions.textToBe compares the element's whole text exactly, so any extra
		// surrounding text keeps it waiting until the timeout.
		return wait.until(ExpectedConditions.textToBe(locator, text));
	}
	
	public boolean numberOfWindowsToBe(int numberOfWindows)
	{
		WebDriverWait wait = new WebDriverWait(CurrentSession.driver(), WaitTime.ASSERTIONS_WAIT);
		return wait.until(ExpectedConditions.numberOfWindowsToBe(numberOfWindows));
	}
	
}
