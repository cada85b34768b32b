package com.renvozo.library.account.open;

/**
 * Device facts the app hands the SDK: its gid and, where it knows them, the model, network,
 * operator and OS sent with requests.
 */
public class DeviceMessage {

    private final String gid;
    private String clientModel;
    private String clientNetwork;
    private String clientOperator;
    private String clientOs;

    public DeviceMessage(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public String getClientModel() {
        return clientModel;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public String getClientNetwork() {
        return clientNetwork;
    }

    public void setClientNetwork(String clientNetwork) {
        this.clientNetwork = clientNetwork;
    }

    public String getClientOperator() {
        return clientOperator;
    }

    public void setClientOperator(String clientOperator) {
        this.clientOperator = clientOperator;
    }

    public String getClientOs() {
        return clientOs;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }
}
