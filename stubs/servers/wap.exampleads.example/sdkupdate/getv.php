{"app_value":"example app value"}
