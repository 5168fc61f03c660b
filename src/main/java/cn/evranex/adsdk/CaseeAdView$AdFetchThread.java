package cn.evranex.adsdk;

import android.util.Log;

class CaseeAdView$AdFetchThread extends Thread
{
  final CaseeAdView adView;

  CaseeAdView$AdFetchThread(CaseeAdView paramAdView)
  {
    this.adView = paramAdView;
  }

  @Override
  public void run()
  {
    this.adView.currentAd = AdFetcher.fetchAd(this.adView.getContext(), this.adView);
    if (this.adView.currentAd == null)
    {
      this.adView.adShowing = false;
      if (this.adView.listener != null)
      {
        if (this.adView.adLoaded == null)
        {
          this.adView.adLoaded = new Boolean(false);
          this.adView.listener.onAdFailed(this.adView);
        }
        else if (this.adView.adLoaded.booleanValue())
        {
          this.adView.adLoaded = new Boolean(false);
          this.adView.listener.onAdRefreshFailed(this.adView);
        }
      }
      Log.i("EXAMPLEADS-AD", "cannot fetch ad.");
      return;
    }
    if (this.adView.listener != null)
    {
      if ((this.adView.adLoaded == null) || (!this.adView.adLoaded.booleanValue()))
      {
        this.adView.adLoaded = new Boolean(true);
        this.adView.listener.onAdLoaded(this.adView);
      }
      else if (this.adView.adLoaded.booleanValue())
      {
        this.adView.adLoaded = new Boolean(true);
        this.adView.listener.onAdRefreshed(this.adView);
      }
    }
    Log.i("EXAMPLEADS-AD", "fetch an ad successfully.");
    if ((this.adView.currentAd.getRefreshInterval() > 0) && (this.adView.refreshInterval != this.adView.currentAd.getRefreshInterval()))
    {
      this.adView.refreshInterval = this.adView.currentAd.getRefreshInterval();
      this.adView.stopAutoRefresh();
      this.adView.startAutoRefresh();
    }
    else if ((this.adView.currentAd.getRefreshInterval() == -1) && (this.adView.refreshInterval != this.adView.defaultRefreshInterval))
    {
      this.adView.refreshInterval = this.adView.defaultRefreshInterval;
      this.adView.stopAutoRefresh();
      this.adView.startAutoRefresh();
    }
    this.adView.currentAd.prepare();
    this.adView.handler.post(new SwapAdTask(this));
  }
}
