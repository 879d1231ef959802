// STAND-IN: Facebook auth adapter for Parse Server (replaces the check against the
// real Facebook Graph API). Accepts any authData that has both an id and an access_token.
'use strict';
// use the same Parse SDK instance as parse-server, so the error is recognised as a Parse.Error
const Parse = require(require.resolve('parse/node', { paths: [require.resolve('parse-server')] })).Parse;

function refuse(msg) {
  return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, msg));
}

module.exports = {
  validateAuthData(authData) {
    if (!authData || !authData.id || !authData.access_token) {
      return refuse('Facebook auth is invalid for this user.');
    }
    return Promise.resolve();
  },
  validateAppId() {
    return Promise.resolve();
  },
  validateOptions() {},
};
