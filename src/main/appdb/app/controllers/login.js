// The login screen: user, password and a login action. A success opens the home screen.
var screen = new Packages.co.taltevio.weltalia.fragments.LinearFragment();
var user = fieldFactory.createInstance({type: "string", id: "user", label: "User"});
var password = fieldFactory.createInstance({type: "password", id: "password", label: "Password"});
var message = fieldFactory.createInstance({type: "text", id: "message", value: ""});
var login = fieldFactory.createInstance({
    type: "action", id: "login", value: "Log in",
    eventHandler: function (name) {
        if (name !== "click") return;
        _userLogin(user.getValue(), password.getValue(), platform.config.logonURL, {
            onSuccess: function () { _navigateToHome(); },
            onFail: function (code) { message.setValue("Login failed (" + code + ")"); }
        });
    }
});
screen.setFields([user, password, login, message]);
_display(screen, "login");
