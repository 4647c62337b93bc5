/*
 * Plain data holder for one service record: twenty String fields with public getters and setters
 * that read and write them directly. There is no constructor logic, validation or copying, so any
 * field not yet set reads as null, and the setters accept null or empty strings.
 */
package com.hyphenate.menchuangmaster.weikefu;

/**
 * Inherits equals and hashCode from Object, so two records holding the same values are still
 * unequal and hash apart in collections.
 */
public class ServiceInfo {
private String title;
private String note;
private String tag;
private String extra;
private String code;
private String status;
private String job;
private String address;
private String region;
private String company;
private String level;
private String type;
private String gender;
private String email;
private String city;
private String phone;
private String id;
private String url;
private String remark;
private String nickname;


    /**
     * Getters hand back the stored reference, and Strings are immutable, so callers cannot change
     * the record through them.
     */
    public String getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getRemark() {
        return remark;
    }
    public String getPhone() {
        return phone;
    }
    public String getEmail() {
        return email;
    }
    public String getCompany() {
        return company;
    }
    public String getAddress() {
        return address;
    }
    public String getCity() {
        return city;
    }
    public String getCode() {
        return code;
    }
    public String getStatus() {
        return status;
    }
    public String getLevel() {
        return level;
    }
    public String getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }
    public String getName() {
        return id;
    }
    public String getNickname() {
        return nickname;
    }
    public String getRegion() {
        return region;
    }
    public String getExtra() {
        return extra;
    }
    public String getGender() {
        return gender;
    }
    public String getJob() {
        return job;
    }
    public String getTag() {
        return tag;
    }
    public String getNote() {
        return note;

    }

    /**
     * Setters return void, so they cannot be chained, and each one overwrites the previous value
     * with no history kept.
     */
    public void  setTitle(String title){
        this.title = title;
    }
    public void setRemark(String remark){
        this.remark = remark;
    }
    public void setPhone(String phone){
        this.phone = phone;
    }
    public void setEmail(String email){
        this.email = email;
    }
    public void setCompany(String company){
        this.company = company;
    }
    public void setAddress(String address){
        this.address = address;
    }
    public void setCity(String city){
        this.city = city;
    }
    public void setCode(String code){
        this.code = code;
    }
    public void setName(String status){
        this.status = status;
    }
    public void setStatus(String status){
        this.status = status;
    }
    public void setLevel(String level){
        this.level = level;
    }
    public void setType(String type){
        this.type = type;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public void setId(String id){
        this.id = id;
    }
    public void setNickname(String nickname){
        this.nickname = nickname;
    }
    public void setRegion(String region){
        this.region = region;
    }
    public void setExtra(String extra){
        this.extra = extra;
    }
    public void setGender(String gender){
        this.gender = gender;
    }
    public void setJob(String job){
        this.job = job;
    }
    public void setTag(String tag){
        this.tag = tag;
    }
    public void setNote(String note){
        this.note = note;
    }
}
