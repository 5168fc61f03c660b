{"text":"ExampleAds: 新书上架，点此查看","link":"http://wap.exampleads.example:88/img/banner.png","image":"http://wap.exampleads.example:88/img/banner.png","refreshInterval":-1}
