/*
 * Builds a nested key-value description of a query filter. Plain entries go in through put, and
 * the constructor can store a type under SQLUtil.TYPE. Child conditions are nested under
 * SQLUtil.CONDITION, either as a single map or as a list of maps. The backing map keeps insertion
 * order.
 */
package com.pq.framework.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * BO条件
 */
public class Condition{
    private LinkedHashMap<String,Object> conditionMap = new LinkedHashMap<>();
    Object[] values;
    public Condition(){}
    public Condition(String sqlType){
        conditionMap.put(SQLUtil.TYPE,sqlType);
    }
    /**
     * A single condition is stored as its own map; any other count, zero included, stores a list
     * of the non-null ones' maps. A lone null argument leaves the map unchanged, and each call
     * replaces any earlier CONDITION entry.
     */
    public void addCondition(Condition...conditions){
        if(conditions.length == 1){
            if (conditions[0]!=null){
                conditionMap.put(SQLUtil.CONDITION,conditions[0].toMap());
            }
        }else{
            List<HashMap<String, Object>> list = new ArrayList<>();
            for(Condition condition:conditions){
                if (condition != null){
                    list.add(condition.toMap());
                }
            }
            conditionMap.put(SQLUtil.CONDITION, list);
        }
    }
    /**
     * Follows the same single-or-list rule, but no nulls are filtered out, and with several maps
     * Arrays.asList wraps the varargs array itself.
     */
    public void addCondition(HashMap<String,Object> ...hashMaps){
        if(hashMaps.length == 1){
            conditionMap.put(SQLUtil.CONDITION, hashMaps[0]);
        }else{
            List<HashMap<String, Object>> list = Arrays.asList(hashMaps);
            conditionMap.put(SQLUtil.CONDITION, list);
        }
    }
    public void addCondition(List<HashMap> hashMapsList ){
        // A one-element list stores its element; any other size, including an empty list, stores
        // the list itself.
        if(hashMapsList.size() == 1) {
            conditionMap.put(SQLUtil.CONDITION, hashMapsList.get(0));
        }else{
            conditionMap.put(SQLUtil.CONDITION, hashMapsList);
        }
    }
    public void put(String key,Object value){
        conditionMap.put(key,value);
    }
    public void remove(String key){
        conditionMap.remove(key);
    }
    public HashMap<String,Object> toMap(){
        // Hands out the live backing map, not a copy, so edits through either side show in both.
        return conditionMap;
    }
    public Object[] toVaules(){return values;}
    public void clear(){conditionMap.clear();}
}
