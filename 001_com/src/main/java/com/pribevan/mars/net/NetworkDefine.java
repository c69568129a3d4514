package com.pribevan.mars.net;

/**
 * Ids of the network agents that NetworkManager holds.
 */
public class NetworkDefine
{
    public enum AgentID
    {
        MarsAgent,
    }
}
