// STAND-IN: web services the app talks to besides Parse, served by the same Express app:
//  - the two WordPress publishing sites (XML-RPC wp.newPost at /xmlrpc.php; the app reaches
//    them through an HTTP proxy set to this server, so they are told apart by the Host header;
//    secure tells whether the post came over TLS)
//  - Twitter's status update (POST /1.1/statuses/update.json)
//  - Facebook Graph (GET /me, POST /me/feed)
//  - GET /stand-ins: everything stored since the server started, for tests.
// Everything is kept in memory only and one line per request goes to the server log.
'use strict';
const express = require('express');
const xmlrpcSerializer = require('xmlrpc/lib/serializer');
const XmlrpcDeserializer = require('xmlrpc/lib/deserializer');

module.exports = function standIns(config) {
  const router = express.Router();
  const store = { posts: [], tweets: [], feed: [] };
  let nextPostId = config.publishing.firstPostId || 101;
  let nextTweet = 1;
  let nextFeed = 1;

  function log(what, obj) {
    console.log('[stand-in %s] %s', what, JSON.stringify(obj));
  }

  // ---------- publishing sites (XML-RPC) ----------

  // Host of the request: from an absolute request URI (proxy form) or the Host header.
  function siteOf(req) {
    const m = /^https?:\/\/([^/:]+)/i.exec(req.originalUrl || req.url || '');
    const host = m ? m[1] : String(req.headers.host || '').replace(/:\d+$/, '');
    return host.toLowerCase();
  }

  function sendXml(res, xml) {
    res.status(200).type('text/xml').send(xml);
  }

  function sendFault(res, site, code, message) {
    log('xmlrpc', { site, fault: code, message });
    sendXml(res, xmlrpcSerializer.serializeFault({ faultCode: code, faultString: message }));
  }

  router.post('/xmlrpc.php', (req, res) => {
    const site = siteOf(req);
    new XmlrpcDeserializer().deserializeMethodCall(req, (err, method, params) => {
      if (err) return sendFault(res, site, -32700, 'parse error. not well formed');
      const account = config.publishing.sites[site];
      if (!account) return sendFault(res, site, 404, 'Unknown site ' + site);
      if (method !== 'wp.newPost') {
        return sendFault(res, site, -32601, 'server error. requested method ' + method + ' does not exist.');
      }
      const [blogId, username, password, content] = params || [];
      if (username !== account.username || password !== account.password) {
        return sendFault(res, site, 403, 'Incorrect username or password.');
      }
      const id = String(nextPostId++);
      const post = { id, site, secure: req.secure, blogId, username, content: content || {} };
      store.posts.push(post);
      log('xmlrpc', { site, method, id, blogId, username, post_title: post.content.post_title });
      sendXml(res, xmlrpcSerializer.serializeMethodResponse(id));
    });
  });

  // ---------- Twitter ----------

  const form = [express.urlencoded({ extended: false }), express.json()];

  router.post('/1.1/statuses/update.json', form, (req, res) => {
    const authorization = req.get('authorization') || '';
    if (!/^OAuth /.test(authorization)) {
      log('twitter', { refused: 'no OAuth Authorization header' });
      return res.status(401).json({ errors: [{ code: 32, message: 'Could not authenticate you.' }] });
    }
    const status = (req.body && req.body.status) || req.query.status;
    if (!status) {
      log('twitter', { refused: 'no status' });
      return res.status(400).json({ errors: [{ code: 170, message: 'Missing required parameter: status.' }] });
    }
    const id_str = String(900000000000000000n + BigInt(nextTweet++));
    store.tweets.push({ id_str, status, authorization });
    log('twitter', { id_str, status });
    res.json({ id_str, text: status });
  });

  // ---------- Facebook Graph ----------

  function accessToken(req) {
    const bearer = /^Bearer\s+(.+)$/i.exec(req.get('authorization') || '');
    return (bearer && bearer[1]) || (req.body && req.body.access_token) || req.query.access_token || '';
  }

  function noToken(res, what) {
    log('graph', { refused: what + ' without access token' });
    res.status(400).json({
      error: { message: 'An active access token must be used to query information about the current user.', type: 'OAuthException', code: 2500 },
    });
  }

  // also accept versioned paths such as /v2.2/me
  const mePaths = ['/me', /^\/v\d+\.\d+\/me$/];
  const feedPaths = ['/me/feed', /^\/v\d+\.\d+\/me\/feed$/];

  router.get(mePaths, (req, res) => {
    if (!accessToken(req)) return noToken(res, 'GET /me');
    log('graph', { get: '/me' });
    res.json({ id: config.facebook.id, name: config.facebook.name });
  });

  router.post(feedPaths, form, (req, res) => {
    const token = accessToken(req);
    if (!token) return noToken(res, 'POST /me/feed');
    const entry = { id: config.facebook.id + '_' + nextFeed++ };
    for (const f of ['message', 'link', 'caption', 'name', 'description', 'picture']) {
      const v = (req.body && req.body[f] !== undefined) ? req.body[f] : req.query[f];
      if (v !== undefined) entry[f] = v;
    }
    store.feed.push(entry);
    log('graph', Object.assign({ post: '/me/feed' }, entry));
    res.json({ id: entry.id });
  });

  // ---------- what was stored ----------

  router.get('/stand-ins', (req, res) => res.json(store));

  return router;
};
