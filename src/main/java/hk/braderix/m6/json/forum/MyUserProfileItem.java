package hk.braderix.m6.json.forum;

import hk.braderix.m6.json.forum.resp.UserProfileItem;

/**
 * The signed-in forum user.
 */
public class MyUserProfileItem
{
	public UserProfileItem userProfileItem;
	public String password;
}
