// Stand-in for the Huawei OBS object storage server that org.jeecg.common.util.ObsBootUtil reaches through the
// OBS SDK at jeecg.obs.endpoint. The npm package s3rver does the work: it serves the S3 API (buckets, put, get,
// head, delete of objects, kept as files under a temporary folder), which the OBS SDK speaks for an IP endpoint
// (path-style addresses, S3 V2 signatures of the key pair S3RVER / S3RVER). s3rver 3.7.1 leaves the Date header out
// of the V2 string it signs, so signatures are taken when well formed and of a known key (allowMismatchedSignatures).
// Run: npm ci && node server.js [port]   (listens on 127.0.0.1, a free port by default, and prints its address);
// the tests start it through ObsStandIn.java beside this file.
'use strict';
const fs = require('fs');
const os = require('os');
const path = require('path');
const S3rver = require('s3rver');

const directory = fs.mkdtempSync(path.join(os.tmpdir(), 'obs-stand-in-'));
const server = new S3rver({
  address: '127.0.0.1',
  port: Number(process.argv[2] || 0),
  directory,
  silent: true,
  vhostBuckets: false,
  allowMismatchedSignatures: true,
});
server.run().then(({ address, port }) => {
  console.log(`OBS stand-in on http://${address}:${port}`);
});
const stop = () => server.close().finally(() => {
  fs.rmSync(directory, { recursive: true, force: true });
  process.exit(0);
});
process.on('SIGTERM', stop);
process.on('SIGINT', stop);
// ends with the process that started it (its standard input closes)
process.stdin.on('end', stop);
process.stdin.resume();
