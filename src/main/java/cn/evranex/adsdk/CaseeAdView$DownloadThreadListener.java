package cn.evranex.adsdk;

public abstract interface CaseeAdView$DownloadThreadListener
{
}
