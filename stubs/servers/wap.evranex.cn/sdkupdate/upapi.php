{"app_version":"11","app_download_url":"https://updates.example/a/market/ibook-1.1.apk","app_content":"iBook 1.1"}
