/*
 * Starts ProjectsStorage on a daemon thread, which cannot by itself keep the JVM running, and then
 * boots the Spring application.
 */
package belnoRex;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import belnoRex.helpers.ProjectsStorage;

@SpringBootApplication
public class Application {
	public static void main(String[] args) {
		Thread projectStorage = new Thread(new ProjectsStorage());
		projectStorage.setDaemon(true);
		projectStorage.start();
		SpringApplication.run(Application.class, args);
	}
}
