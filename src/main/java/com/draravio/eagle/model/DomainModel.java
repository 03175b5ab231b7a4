/*
 * Holds one domain's resolution record: name, TTL, last resolve and expire times, and its IpModel
 * list; clone deep-copies it by cloning each IpModel.
 */
package com.draravio.eagle.model;

import java.util.ArrayList;

public class DomainModel {
    public String domain = ""; //请求域名
    public long ttl = 0;
    public long lastResolveTime = 0;
    public long expireTime = 0;
    public ArrayList<IpModel> ipModelArr = null;

    @Override
    public String toString() {
        String ipModelStr = "";
        if (ipModelArr != null) {
            for (int i = 0; i < ipModelArr.size(); i++) {
                ipModelStr += ipModelArr.get(i) + ",";
            }
        }
        return "域名: " + this.domain + ipModelStr + "TTL : " + this.ttl;

    }

    @Override
    public DomainModel clone() {
        DomainModel model = new DomainModel();
        model.domain = this.domain;
        model.ttl = this.ttl;
        model.lastResolveTime = this.lastResolveTime;
        model.expireTime = this.expireTime;
        model.ipModelArr = new ArrayList<>();
        // Needs a non-null ipModelArr because the loop reads it directly; cloning each entry keeps
        // later edits to the copy off this instance's IpModel objects.
        for (IpModel ip : this.ipModelArr) {
            model.ipModelArr.add(ip.clone());
        }
        return model;
    }
}
