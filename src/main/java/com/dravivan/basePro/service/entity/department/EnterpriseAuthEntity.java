/*
 * Holds the values of one enterprise sign-in. The caller sets the enterprise, user name and
 * password, and the answer's key is stored with setKey. Every field can be read and written.
 */
package com.dravivan.basePro.service.entity.department;

/**
 * Sign-in to an enterprise (user name, md5 password) and the key the server answers with.
 */
public class EnterpriseAuthEntity {

    private String enterpriseId;
    private String key;
    /**
     * Stored exactly as given to setPassword. This class does no hashing or checking of its own.
     */
    private String password;
    private String userName;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
