// The home screen after the login: a greeting and the log out.
var owner = JSON.parse(_info());
var screen = new Packages.co.taltevio.weltalia.fragments.LinearFragment();
var welcome = fieldFactory.createInstance({type: "text", id: "welcome", label: "Home", value: "Welcome " + owner.name});
var logout = fieldFactory.createInstance({
    type: "action", id: "logout", value: "Log out",
    eventHandler: function (name) {
        if (name === "click") _logout({onSuccess: function () {}, onFail: function () {}});
    }
});
screen.setFields([welcome, logout]);
_display(screen, "home");
