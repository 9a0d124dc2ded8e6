/*
 * Plain data holder for a user record with public string fields.
 */
package api.ontheio.models;

public class User {
	public String name;
	public String author_id;
	public String position;
	public String email;
	public String hash;
}
