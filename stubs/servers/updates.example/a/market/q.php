{"vc":"11","vt":"1.1","url":"https://updates.example/a/market/ibook-1.1.apk"}
