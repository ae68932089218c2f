package com.fr.privilege.user;

import com.fr.privilege.Authority;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation must keep its fields serializable.
 */
public  interface User extends Serializable {
	/**
	 * return username.
	 * @return username
	 */
	public String getUsername();

	/**
	 * return password.
	 * @return password
	 */		
	public String getPassword();

	/**
	 * return authorities.
	 * @return authorities
	 */   
	public Authority[] getAuthorities();

}
