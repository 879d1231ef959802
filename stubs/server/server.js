// Local backend for Draft Mock: the real Parse Server (on PostgreSQL) mounted at /parse,
// plus the stand-in web services of standins/web.js, in one Express app.
// Settings come from config.json. Started by ./start (which also resets and loads the data).
'use strict';
const fs = require('fs');
const https = require('https');
const path = require('path');
// Parse Server's own log files go to run/logs (set before parse-server is loaded: it logs
// deprecation warnings before the logsFolder option below is applied)
process.env.PARSE_SERVER_LOGS_FOLDER = path.join(__dirname, 'run', 'logs');
const express = require('express');
const { ParseServer } = require('parse-server');
const config = require('./config.json');
const standIns = require('./standins/web');

const db = config.db;
const databaseURI =
  `postgres://${encodeURIComponent(db.user)}:${encodeURIComponent(db.password)}` +
  `@${db.host}:${db.port}/${encodeURIComponent(db.database)}`;

async function main() {
  const app = express();

  const parseServer = new ParseServer({
    databaseURI,
    appId: config.appId,
    clientKey: config.clientKey,
    masterKey: config.masterKey,
    serverURL: config.serverURL,
    publicServerURL: config.publicServerURL,
    appName: config.appName,
    // classes are made by load.js through the schema API; clients may not invent new ones
    allowClientClassCreation: false,
    // the master key is used from load.js and tests on this machine only
    masterKeyIps: ['127.0.0.1', '::1'],
    logsFolder: process.env.PARSE_SERVER_LOGS_FOLDER,
    // STAND-IN mail: appends to run/mail.log instead of sending
    emailAdapter: { module: path.join(__dirname, 'standins', 'mail-adapter.js') },
    // refuse a reset for an unknown e-mail instead of pretending it worked
    passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
    // STAND-IN auth adapters: accept any id + token, no call to Facebook or Twitter
    auth: {
      facebook: { module: path.join(__dirname, 'standins', 'auth-facebook.js') },
      // oauth2: true makes Parse start from its generic adapter instead of the built-in twitter
      // one, whose beforeFind (which a module cannot replace) demands an OAuth "code" and calls
      // api.twitter.com; every check then comes from the stand-in module
      twitter: { module: path.join(__dirname, 'standins', 'auth-twitter.js'), oauth2: true },
    },
  });
  await parseServer.start();

  app.use(config.mountPath, parseServer.app);
  app.use(standIns(config));
  app.use((req, res) => {
    console.log('[stand-in] no route for %s %s (host %s)', req.method, req.originalUrl, req.headers.host);
    res.status(404).json({ error: 'not found' });
  });

  const server = app.listen(config.port, config.host, () => {
    console.log('Draft Mock backend listening on http://%s:%d (Parse Server at %s)', config.host, config.port, config.serverURL);
  });
  // STAND-IN TLS for the publishing sites: the app reaches https://www.publisher.example/ with
  // this server as its HTTPS proxy; each CONNECT tunnel ends here in TLS, with the certificate
  // that ./start made for the sites' names, and then goes to the same Express app.
  const sites = https.createServer({
    key: fs.readFileSync(path.join(__dirname, 'run', 'sites-key.pem')),
    cert: fs.readFileSync(path.join(__dirname, 'run', 'sites-cert.pem')),
  }, app);
  server.on('connect', (req, socket, head) => {
    socket.write('HTTP/1.1 200 Connection Established\r\n\r\n');
    if (head.length) socket.unshift(head);
    sites.emit('connection', socket);
  });
}

main().catch((err) => {
  console.error('server failed to start:', err);
  process.exit(1);
});
