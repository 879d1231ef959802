// Loads the app's data (data.json) into the running Parse Server through its REST API with
// the master key: first the class schemas, then the rows in batches of at most 50.
// Run by ./start after the database was reset; expects empty classes.
'use strict';
const path = require('path');
const config = require('./config.json');
const data = require(path.join(__dirname, 'data.json'));

const BATCH = 50;
const POSITIONS = ['QB', 'RB', 'WR', 'TE', 'OT', 'OG', 'C', 'FB', 'DE', 'DT', 'OLB', 'ILB', 'CB', 'SS', 'FS', 'K', 'P', 'LS'];

async function api(method, route, body) {
  const res = await fetch(config.serverURL + route, {
    method,
    headers: {
      'X-Parse-Application-Id': config.appId,
      'X-Parse-Master-Key': config.masterKey,
      'Content-Type': 'application/json',
    },
    body: body === undefined ? undefined : JSON.stringify(body),
  });
  const text = await res.text();
  if (!res.ok) throw new Error(`${method} ${route} -> ${res.status} ${text}`);
  return JSON.parse(text);
}

// --- schemas ---

const PUBLIC = { '*': true };
const MASTER_ONLY = {};
// classes the app writes from the client: open to clients
const CLIENT_CLP = { find: PUBLIC, count: PUBLIC, get: PUBLIC, create: PUBLIC, update: PUBLIC, delete: PUBLIC, addField: PUBLIC, protectedFields: { '*': [] } };
// app data: clients read, only the master key writes
const READ_ONLY_CLP = { find: PUBLIC, count: PUBLIC, get: PUBLIC, create: MASTER_ONLY, update: MASTER_ONLY, delete: MASTER_ONLY, addField: MASTER_ONLY, protectedFields: { '*': [] } };

const S = { type: 'String' };
const N = { type: 'Number' };
const B = { type: 'Boolean' };
const D = { type: 'Date' };
const counts = { mockRunCount: N, publishCount: N, tweetCount: N, facebookPostCount: N, textMessageCount: N, emailCount: N, quizRunCount: N };

const CLIENT_CLASSES = {
  UserGame: { userId: S, arcadeName: S, gameId: S, score: N, teamName: S },
  UserDataSet: { userId: S, deviceID: S, datasetName: S },
  UserLog: Object.assign({ userId: S, deviceID: S, deviceName: S, date: D, team: S, dataset: S, userOS: S, version: S, testUser: B }, counts),
  UserMockLog: { userId: S, deviceID: S, deviceName: S, date: D, team: S, dataset: S, testUser: B },
};
// fields the app puts on its users
const USER_FIELDS = Object.assign({
  arcadeName: S, newUser: B, facebookName: S, twitterUserId: S, twitterScreenName: S, teamName: S,
  message: S, converted: B, testUser: B, draftCache: N, playerCache: N, teamCache: N, pickCache: N,
}, counts);
const DATA_CLASSES = ['Settings', 'Team2', 'Pick2', 'Player2', 'DataSet2', 'Draft'];

async function createSchemas() {
  for (const [className, fields] of Object.entries(CLIENT_CLASSES)) {
    await api('POST', '/schemas/' + className, { className, fields, classLevelPermissions: CLIENT_CLP });
  }
  for (const className of DATA_CLASSES) {
    await api('POST', '/schemas/' + className, { className, classLevelPermissions: READ_ONLY_CLP });
  }
  const user = await api('GET', '/schemas/_User');
  const missing = {};
  for (const [name, type] of Object.entries(USER_FIELDS)) {
    if (!user.fields[name]) missing[name] = type;
  }
  if (Object.keys(missing).length) await api('PUT', '/schemas/_User', { className: '_User', fields: missing });
}

// --- rows ---

async function createRows(className, rows) {
  const ids = [];
  for (let i = 0; i < rows.length; i += BATCH) {
    const requests = rows.slice(i, i + BATCH).map((body) => ({
      method: 'POST',
      path: new URL(config.serverURL).pathname + '/classes/' + className,
      body,
    }));
    const results = await api('POST', '/batch', { requests });
    results.forEach((r, j) => {
      if (!r.success) throw new Error(`${className} row ${i + j}: ${JSON.stringify(r.error)}`);
      ids.push(r.success.objectId);
    });
  }
  return ids;
}

// --- checks on the data file ---

// DraftFragment.ExtractString: drop the first 11 and last 4 characters, reverse the rest
function extractString(s) {
  return s.substring(11, s.length - 4).split('').reverse().join('');
}

function check(cond, msg) {
  if (!cond) throw new Error('data.json: ' + msg);
}

function checkData() {
  const settings = data.Settings[0];
  for (const [site, account] of Object.entries(config.publishing.sites)) {
    check(settings.wpUser === account.username, `wpUser is not the ${site} account`);
    check(extractString(settings.wpPassword) === account.password, `wpPassword does not decode to the ${site} password`);
  }
  const teams = new Set(data.Team2.map((t) => t.teamName));
  const abbrs = data.Team2.map((t) => t.abbreviation);
  data.Pick2.forEach((p) => check(teams.has(p.teamName), `pick ${p.totalPick}: unknown team ${p.teamName}`));
  for (const ds of data.DataSet2) {
    for (const a of abbrs) {
      const t = ds.teams[a];
      check(t && Number.isInteger(t.variability), `${ds.datasetName}: team ${a} missing or without variability`);
      POSITIONS.forEach((pos) => check(Number.isInteger(t[pos]), `${ds.datasetName}: team ${a} has no ${pos}`));
    }
  }
}

async function main() {
  checkData();
  const started = Date.now();
  await createSchemas();

  const playerIds = await createRows('Player2', data.Player2);
  const idByName = {};
  data.Player2.forEach((p, i) => { idByName[p.playerName] = playerIds[i]; });

  // DataSet2 players are keyed by playerName in data.json; the app wants Player2 objectIds
  const dataSets = data.DataSet2.map((ds) => {
    const players = {};
    for (const [name, grade] of Object.entries(ds.players)) {
      check(idByName[name], `${ds.datasetName}: no Player2 named ${name}`);
      players[idByName[name]] = grade;
    }
    return Object.assign({}, ds, { players });
  });

  const counts = {};
  for (const [className, rows] of [
    ['Settings', data.Settings],
    ['Team2', data.Team2],
    ['Pick2', data.Pick2],
    ['DataSet2', dataSets],
    ['Draft', data.Draft],
  ]) {
    counts[className] = (await createRows(className, rows)).length;
  }
  counts.Player2 = playerIds.length;
  console.log('loaded %s in %d ms', JSON.stringify(counts), Date.now() - started);
}

main().catch((err) => {
  console.error('load failed:', err.message || err);
  process.exit(1);
});
