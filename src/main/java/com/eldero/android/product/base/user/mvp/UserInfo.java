/*
 * Serves both as the login response, parsed by UserResponseParser as its annotation declares, and
 * as a row in the userinfo table. result and message have no Column annotation, so they come only
 * from the response and are not persisted. phone, result and message have getters here but no
 * setters.
 */
package com.eldero.android.product.base.user.mvp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * 用户信息：login.do 的应答（Gson），也是本地保存的用户（按 type 查找、删除）
 */
@Table(name = "userinfo")
@HttpResponse(parser = UserResponseParser.class)
public class UserInfo {

    /**
     * A new object has id 0 until the database assigns one.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private String type;
    @Column(name = "loginid")
    private String loginid;
    @Column(name = "password")
    private String password;
    @Column(name = "name")
    private String name;
    @Column(name = "email")
    private String email;
    @Column(name = "code")
    private String code;
    @Column(name = "headurl")
    private String headurl;
    @Column(name = "phone")
    private String phone;

    /**
     * Response status fields with no column mapping, so a user read back from the table has them
     * null.
     */
    private String result;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getPhone() {
        return phone;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
