#!/usr/bin/env python3
"""Stand-in for the TV box (a device on the local network) that the app finds and remote-controls.

Runs on 127.0.0.1 (start the app with -Delrilix.broadcast.host=127.0.0.1 so discovery is sent here).

Discovery, as getdotee.GetElrilixServerThread / StopServerThread expect:
  - "look for servers" on UDP 2346  -> replies "Elrilix Input Server"
  - "look for servers" on UDP 2351  -> replies "ack:TVBox"
  Replies go to the sender's address, port 2350 (where the scan thread listens).
  "stop scan" (StopServerThread, port 2347) is printed and otherwise ignored.

Commands, as communicate.CommunicateThread sends them (UDP 2345 = Constant.SERVER_PORT for keys,
2348 = Constant.STRINGSEND_PORT for volume, strings and videos), UTF-8 text:
  "type:value:valueEx"          key (1), mouse (2), wheel (3), long key (4), volume (6)
  "type:value:valueEx:string"   string (5), video (7); the string is the rest and may hold ':'
Each one is printed as one line, e.g.
  command port=2345 from=127.0.0.1 type=KEY value=269 value_ex=0
  command port=2348 from=127.0.0.1 type=VIDEO value=0 value_ex=30 string=42&4&3&1&Title&127.0.0.1

Switched off: while the file target/tvbox.off exists (relative to the working directory, the
worktree for stubs/run.sh), the box answers no discovery, as if it were not on the network; it
still prints what reaches it ("discovery ... off").

Stops cleanly on SIGTERM/SIGINT.
"""
import os
import selectors
import signal
import socket
import sys

HOST = "127.0.0.1"
DISCOVERY_PORT = 2346      # Constant.SERVER_BROADCAST_PORT, type 0 scan
DISCOVERY2_PORT = 2351     # Constant.SERVER2_BROADCAST_PORT, type 1 scan
STOP_PORT = 2347           # Constant.SERVER_RECEIVE_PORT, StopServerThread's "stop scan"
REPLY_PORT = 2350          # Constant.SERVER2_RECEIVE_PORT, where the app's scan thread listens
COMMAND_PORTS = (2345, 2348)  # Constant.SERVER_PORT, Constant.STRINGSEND_PORT (udpPortType values)

NAME = "TVBox"
LOOK_FOR_SERVERS = "look for servers"
ELRILIX_RECEIVE_MSG = "Elrilix Input Server"

OFF_FILE = "target/tvbox.off"

TYPES = {1: "KEY", 2: "MOUSE", 3: "WHEEL", 4: "LONGKEY", 5: "STRING", 6: "VOL", 7: "VIDEO"}


def out(line):
    print(line, flush=True)


def decode_command(text):
    """Decode "type:value:valueEx[:string]" into a printable line part."""
    parts = text.split(":", 3)
    if len(parts) < 3:
        return "malformed=" + repr(text)
    try:
        t = int(parts[0])
    except ValueError:
        return "malformed=" + repr(text)
    line = "type=%s value=%s value_ex=%s" % (TYPES.get(t, str(t)), parts[1], parts[2])
    if len(parts) == 4:
        line += " string=" + parts[3]
    return line


def main():
    stopping = []
    signal.signal(signal.SIGTERM, lambda s, f: stopping.append(s))
    signal.signal(signal.SIGINT, lambda s, f: stopping.append(s))

    sel = selectors.DefaultSelector()
    socks = []
    for port in (DISCOVERY_PORT, DISCOVERY2_PORT, STOP_PORT) + COMMAND_PORTS:
        s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        s.bind((HOST, port))
        sel.register(s, selectors.EVENT_READ, port)
        socks.append(s)
    out("tvbox %s listening on %s ports %s" % (NAME, HOST,
        ",".join(str(p) for p in (DISCOVERY_PORT, DISCOVERY2_PORT, STOP_PORT) + COMMAND_PORTS)))

    while not stopping:
        try:
            events = sel.select(timeout=0.5)
        except InterruptedError:
            continue
        for key, _ in events:
            port = key.data
            try:
                data, addr = key.fileobj.recvfrom(65535)
            except OSError:
                continue
            text = data.decode("utf-8", "replace")
            if port in (DISCOVERY_PORT, DISCOVERY2_PORT):
                if text.strip("\0") != LOOK_FOR_SERVERS:
                    out("discovery port=%d from=%s ignored=%r" % (port, addr[0], text))
                    continue
                if os.path.exists(OFF_FILE):
                    out("discovery port=%d from=%s off" % (port, addr[0]))
                    continue
                reply = ELRILIX_RECEIVE_MSG if port == DISCOVERY_PORT else "ack:" + NAME
                key.fileobj.sendto(reply.encode("utf-8"), (addr[0], REPLY_PORT))
                out("discovery port=%d from=%s replied=%s" % (port, addr[0], reply))
            elif port == STOP_PORT:
                out("discovery port=%d from=%s %s" % (port, addr[0], text))
            else:
                out("command port=%d from=%s %s" % (port, addr[0], decode_command(text)))

    for s in socks:
        sel.unregister(s)
        s.close()
    out("tvbox %s stopped" % NAME)
    return 0


if __name__ == "__main__":
    sys.exit(main())
