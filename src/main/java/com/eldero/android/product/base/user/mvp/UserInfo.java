package com.eldero.android.product.base.user.mvp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户信息（本地保存的用户，按 type 查找）。评论所需的最小部分；用户模块（issue 3）带来完整的类
 */
@Table(name = "userinfo")
public class UserInfo {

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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }
}
