package unnamed;

import cn.evranex.update.UpdateListener;

class UpdateCheckTask
  implements Runnable
{
  final UpdateChecker2 checker;
  private final UpdateListener listener;

  UpdateCheckTask(UpdateChecker2 paramUpdateChecker2, UpdateListener paramUpdateListener)
  {
    this.checker = paramUpdateChecker2;
    this.listener = paramUpdateListener;
  }

  private void postMessage(String paramString)
  {
    this.checker.handler.post(new UpdateMessageRunnable(this, this.listener, paramString));
  }

  private void postUpdateAvailable()
  {
    this.checker.handler.post(new UpdateAvailableRunnable(this, this.listener));
  }

  public void run()
  {
    this.checker.startUpdate();
    String str1 = this.checker.params;
    if ((this.checker.appId == "") || (this.checker.appId == null))
      throw new IllegalArgumentException("You must set meta-data： cn.evranex.adsdk.siteId in AndroidManifest.xml");
    String str2 = this.checker.httpGet("https://wap.evranex.cn:88/sdkupdate/upapi.php?", str1);
    if ((str2 == null) || (str2.trim().equals("")))
    {
      postMessage("");
      return;
    }
    UpdateChecker.channel = this.checker.getJsonValue(str2, "app_version");
    UpdateChecker.updateUrl = this.checker.getJsonValue(str2, "app_download_url");
    UpdateChecker.appKey = this.checker.getJsonValue(str2, "app_content");
    if ((UpdateChecker.updateUrl == null) || (UpdateChecker.updateUrl.trim().equals("")))
    {
      postMessage(str2);
      return;
    }
    if (!this.checker.hasNewVersion())
      postMessage("the current app is the up-to-date");
    else
    {
      UpdateChecker.updateUrl = UpdateChecker.updateUrl.replaceAll(" ", "%20");
      UpdateChecker.state = 1;
      postUpdateAvailable();
    }
  }
}
