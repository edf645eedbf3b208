package br.com.elmevan.yzzii.adapters;

/**
 * One row of a people list: the user's id and status text.
 */
public class dataPoples {
    public String ccuserid_user;
    public String STATUS;
}
