package com.pq.framework.common;

/**
 * 上传类型 枚举
 *
 */
public enum UploadTypeEnum {
    //    目录
    DIRECTORY,
    //    war
    WAR,
    //    默认
    DEFAULT
}
