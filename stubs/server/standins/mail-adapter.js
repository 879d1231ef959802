// STAND-IN: mail adapter for Parse Server (replaces a real e-mail service).
// Nothing is sent: each mail is appended as one JSON line {to, link, subject, ...}
// to stubs/server/run/mail.log, where tests can read the password-reset link.
'use strict';
const fs = require('fs');
const path = require('path');

const RUN_DIR = path.join(__dirname, '..', 'run');
const MAIL_LOG = path.join(RUN_DIR, 'mail.log');

function record(entry) {
  fs.mkdirSync(RUN_DIR, { recursive: true });
  const line = Object.assign({ time: new Date().toISOString() }, entry);
  fs.appendFileSync(MAIL_LOG, JSON.stringify(line) + '\n');
  console.log('[stand-in mail] to=%s subject=%j link=%s', entry.to, entry.subject, entry.link || '');
}

function emailOf(user) {
  if (!user) return undefined;
  if (typeof user.get === 'function') return user.get('email') || user.get('username');
  return user.email || user.username;
}

module.exports = {
  sendPasswordResetEmail({ link, appName, user }) {
    record({ to: emailOf(user), link, subject: 'Password Reset for ' + appName });
    return Promise.resolve();
  },
  sendVerificationEmail({ link, appName, user }) {
    record({ to: emailOf(user), link, subject: 'Please verify your e-mail for ' + appName });
    return Promise.resolve();
  },
  sendMail({ to, subject, text }) {
    record({ to, link: null, subject, text });
    return Promise.resolve();
  },
};
