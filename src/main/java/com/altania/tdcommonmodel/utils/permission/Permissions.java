package com.altania.tdcommonmodel.utils.permission;

/**
 * 权限状态枚举
 *
 */
enum Permissions {
    /**
     * 授权允许
     */
    GRANTED,
    /**
     * 授权拒绝
     */
    DENIED,
    /**
     * 未找到
     */
    NOT_FOUND;
}
