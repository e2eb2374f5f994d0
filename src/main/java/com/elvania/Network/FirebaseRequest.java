package com.elvania.Network;

/**
 * One entry of the remote "results" list: the ad id, the screen name it applies to, its on/off
 * flag, its counter and its init counter, all as the strings the database holds.
 */
public class FirebaseRequest {

    private final String act_Counter;
    private final String act_Flag;
    private final String act_Id;
    private final String act_Init;
    private final String act_Name;

    public FirebaseRequest(String act_Counter, String act_Flag, String act_Id, String act_Init, String act_Name) {
        this.act_Counter = act_Counter;
        this.act_Flag = act_Flag;
        this.act_Id = act_Id;
        this.act_Init = act_Init;
        this.act_Name = act_Name;
    }

    public String getAct_Counter() {
        return act_Counter;
    }

    public String getAct_Flag() {
        return act_Flag;
    }

    public String getAct_Id() {
        return act_Id;
    }

    public String getAct_Init() {
        return act_Init;
    }

    public String getAct_Name() {
        return act_Name;
    }
}
