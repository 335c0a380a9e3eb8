/* Stub server static resource: a small shared script for the /h5/ pages, cached by the web shell. */
window.WYSG = window.WYSG || {};
WYSG.version = "1.0";
WYSG.ready = function (fn) {
    if (document.readyState !== "loading") { fn(); } else { document.addEventListener("DOMContentLoaded", fn); }
};
