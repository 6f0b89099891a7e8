package com.lantarel.apps.fom.Models;

import org.json.JSONArray;

public class OrderList {
    private String id, date, time, end_time, driver_name, police_number, status;
    private int status_number, status_wait;
    private JSONArray passenger, destination;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getPolice_number() {
        return police_number;
    }

    public void setPolice_number(String police_number) {
        this.police_number = police_number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatus_number() {
        return status_number;
    }

    public void setStatus_number(int status_number) {
        this.status_number = status_number;
    }

    public int getStatus_wait() {
        return status_wait;
    }

    public void setStatus_wait(int status_wait) {
        this.status_wait = status_wait;
    }

    public JSONArray getPassenger() {
        return passenger;
    }

    public void setPassenger(JSONArray passenger) {
        this.passenger = passenger;
    }

    public JSONArray getDestination() {
        return destination;
    }

    public void setDestination(JSONArray destination) {
        this.destination = destination;
    }
}
