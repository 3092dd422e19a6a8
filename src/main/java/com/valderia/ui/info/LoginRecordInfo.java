/*
 * Mutable login record with a type, a nickname, a long counter and a selection flag. It serializes
 * to JSON and compares by its first three fields.
 */
package com.valderia.ui.info;

import java.util.Objects;

import org.json.JSONObject;

public class LoginRecordInfo {

    private String type;
    private String nickname;
    private long second;
    private boolean select;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginRecordInfo lri = (LoginRecordInfo) o;
        // select is left out of both equals and hashCode, so toggling selection keeps an item
        // findable in a set or map; the two methods use the same three fields.
        return second == lri.second && Objects.equals(type, lri.type) && Objects.equals(nickname, lri.nickname);
    }


    public String getNickname() {
        return nickname;
    }


    public long getSecond() {
        return second;
    }


    public String getType() {
        return type;
    }


    @Override
    public int hashCode() {
        return Objects.hash(type, nickname, second);
    }


    public boolean isSelect() {
        return select;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public void setSecond(long second) {
        this.second = second;
    }


    public void setSelect(boolean select) {
        this.select = select;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String toJson() {
        JSONObject json = new JSONObject();
        // Exceptions from put are swallowed and whatever was added so far is still returned;
        // toString reuses this JSON text.
        try {
            json.put("type", this.type);
            json.put("nickname", this.nickname);
            json.put("second", this.second);
        }
        catch (Exception e) {
        }
        return json.toString();
    }


    @Override
    public String toString() {
        return this.toJson();
    }

}
