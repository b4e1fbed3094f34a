package com.calbedor.hezhou_android.Volley.Beans;

/**
 * Answer of /zxlogin/login: code 1 means logged in, with the user and the token (the same answer as a third-party login).
 */
public class LoginBean extends ThirdLoginBean {
}
