/*
 * Holds a device's feature configuration and converts it to and from JSON under matching keys. The
 * top level has a serial, a version and a capability string, plus a three-level list: resource
 * types, each with domains, each with a list of identifier strings. toJSONObj builds the nested
 * arrays from the lists. parseFromJSONObj fills this object in place and returns it, and toString
 * prints the JSON text.
 */
package com.videogo.ezlink.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureConfigInfo {
    public String deviceSerial = "";        /* 设备序列号*/
    public String featureVersion = "";      /* 特征能力集版本号*/
    public String capcities = "";          /* 能力集*/
    /**
     * Has no default, so it stays null until parseFromJSONObj finds the key or a caller assigns
     * it.
     */
    public ArrayList<ResourceTypeNode> resourceNodeList; /* 资源列表*/

    /**
     * Requires resourceNodeList, and each node's domainList and identifierList, to be non-null; an
     * empty list gives an empty JSON array. One resource node with one domain and identifiers a
     * and b becomes resourceNodeList [ {resourceType, domainList: [ {domain, identifierList: [a,
     * b]} ]} ].
     */
    public JSONObject toJSONObj() {
        JSONObject tmp = new JSONObject();
        try {
            JSONArray arrResourceNode = new JSONArray();
            for (int i = 0; i < resourceNodeList.size(); i++) {
                JSONObject resourceIDObj = new JSONObject();
                JSONArray arrResourceType = new JSONArray();
                for (int k = 0; k < resourceNodeList.get(i).domainList.size(); k++) {
                    JSONObject resourceType = new JSONObject();
                    DomainNode resourceTypeNodeItem = resourceNodeList.get(i).domainList.get(k);
                    JSONArray arrDomainList = new JSONArray();
                    for (int j = 0; j < resourceTypeNodeItem.identifierList.size(); j++) {
                        String domainItem = resourceNodeList.get(i).domainList.get(k).identifierList.get(j);
                        arrDomainList.put(domainItem);
                    }
                    resourceType.put("domain", resourceTypeNodeItem.domain);
                    resourceType.put("identifierList", arrDomainList);
                    arrResourceType.put(resourceType);
                }
                resourceIDObj.put("resourceType", resourceNodeList.get(i).resourceType);
                resourceIDObj.put("domainList", arrResourceType);
                arrResourceNode.put(resourceIDObj);
            }
            tmp.put("deviceSerial", deviceSerial);
            tmp.put("featureVersion", featureVersion);
            tmp.put("capcities", capcities);
            tmp.put("resourceNodeList", arrResourceNode);
        } catch (JSONException e) {
            // The top-level keys are put only after the loops, so a failure inside the loops
            // returns an empty object.
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Only keys present in obj overwrite fields, so absent ones keep their current values; a
     * present resourceNodeList replaces the old list with a fresh one rather than appending to it.
     */
    public FeatureConfigInfo parseFromJSONObj(JSONObject obj) {
        try {

            if (obj.has("deviceSerial")) {
                deviceSerial = obj.getString("deviceSerial");
            }

            if (obj.has("featureVersion")) {
                featureVersion = obj.getString("featureVersion");
            }

            if (obj.has("capcities")) {
                capcities = obj.getString("capcities");
            }

            if (obj.has("resourceNodeList")) {
                resourceNodeList = new ArrayList<ResourceTypeNode>();
                JSONArray arr = obj.getJSONArray("resourceNodeList");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject tmpObj = arr.getJSONObject(i);
                    ResourceTypeNode tmpItem = new ResourceTypeNode();

                    if (tmpObj.has("resourceType")) {
                        tmpItem.resourceType = tmpObj.getString("resourceType");
                    }
                    if (tmpObj.has("domainList")) {
                        tmpItem.domainList = new ArrayList<DomainNode>();
                        JSONArray domainList = tmpObj.getJSONArray("domainList");
                        for (int j = 0; j < domainList.length(); j++) {
                            JSONObject tmpDomainObj = domainList.getJSONObject(j);
                            DomainNode tmpDomainItem = new DomainNode();
                            if (tmpDomainObj.has("domain")) {
                                tmpDomainItem.domain = tmpDomainObj.getString("domain");
                            }
                            if (tmpDomainObj.has("identifierList")) {
                                tmpDomainItem.identifierList = new ArrayList<String>();
                                JSONArray identifierList = tmpDomainObj.getJSONArray("identifierList");
                                for (int k = 0; k < identifierList.length(); k++) {
                                    tmpDomainItem.identifierList.add(identifierList.getString(k));
                                }
                            }
                            tmpItem.domainList.add(tmpDomainItem);
                        }
                    }

                    resourceNodeList.add(tmpItem);
                }
            }
        } catch (JSONException e) {
            // On a malformed value, parsing stops at that point. Fields read before it stay
            // updated, and resourceNodeList holds only the nodes completed so far, because each
            // node is added only after its domains are read.
            e.printStackTrace();
        }
        return this;
    }

    public String toString() {
        return this.toJSONObj().toString();
    }
}
