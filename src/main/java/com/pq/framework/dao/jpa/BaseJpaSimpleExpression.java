/*
 * Holds one condition on an entity attribute and turns it into a JPA Criteria Predicate.
 * toPredicate resolves the attribute path from the root, then switches on the operator to choose
 * the builder call. Empty values or the text "null" turn equality checks into null checks, and
 * some cases return null instead of a predicate. BETWEEN, IN and NOTIN split one string on $ to
 * get several values.
 */
package com.pq.framework.dao.jpa;

import com.pq.framework.util.StringUtil;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.util.StringUtils;

public class BaseJpaSimpleExpression implements BaseJpaCriterion {

    private String fieldName;       //属性名

    private Object value;           //对应值

    private Operator operator;      //计算符

    public BaseJpaSimpleExpression(   String fieldName,Object value,Operator operator) {
        this.fieldName = fieldName;
        this.value = value;
        this.operator = operator;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getValue() {
        return value;
    }

    public Operator getOperator() {
        return operator;
    }

    @SuppressWarnings("unchecked")
    public Predicate toPredicate(Root<?> root, CriteriaQuery<?> query,CriteriaBuilder builder) {

        Path expression=null;


        // A dotted name walks associations one segment at a time: "dept.name" becomes
        // root.get("dept").get("name").
        if (fieldName.contains(".")) {
            String[] names = StringUtils.delimitedListToStringArray(fieldName, ".");
            expression = root.get(names[0]);
            for (int i = 1; i < names.length; i++) {
                expression = expression.get(names[i]);
            }
        } else {
            expression = root.get(this.fieldName);
        }


        switch (operator) {
            case EQ:
                // The literal "null" in any letter case counts as empty, so EQ with "NULL" yields
                // IS NULL instead of comparing to the text.
                if (StringUtil.isNullorEmpty(value)
                        || (value instanceof String && String.valueOf(value)
                        .equalsIgnoreCase("null"))) {
                    return builder.isNull(expression);
                } else {

                    return builder.equal(expression, value);
                }
            case NE:
            case NOT:
                // The same empty test, inverted: NE or NOT with an empty value yields IS NOT NULL.
                if (StringUtil.isNullorEmpty(value)
                        || (value instanceof String && String.valueOf(value)
                        .equalsIgnoreCase("null"))) {
                    return builder.isNotNull(expression);
                } else {

                    return builder.notEqual(expression, value);
                }
            case LIKE:
                // The value is turned into text by concatenation, so 5 gives the pattern "%5%".
                return builder.like(expression, "%" + value + "%");
            case RIGHTLIKE:
                // RIGHTLIKE is a starts-with match, so "ab" gives "ab%"; LEFTLIKE below is the
                // ends-with match.
                return builder.like(expression, value + "%");
            case LEFTLIKE:
                return builder.like(expression, "%" + value);
            case NOTLIKE:
                return builder.notLike(expression, "%" + value + "%");
            case LT:
            case SMALLER:
                // The value is cast to Comparable, so a value of any other type throws
                // ClassCastException; LT, SMALLER, GT and BIGGER make no empty check.
                return builder.lessThan(expression, (Comparable) value);
            case LTE:
              case SMALL:
                  // For LTE and SMALL an empty value returns null instead of a predicate, while
                  // GTE and BIG below return IS NOT NULL.
                  if (StringUtil.isNullorEmpty(value)
                          || (value instanceof String && String.valueOf(value)
                          .equalsIgnoreCase("null"))) {
                      return null;
                  } else {

                      return builder.lessThanOrEqualTo(
                              expression, (Comparable) value);
                  }

            case GT:
            case BIGGER:
                return builder.greaterThan(expression, (Comparable) value);
            case GTE:
            case BIG:
                if (StringUtil.isNullorEmpty(value)
                        || (value instanceof String && String.valueOf(value)
                        .equalsIgnoreCase("null"))) {
                    return builder.isNotNull(expression);
                } else {
                    return builder.greaterThanOrEqualTo(expression,
                            (Comparable) value);
                }
            case BETWEEN:
                // Example: "10$20" gives BETWEEN "10" AND "20", with both bounds as Strings; "10$"
                // splits to one element because split drops trailing empty strings, so it returns
                // null, as does any count other than two.
                if(StringUtil.isNullorEmpty(value)){return null;}
                // 取值格式为 "起$止"
                String[] valueArray=String.valueOf(value).split("\\$");
                int num=valueArray.length;
                if(num==2){
                    if (StringUtil.isNullorEmpty(valueArray[0])&&!StringUtil.isNullorEmpty(valueArray[1])) {
                        return null;
                    }else if (!StringUtil.isNullorEmpty(valueArray[0])&&StringUtil.isNullorEmpty(valueArray[1])) {
                        return null;
                    }else {
                        return builder.between(expression, valueArray[0], valueArray[1]);
                    }

                }else{
                    return null;
                }
            case IN:
                {
                    if(StringUtil.isNullorEmpty(value)){return null;}
                    // Values are passed as Strings, so "a$b$c" gives IN ("a","b","c"); a string of
                    // separators only, such as "$$", splits to an empty array and returns null.
                    String[] valueArray1=String.valueOf(value).split("\\$");
                    if (valueArray1==null||valueArray1.length==0) {return null;}
                    CriteriaBuilder.In in = builder.in(expression);

                    for (int i=0;i< valueArray1.length;i++){
                        in.value(valueArray1[i]);
                    }
                    return in;
                }

            case NOTIN:
                {
                    if(StringUtil.isNullorEmpty(value)){return null;}
                    String[] valueArray1=String.valueOf(value).split("\\$");
                    if (valueArray1==null||valueArray1.length==0) {return null;}
                    CriteriaBuilder.In in = builder.in(expression);

                    for (int i=0;i< valueArray1.length;i++){
                        in.value(valueArray1[i]);
                    }
                    // Handles the value the same way as IN, then negates the result with NOT.
                    return builder.not(in);
                }
        }
        // Reached for AND, OR and any operator without a case above, and returns null.
        return null;
    }

}
