// STAND-IN: Twitter auth adapter for Parse Server (replaces the OAuth check against
// the real Twitter API). Accepts any authData that has both an id and an auth_token.
'use strict';
// use the same Parse SDK instance as parse-server, so the error is recognised as a Parse.Error
const Parse = require(require.resolve('parse/node', { paths: [require.resolve('parse-server')] })).Parse;

function refuse(msg) {
  return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, msg));
}

module.exports = {
  validateAuthData(authData) {
    if (!authData || !authData.id || !authData.auth_token) {
      return refuse('Twitter auth is invalid for this user.');
    }
    return Promise.resolve();
  },
  validateAppId() {
    return Promise.resolve();
  },
  // replaces the base adapter's option check (server.js sets oauth2: true); the stand-in needs no options
  validateOptions() {},
};
