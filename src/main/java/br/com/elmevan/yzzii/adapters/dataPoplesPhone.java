package br.com.elmevan.yzzii.adapters;

/**
 * One row of the contacts list: the contact's name and phone number.
 */
public class dataPoplesPhone {
    public String UserName;
    public String phoneNumber;
}
