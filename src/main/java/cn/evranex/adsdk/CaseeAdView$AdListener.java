package cn.evranex.adsdk;

public abstract interface CaseeAdView$AdListener
{
  public abstract void onAdLoaded(CaseeAdView paramCaseeAdView);

  public abstract void onAdFailed(CaseeAdView paramCaseeAdView);

  public abstract void onAdRefreshed(CaseeAdView paramCaseeAdView);

  public abstract void onAdRefreshFailed(CaseeAdView paramCaseeAdView);
}
