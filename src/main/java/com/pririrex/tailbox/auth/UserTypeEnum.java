package com.pririrex.tailbox.auth;

/**
 * 用户类型, the same order and codes as {@link UserType}.
 */
public enum UserTypeEnum {
    SuperManager(UserType.superManager),
    Manager(UserType.manager),
    Teller(UserType.teller),
    godownKeeper(UserType.godown_keeper);

    private final int type;

    UserTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
