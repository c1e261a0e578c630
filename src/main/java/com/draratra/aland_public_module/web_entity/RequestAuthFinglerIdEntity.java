/*
 * Holds a request's finglerId string, set at construction and changeable through the setter, plus
 * a stree flag that starts false.
 */
package com.draratra.aland_public_module.web_entity;

public class RequestAuthFinglerIdEntity {
    boolean stree = false;

    public boolean isStree() {
        return stree;
    }

    public void setStree(boolean stree) {
        this.stree = stree;
    }

    public String getFinglerId() {
        return finglerId;
    }

    public void setFinglerId(String finglerId) {
        this.finglerId = finglerId;
    }

    public String finglerId;
    public RequestAuthFinglerIdEntity(String finglerId) {
        this.finglerId = finglerId;
    }

    @Override
    public String toString() {
        // Only finglerId goes into the text; the stree flag is left out.
        return "RequestAuthFinglerIdEntity{" +
                "finglerId='" + finglerId + '\'' +
                '}';
    }
}
