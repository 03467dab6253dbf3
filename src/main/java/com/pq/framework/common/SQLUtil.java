/*
 * Turns one column key and one filter value into a single SQL comparison fragment, with one enum
 * constant per operator. When a constant's toSql writes a fragment that is not empty, it starts
 * with a space. Each toTag puts the lowercase constant name and "@" in front of the value unless
 * that prefix is already there, and clear strips it off again. Text values are quoted through
 * escape, tagExchange or literal. TYPE and CONDITION are the map keys under which Condition stores
 * its type and its nested conditions.
 */
package com.pq.framework.common;

import com.pq.framework.util.StringUtil;

/**
 * 数据库工具
 */
public enum SQLUtil {
    /**
     * Text "null" in any letter case gives "is NULL". An Integer, or a value whose text is "true"
     * in any case, is written bare, so (active, true) gives " active = true". Everything else,
     * Boolean false and Long included, goes through tagExchange and is quoted: (id, 5L) gives " id
     * = '5'" and "it's" gives 'it''s'.
     */
    EQ{
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key));
            if(String.valueOf(value).equalsIgnoreCase("null")) {
                querySQL.append(" is ").append("NULL");
            }else if(value instanceof Integer || Boolean.parseBoolean(String.valueOf(value))) {
                if (String.valueOf(value).startsWith("=")) {
                    querySQL.append(" = ").append(String.valueOf(value).substring(1));
                } else {
                    querySQL.append(" = ").append(value);
                }
            } else {
                    querySQL.append(" = '" + tagExchange(value) + "'");
            }
            return querySQL.toString();
        }

        // The prefix test ignores case, so "EQ@x" comes back unchanged rather than as "eq@EQ@x".
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).toLowerCase().startsWith("eq@")){
                return String.valueOf(value);
            }else{
                return "eq@"+value;
            }
        }
    },
    /**
     * The cleaned value gets % on both sides, so "ab" gives " key like '%ab%'". Any % or _ already
     * in the value keeps its wildcard meaning, and a null value is written as '%null%'.
     */
    LIKE{
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key).concat(" like "));
            querySQL.append("'%" + tagExchange(value) + "%'");
            return querySQL.toString();
        }

        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).toLowerCase().startsWith("like@")){
                return String.valueOf(value);
            }else{
                return "like@"+value;
            }
        }
    },
    /**
     * Negated LIKE: "ab" gives " key not like '%ab%'".
     */
    NOTLIKE{
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key).concat(" not like "));
            querySQL.append("'%" + tagExchange(value) + "%'");
            return querySQL.toString();
        }

        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).toLowerCase().startsWith("notlike@")){
                return String.valueOf(value);
            }else{
                return "notlike@"+value;
            }
        }
    },
    /**
     * Negated form of EQ: "null" gives "is not NULL", and bare values use <>.
     */
    NOT{
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key));
            if(String.valueOf(value).equalsIgnoreCase("null")) {
                querySQL.append(" is not ").append("NULL");
            }else if(value instanceof Integer || Boolean.parseBoolean(String.valueOf(value))) {
                if (String.valueOf(value).startsWith("=")) {
                    querySQL.append(" <> ").append(String.valueOf(value).substring(1));
                } else {
                    querySQL.append(" <> ").append(value);
                }
            }else{
                // This branch uses escape, which only doubles single quotes, so surrounding
                // spaces, %20 and double quotes are kept. No space is written before <>, giving
                // for example " status<> 'x'".
                querySQL.append("<> '" + escape(value) + "'");
            }
            return querySQL.toString();
        }

        @Override
        public String toTag(Object value) {
            // Unlike EQ, this prefix test is case-sensitive: "NOT@x" becomes "not@NOT@x", which
            // clear turns back into "NOT@x".
            if(String.valueOf(value).startsWith("not@")){
                return String.valueOf(value);
            }else{
                return "not@"+value;
            }
        }
    },
    /**
     * Strict greater-than. Text "null" writes the key alone, with no operator. Integers go in bare
     * and values starting with "=" go through literal, so "=10" gives " key > 10". Anything else
     * is escaped and quoted with no space before >, so "b" gives " key> 'b'".
     */
    BIGGER{
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key));
            if(!String.valueOf(value).equalsIgnoreCase("null")) {
                if(value instanceof Integer) {
                    querySQL.append(" > " + value);
                }else if(String.valueOf(value).startsWith("=")) {
                    querySQL.append(" > ").append(literal(value));
                }else {
                    querySQL.append("> '" + escape(value) + "'");
                }
            }
            return querySQL.toString();
        }

        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("bigger@")){
                return String.valueOf(value);
            }else{
                return "bigger@"+value;
            }
        }
    },
    /**
     * The second argument is appended unquoted and unescaped after >, so ("a", "b") gives " a>b".
     */
    BIGGERC {

        @Override
        public String toSql(String key1, Object key2) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key1));
            querySQL.append(">" + key2);
            return querySQL.toString();
        }

        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("biggerc@")){
                return String.valueOf(value);
            }else{
                return "biggerc@"+value;
            }
        }
    },
    /**
     * Like BIGGERC, but with *1 appended to both sides, so ("a", "b") gives " a*1>b*1".
     */
    BIGGERCFORNUM {

        @Override
        public String toSql(String key1, Object key2) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key1+"*1"));
            querySQL.append(">" + key2+"*1");
            return querySQL.toString();
        }

        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("biggercfornum@")){
                return String.valueOf(value);
            }else{
                return "biggercfornum@"+value;
            }
        }
    },
    /**
     * Greater-than-or-equal with the same three cases as BIGGER, and with spaces around the
     * operator in each of them, so "b" gives " key >= 'b'".
     */
    BIG {
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key));
            if(!String.valueOf(value).equalsIgnoreCase("null")) {
                if(value instanceof Integer) {
                    querySQL.append(" >= " + value);
                }else if(String.valueOf(value).startsWith("=")) {
                    querySQL.append(" >= ").append(literal(value));
                }else {
                    querySQL.append(" >= '" + escape(value) + "'");
                }
            }
            return querySQL.toString();
        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("big@")){
                return String.valueOf(value);
            }else{
                return "big@"+value;
            }
        }
    },
    /**
     * Greater-than-or-equal against to_date. A value of at most 10 characters gets the date-only
     * pattern; a longer one, say 19 characters, gets the pattern with HH24:MI:SS. Integers skip
     * to_date and are written bare.
     */
    BIGDATE {
        @Override
        public String toSql(String key, Object value) {
            String[] formatDate = new String[] {"YYYY-MM-DD","yyyy-mm-dd HH24:MI:SS"};
            StringBuilder querySQL = new StringBuilder(" ".concat(key));
            if(!String.valueOf(value).equalsIgnoreCase("null")) {
                if(value instanceof Integer) {
                    querySQL.append(" >= " + value);
                }else{
                    // value cannot be null here, because String.valueOf(null) is "null" and the
                    // check above already skipped it.
                    querySQL.append(" >= to_date('" + escape(value) + "','"+ (value.toString().length() > 10 ? formatDate[1] : formatDate[0]) +"')");
                }
            }
            return querySQL.toString();
        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("bigdate@")){
                return String.valueOf(value);
            }else{
                return "bigdate@"+value;
            }
        }
    },
    /**
     * Less-than-or-equal counterpart of BIG, with the same bare, literal and quoted cases; "null"
     * again leaves only the key.
     */
    SMALL {
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key));
            if(!String.valueOf(value).equalsIgnoreCase("null")) {
                if(value instanceof Integer) {
                    querySQL.append(" <= " + value);
                }else if(String.valueOf(value).startsWith("=")) {
                    querySQL.append(" <= ").append(literal(value));
                }else {
                    querySQL.append(" <= '" + escape(value) + "'");
                }
            }
            return querySQL.toString();        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("small@")){
                return String.valueOf(value);
            }else{
                return "small@"+value;
            }
        }
    },
    /**
     * Less-than-or-equal counterpart of BIGDATE, with the same length-based choice of to_date
     * pattern.
     */
    SMALLDATE {
        @Override
        public String toSql(String key, Object value) {
            String[] formatDate = new String[] {"YYYY-MM-DD","yyyy-mm-dd HH24:MI:SS"};
            StringBuilder querySQL = new StringBuilder(" ".concat(key));
            if(!String.valueOf(value).equalsIgnoreCase("null")) {
                if(value instanceof Integer) {
                    querySQL.append(" <= " + value);
                }else {
                    querySQL.append(" <= to_date('" + escape(value) + "','"+ (value.toString().length() > 10 ? formatDate[1] : formatDate[0]) +"')");
                }
            }
            return querySQL.toString();        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("smalldate@")){
                return String.valueOf(value);
            }else{
                return "smalldate@"+value;
            }
        }
    },
    /**
     * Strict less-than counterpart of BIGGER, except that the quoted case keeps a space before <,
     * so "b" gives " key < 'b'".
     */
    SMALLER {
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key));
            if(!String.valueOf(value).equalsIgnoreCase("null")) {
                if(value instanceof Integer) {
                    querySQL.append(" < " + value);
                }else if(String.valueOf(value).startsWith("=")) {
                    querySQL.append(" < ").append(literal(value));
                }else {
                    querySQL.append(" < '" + escape(value) + "'");
                }
            }
            return querySQL.toString();        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("smaller@")){
                return String.valueOf(value);
            }else{
                return "smaller@"+value;
            }
        }
    },
    /**
     * Splits the value on "$" and quotes each non-empty piece through escape, so "a$b$c" gives "
     * key in ('a','b','c') ". A value that StringUtil reports as null or empty yields an empty
     * string. String.split drops trailing empty pieces, so "a$b$" gives the same list as "a$b".
     */
    IN {
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder("");
            if (!StringUtil.isNullorEmpty(value)) {
                querySQL.append(" ".concat(key).concat(" in ("));
                String[] valueArray = String.valueOf(value).split("\\$");
                int num = valueArray.length;
                for (int i=0;i<num;i++) {
                    if (!StringUtil.isNullorEmpty(valueArray[i])) {
                        // Only the piece at the last index goes without a comma, and empty inner
                        // pieces are skipped, so "a$$b" still gives 'a','b'.
                        if (i==num-1) {
                            querySQL.append("'"+escape(valueArray[i])+"'");
                        } else {
                            querySQL.append("'"+escape(valueArray[i])+"',");
                        }
                    }
                }
                querySQL.append(") ");
            }
            return querySQL.toString();
        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("in@")){
                return String.valueOf(value);
            }else{
                return "in@"+value;
            }
        }
    },
    /**
     * Reads the value as "low$high" and quotes each bound: "1$9" gives " key between '1' and '9' "
     * and "$9" gives " key <= '9' ". Because split drops a trailing empty piece, "1$" yields a
     * single piece and reaches the else branch below, giving " key >= '1' ".
     */
    BETWEEN {
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder("");
            if (!StringUtil.isNullorEmpty(value)) {
                String[] valueArray = String.valueOf(value).split("\\$");
                int num = valueArray.length;
                if (num == 2) {
                    if (StringUtil.isNullorEmpty(valueArray[0]) && !StringUtil.isNullorEmpty(valueArray[1])) {
                        querySQL.append(" ".concat(key).concat(" <= "));
                        querySQL.append("'"+escape(valueArray[1])+"'");
                    } else if (!StringUtil.isNullorEmpty(valueArray[0]) && StringUtil.isNullorEmpty(valueArray[1])) {
                        querySQL.append(" ".concat(key).concat(" >= "));
                        querySQL.append("'"+escape(valueArray[0])+"'");
                    } else {
                        querySQL.append(" ".concat(key).concat(" between "));
                        querySQL.append("'"+escape(valueArray[0])+"'"+" and "+"'"+escape(valueArray[1])+"'");
                    }
                }else {
                    querySQL.append(" ".concat(key).concat(" >= "));
                    querySQL.append("'"+escape(valueArray[0])+"'");
                }
                querySQL.append(" ");
            }
            return querySQL.toString();
        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("between@")){
                return String.valueOf(value);
            }else{
                return "between@"+value;
            }
        }
    },
    /**
     * Bounds are handled as in BETWEEN, but each one is wrapped in to_date with a pattern chosen
     * by that bound's own length, so one bound may be date-only while the other carries a time.
     */
    BETWEENDATE {
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder("");
            String[] formatDate = new String[] {"YYYY-MM-DD","yyyy-mm-dd HH24:MI:SS"};
            if (!StringUtil.isNullorEmpty(value)) {
                String[] valueArray = String.valueOf(value).split("\\$");
                int num = valueArray.length;
                if (num == 2) {
                    if (StringUtil.isNullorEmpty(valueArray[0]) && !StringUtil.isNullorEmpty(valueArray[1])) {
                        querySQL.append(" ".concat(key).concat(" <= "));
                        querySQL.append("to_date('" + escape(valueArray[1]) + "','"+ (valueArray[1].length() > 10 ? formatDate[1] : formatDate[0]) +"')");
                    } else if (!StringUtil.isNullorEmpty(valueArray[0]) && StringUtil.isNullorEmpty(valueArray[1])) {
                        querySQL.append(" ".concat(key).concat(" >= "));
                        querySQL.append("to_date('" + escape(valueArray[0]) + "','"+ (valueArray[0].length() > 10 ? formatDate[1] : formatDate[0]) +"')");
                    } else {
                        querySQL.append(" ".concat(key).concat(" between "));
                        querySQL.append("to_date('" + escape(valueArray[0]) + "','"+ (valueArray[0].length() > 10 ? formatDate[1] : formatDate[0]) +"')"+" and "+ "to_date('" + escape(valueArray[1]) + "','"+ (valueArray[1].length() > 10 ? formatDate[1] : formatDate[0]) +"')");
                    }
                }else {
                    querySQL.append(" ".concat(key).concat(" >= "));
                    querySQL.append("to_date('" + escape(valueArray[0]) + "','"+ (valueArray[0].length() > 10 ? formatDate[1] : formatDate[0]) +"')");
                }
                querySQL.append(" ");
            }
            return querySQL.toString();
        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("betweendate@")){
                return String.valueOf(value);
            }else{
                return "betweendate@"+value;
            }
        }
    },
    /**
     * Negated IN with the same "$" splitting and comma rule, so "a$b" gives " key not in ('a','b')
     * ".
     */
    NOTIN {
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder("");
            if (!StringUtil.isNullorEmpty(value)) {
                querySQL.append(" ".concat(key).concat(" not in ("));
                String[] valueArray = String.valueOf(value).split("\\$");
                int num = valueArray.length;
                for (int i=0;i<num;i++) {
                    if (!StringUtil.isNullorEmpty(valueArray[i])) {
                        if (i==num-1) {
                            querySQL.append("'"+escape(valueArray[i])+"'");
                        } else {
                            querySQL.append("'"+escape(valueArray[i])+"',");
                        }
                    }
                }
                querySQL.append(") ");
            }
            return querySQL.toString();
        }
        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).startsWith("notin@")){
                return String.valueOf(value);
            }else{
                return "notin@"+value;
            }
        }
    },
    /**
     * Prefix match: the cleaned value gets % only on its right, so "ab" gives " key like 'ab%'".
     */
    RIGHTLIKE{
        @Override
        public String toSql(String key, Object value) {
            StringBuilder querySQL = new StringBuilder(" ".concat(key).concat(" like "));
            querySQL.append("'" + tagExchange(value) + "%'");
            return querySQL.toString();
        }

        @Override
        public String toTag(Object value) {
            if(String.valueOf(value).toLowerCase().startsWith("rightlike@")){
                return String.valueOf(value);
            }else{
                return "rightlike@"+value;
            }
        }
    };
//    开始OR|AND逻辑
    /**
     * 类型
     */
    public static final String TYPE = "#TYPE";
    /**
     * 条件
     */
    public static final String CONDITION = "#CONDITION";
    /**
     * AND|OR
     */
    public static final String AND = "AND";
    public static final String OR = "OR";
    /**
     * Unlike the keys above, UserName and UserID are not final, so they can be reassigned while
     * the program runs.
     */
    public static String UserName = "#SELF_NAME";
    /**
     * 过滤自身ID
     */

    public static String UserID = "#SELF_ID";

    /**
     * Each implementation returns one comparison with no AND or OR joining text.
     */
    public abstract String toSql(String key ,Object value);
    /**
     * Returns the value with the constant's lowercase name and "@" in front, or unchanged if that
     * prefix is already there, so repeated calls add it only once.
     */
    public abstract String toTag(Object value);
    /**
     * Strips everything up to and including the first "@", so "eq@a@b" gives "a@b". Text with no
     * "@" comes back whole, since indexOf returns -1 and substring(0) is taken. Non-String values,
     * null included, give an empty string.
     */
    public static String clear(Object val){
        if(val instanceof String && val != null){
            String valStr = String.valueOf(val);
            return valStr.substring(valStr.indexOf("@") + 1);
        }
        return "";
    }
    /**
     * 标签去除非法字符及转义还符
     */
    private static Object tagExchange(Object tag){
        // Only Strings change. They are trimmed, every "%20" and double quote is removed, and
        // single quotes are doubled, so " it's%20ok " becomes "it''sok". Other types pass through
        // and are later written with their toString.
        if(tag instanceof String){
            tag = tag.toString().trim().replaceAll("%20","").replaceAll("\"","").replace("'","''");
        }
        return tag;
    }
    /**
     * "="开头的值: 数字原样写入, 其余作为转义后的字符串字面量
     */
    private static String literal(Object value){
        // Callers pass only values that start with "=", which is dropped here. The rest is written
        // bare if it is a signed integer or decimal such as -3 or 2.5; otherwise it is quoted, so
        // "=1e3" gives '1e3'.
        String text = String.valueOf(value).substring(1);
        return text.matches("-?\\d+(\\.\\d+)?") ? text : "'" + escape(text) + "'";
    }
    /**
     * 字符串字面量中的单引号转义
     */
    private static String escape(Object value){
        // Doubles each single quote in the value's text, and a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }
}
