/*
 * Holds one remembered account name and its password, both set once in the constructor and only
 * read after that.
 */
package com.valderia.ui.oversea;

/**
 * One remembered account of the account-login history list.
 */
public class Item {

    private String account_name;
    private String account_password;

    public Item(String accountName, String accountPassword) {
        this.account_name = accountName;
        this.account_password = accountPassword;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_password() {
        return account_password;
    }
}
