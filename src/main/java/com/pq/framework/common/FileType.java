/*
 * Lists the accepted file extensions and checks whether a name or type string ends with one of
 * them.
 */
package com.pq.framework.common;

public enum FileType {
    pdf,mp4,jpeg,jpg,gif,png,bmp,doc,zip,xls,ppt,et,rar,docx,wps,xlsx,mp3,apk,wav,mid,mov;
    /**
     * 是否有对应的枚举类型
     */
    public static boolean contains(String type){
        for (FileType typeEnum:FileType.values()){
            // Matching is by suffix after lowercasing, so "a.PDF" matches, and so does "xdoc". A
            // null type throws on toLowerCase.
            if (type.toLowerCase().endsWith(""+typeEnum.name()+"")){
                return true;
            }
        }
        return false;
    }
}
