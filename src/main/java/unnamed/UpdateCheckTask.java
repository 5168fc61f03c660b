/*
 * Runnable that performs one update check. It reports a statistic, then requests update data with
 * the client's params. It stores the parsed version, download url and change text in static
 * UpdateChecker fields. It reports back through the client's handler, so listener callbacks run on
 * that handler's thread.
 */
package unnamed;

import cn.evranex.update.UpdateListener;

class UpdateCheckTask
  implements Runnable
{
  final UpdateClient checker;
  private final UpdateListener listener;

  UpdateCheckTask(UpdateClient client, UpdateListener listener)
  {
    this.checker = client;
    this.listener = listener;
  }

  private void postMessage(String message)
  {
    this.checker.handler.post(new UpdateMessageRunnable(this, this.listener, message));
  }

  private void postUpdateAvailable()
  {
    this.checker.handler.post(new UpdateAvailableRunnable(this, this.listener));
  }

  public void run()
  {
    this.checker.reportStat();
    // This runs after reportStat, so a null appId aborts the check with an exception only after
    // the stat call has been made.
    if ((this.checker.appId == "") || (this.checker.appId == null))
      throw new IllegalArgumentException("You must set meta-data： cn.evranex.adsdk.siteId in AndroidManifest.xml");
    String response = this.checker.httpGet("https://wap.evranex.cn:88/sdkupdate/upapi.php?", this.checker.params);
    if ((response == null) || (response.trim().equals("")))
    {
      // An empty response yields an empty message; a response without a download url is passed on
      // whole as the message.
      postMessage("");
      return;
    }
    UpdateChecker.latestVersion = this.checker.getJsonValue(response, "app_version");
    UpdateChecker.updateUrl = this.checker.getJsonValue(response, "app_download_url");
    UpdateChecker.updateContent = this.checker.getJsonValue(response, "app_content");
    if ((UpdateChecker.updateUrl == null) || (UpdateChecker.updateUrl.trim().equals("")))
    {
      postMessage(response);
      return;
    }
    if (!this.checker.hasNewVersion())
      postMessage("the current app is the up-to-date");
    else
    {
      // Spaces become %20, e.g. "my book.apk" becomes "my%20book.apk"; state 1 is set before the
      // listener is notified.
      UpdateChecker.updateUrl = UpdateChecker.updateUrl.replaceAll(" ", "%20");
      UpdateChecker.state = 1;
      postUpdateAvailable();
    }
  }
}
