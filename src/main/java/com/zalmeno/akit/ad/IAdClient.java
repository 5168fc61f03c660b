package com.zalmeno.akit.ad;

public interface IAdClient {


}
