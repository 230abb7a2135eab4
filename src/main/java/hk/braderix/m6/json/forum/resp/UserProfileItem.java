package hk.braderix.m6.json.forum.resp;

public class UserProfileItem
{
	public String id;
	public String nick_name;
}
