/*
 * Carries one user row for display, set once through the constructor and read through getters
 * only.
 */
package com.welrevik.app.util.models;

/**
 * One row of the branch users list.
 */
public class UserModel {

    private String firstName;
    private String lastName;
    private String userId;
    private String mobile;
    private String roleName;
    private String branchName;

    /**
     * All six values are stored as given, with no checks. userId has no getter, so it is kept but
     * not read back through this class.
     */
    public UserModel(String firstName, String lastName, String userId, String mobile, String roleName, String branchName) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.userId = userId;
        this.mobile = mobile;
        this.roleName = roleName;
        this.branchName = branchName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getBranchName() {
        return branchName;
    }
}
