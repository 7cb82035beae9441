#!/usr/bin/env python3
# Stand-in for the mail servers the program sends to (licence request, export by e-mail): a small
# SMTP catcher on this machine. It accepts every login and every recipient and writes each mail
# it receives as NNN.eml into a folder, where the mail is read. With a certificate it speaks
# implicit TLS (SMTPS), as the licence request expects.
# usage: smtp_catcher.py PORT OUTDIR [CERTFILE KEYFILE]
import os, socketserver, ssl, sys, threading

port, outdir = int(sys.argv[1]), sys.argv[2]
os.makedirs(outdir, exist_ok=True)
lock = threading.Lock()


class Handler(socketserver.StreamRequestHandler):
    def reply(self, line):
        self.wfile.write((line + "\r\n").encode())
        self.wfile.flush()

    def handle(self):
        self.reply("220 localhost SMTP catcher")
        while True:
            line = self.rfile.readline()
            if not line:
                return
            cmd = line.decode(errors="replace").strip()
            verb = cmd.split(" ")[0].upper()
            if verb == "EHLO":
                self.reply("250-localhost")
                self.reply("250 AUTH PLAIN LOGIN")
            elif verb == "AUTH":
                if cmd.upper().startswith("AUTH LOGIN"):
                    parts = cmd.split(" ")
                    if len(parts) < 3:
                        self.reply("334 VXNlcm5hbWU6")
                        self.rfile.readline()
                    self.reply("334 UGFzc3dvcmQ6")
                    self.rfile.readline()
                elif len(cmd.split(" ")) < 3:
                    self.reply("334 ")
                    self.rfile.readline()
                self.reply("235 Authentication successful")
            elif verb == "DATA":
                self.reply("354 End data with <CR><LF>.<CR><LF>")
                data = []
                while True:
                    l = self.rfile.readline()
                    if not l or l in (b".\r\n", b".\n"):
                        break
                    data.append(l[1:] if l.startswith(b"..") else l)
                with lock:
                    n = len(os.listdir(outdir)) + 1
                    with open(os.path.join(outdir, "%03d.eml" % n), "wb") as f:
                        f.write(b"".join(data))
                self.reply("250 OK")
            elif verb == "QUIT":
                self.reply("221 Bye")
                return
            elif verb in ("HELO", "MAIL", "RCPT", "RSET", "NOOP"):
                self.reply("250 OK")
            else:
                self.reply("502 Command not implemented")


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


server = Server(("127.0.0.1", port), Handler)
if len(sys.argv) > 4:
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[3], sys.argv[4])
    server.socket = context.wrap_socket(server.socket, server_side=True)
print("ready", flush=True)
server.serve_forever()
