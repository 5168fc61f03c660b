{"html":"<html><body><h1>ExampleAds</h1></body></html>","closeDelay":3000}
