#!/bin/bash
# Installs, configures and starts the real servers that the upload tests talk to:
#   SMB1   samba    //127.0.0.1/ebook        -> /srv/ebook/smb   (smb://127.0.0.1/ebook/ in the app)
#   WebDAV apache2  http://127.0.0.1:8080/webdav/ -> /srv/ebook/dav (port 80 is left free)
#   FTP    vsftpd   127.0.0.1:21, root        -> /srv/ebook/ftp   (passive ports 30000-30100)
# One account for all three: ebook / ebookpass. All servers listen on 127.0.0.1 only.
# Debian bookworm, run as root, no systemd. Idempotent: run it again at any time; it restarts a
# server only when its config changed or it is not answering. Quiet unless something fails.
set -euo pipefail

USER_NAME=ebook
USER_PASS=ebookpass
ROOT=/srv/ebook
LOG=/var/log/ebook-servers.log

die() { echo "servers.sh: $*" >&2; [ -s "$LOG" ] && tail -n 20 "$LOG" >&2; exit 1; }
: >"$LOG"

# --- packages --------------------------------------------------------------------------------
need=()
for p in samba samba-common-bin apache2 apache2-utils vsftpd iproute2; do
	dpkg-query -W -f='${Status}\n' "$p" 2>/dev/null | grep -q '^install ok installed$' || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
	export DEBIAN_FRONTEND=noninteractive
	# Lock::Timeout makes apt wait for an apt/dpkg run that is already going on.
	apt_get() { apt-get -q -y -o DPkg::Lock::Timeout=900 -o Acquire::Retries=3 "$@" >>"$LOG" 2>&1; }
	apt_get install --no-install-recommends "${need[@]}" ||
		{ apt_get update && apt_get install --no-install-recommends "${need[@]}"; } ||
		die "apt-get install ${need[*]} failed"
fi

# write_file PATH MODE: stdin -> PATH, only when different; returns 0 if it changed the file.
write_file() {
	local tmp; tmp=$(mktemp)
	cat >"$tmp"
	if [ -f "$1" ] && cmp -s "$tmp" "$1"; then rm -f "$tmp"; return 1; fi
	[ -f "$1" ] && [ ! -f "$1.dist" ] && cp -p "$1" "$1.dist"
	install -m "$2" "$tmp" "$1"; rm -f "$tmp"; return 0
}
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_port() {
	local i; for i in $(seq 1 100); do port_open "$1" && return 0; sleep 0.2; done
	die "$2 does not answer on 127.0.0.1:$1"
}
# pids of processes named $2 that listen on TCP port $1 (any address)
listeners() { ss -Hltnp "sport = :$1" 2>/dev/null | grep -o "\"$2\",pid=[0-9]*" | grep -o '[0-9]*$' | sort -u || true; }
stop_listeners() {
	local p pids; pids=$(listeners "$1" "$2")
	[ -z "$pids" ] && return 0
	kill $pids 2>/dev/null || true
	for p in $(seq 1 50); do [ -z "$(listeners "$1" "$2")" ] && return 0; sleep 0.1; done
	kill -9 $(listeners "$1" "$2") 2>/dev/null || true
}

# --- account and folders ---------------------------------------------------------------------
mkdir -p "$ROOT"
id "$USER_NAME" >/dev/null 2>&1 ||
	useradd -M -d "$ROOT/ftp" -s /usr/sbin/nologin "$USER_NAME" >>"$LOG" 2>&1 || die "useradd failed"
echo "$USER_NAME:$USER_PASS" | chpasswd || die "chpasswd failed"
install -d -m 0755 -o "$USER_NAME" -g "$USER_NAME" "$ROOT/ftp" "$ROOT/smb"
install -d -m 0755 -o www-data -g www-data "$ROOT/dav"

# --- samba (SMB1 for jcifs 1.3.17) -----------------------------------------------------------
smb_changed=0
write_file /etc/samba/smb.conf 0644 <<EOF && smb_changed=1
# Written by .ci/servers.sh (Debian's original: smb.conf.dist)
[global]
   workgroup = WORKGROUP
   server role = standalone server
   passdb backend = tdbsam
   interfaces = lo
   bind interfaces only = yes
   smb ports = 445 139
   # jcifs 1.3.17 speaks SMB1 (NT1) only, and may authenticate with NTLMv1
   server min protocol = NT1
   ntlm auth = ntlmv1-permitted
   map to guest = never
   load printers = no
   printing = bsd
   printcap name = /dev/null
   disable spoolss = yes
   disable netbios = yes
   log file = /var/log/samba/log.%m
   max log size = 1000
   logging = file

[ebook]
   path = $ROOT/smb
   read only = no
   browseable = yes
   valid users = $USER_NAME
   force user = $USER_NAME
   create mask = 0644
   directory mask = 0755
EOF
printf '%s\n%s\n' "$USER_PASS" "$USER_PASS" | smbpasswd -a -s "$USER_NAME" >>"$LOG" 2>&1 || die "smbpasswd failed"
smbpasswd -e "$USER_NAME" >>"$LOG" 2>&1 || true
mkdir -p /run/samba /var/log/samba
if [ "$smb_changed" = 1 ] || ! port_open 445; then
	if [ -s /run/samba/smbd.pid ] && kill -0 "$(cat /run/samba/smbd.pid)" 2>/dev/null; then
		kill "$(cat /run/samba/smbd.pid)" 2>/dev/null || true
	fi
	stop_listeners 445 smbd
	rm -f /run/samba/smbd.pid
	smbd -D >>"$LOG" 2>&1 || die "smbd did not start"
fi

# --- apache2 WebDAV on 127.0.0.1:8080 --------------------------------------------------------
dav_changed=0
write_file /etc/apache2/ports.conf 0644 <<'EOF' && dav_changed=1
# Written by .ci/servers.sh: WebDAV only, port 80 stays free (Debian's original: ports.conf.dist)
Listen 127.0.0.1:8080
EOF
write_file /etc/apache2/conf-available/servername-local.conf 0644 <<'EOF' && dav_changed=1
ServerName 127.0.0.1
EOF
write_file /etc/apache2/sites-available/ebook-webdav.conf 0644 <<EOF && dav_changed=1
# Written by .ci/servers.sh
<VirtualHost 127.0.0.1:8080>
	DocumentRoot /var/www/html
	Alias /webdav $ROOT/dav
	<Directory $ROOT/dav>
		Dav On
		Options Indexes
		AllowOverride None
		AuthType Basic
		AuthName "ebook webdav"
		AuthBasicProvider file
		AuthUserFile /etc/apache2/ebook-webdav.htpasswd
		Require valid-user
	</Directory>
	ErrorLog \${APACHE_LOG_DIR}/ebook-webdav-error.log
	CustomLog \${APACHE_LOG_DIR}/ebook-webdav-access.log combined
</VirtualHost>
EOF
if ! htpasswd -vb /etc/apache2/ebook-webdav.htpasswd "$USER_NAME" "$USER_PASS" >/dev/null 2>&1; then
	htpasswd -cbB /etc/apache2/ebook-webdav.htpasswd "$USER_NAME" "$USER_PASS" >>"$LOG" 2>&1 || die "htpasswd failed"
	chmod 0644 /etc/apache2/ebook-webdav.htpasswd
fi
for m in dav dav_fs auth_basic authn_file authz_user alias; do
	[ -e "/etc/apache2/mods-enabled/$m.load" ] || { a2enmod -q "$m" >>"$LOG" 2>&1 && dav_changed=1; }
done
[ -e /etc/apache2/conf-enabled/servername-local.conf ] || { a2enconf -q servername-local >>"$LOG" 2>&1 && dav_changed=1; }
[ -e /etc/apache2/sites-enabled/ebook-webdav.conf ] || { a2ensite -q ebook-webdav >>"$LOG" 2>&1 && dav_changed=1; }
[ -e /etc/apache2/sites-enabled/000-default.conf ] && { a2dissite -q 000-default >>"$LOG" 2>&1; dav_changed=1; }
apache2ctl -t >>"$LOG" 2>&1 || die "apache2 config test failed"
[ -n "$(listeners 80 apache2)" ] && dav_changed=1   # started on port 80 by a package script
if [ "$dav_changed" = 1 ] || ! port_open 8080; then
	apache2ctl stop >>"$LOG" 2>&1 || true
	stop_listeners 8080 apache2; stop_listeners 80 apache2
	apache2ctl start >>"$LOG" 2>&1 || die "apache2 did not start"
fi

# --- vsftpd on 127.0.0.1:21 ------------------------------------------------------------------
ftp_changed=0
# Debian's PAM service minus pam_shells, so the account can keep /usr/sbin/nologin as its shell.
write_file /etc/pam.d/vsftpd-ebook 0644 <<'EOF' && ftp_changed=1
# Written by .ci/servers.sh
auth	required	pam_listfile.so item=user sense=deny file=/etc/ftpusers onerr=succeed
@include common-account
@include common-session
@include common-auth
EOF
write_file /etc/vsftpd.conf 0644 <<EOF && ftp_changed=1
# Written by .ci/servers.sh (Debian's original: vsftpd.conf.dist)
listen=YES
listen_ipv6=NO
listen_address=127.0.0.1
listen_port=21
background=YES
anonymous_enable=NO
local_enable=YES
write_enable=YES
local_umask=022
local_root=$ROOT/ftp
chroot_local_user=YES
allow_writeable_chroot=YES
pasv_enable=YES
pasv_address=127.0.0.1
pasv_min_port=30000
pasv_max_port=30100
port_enable=YES
connect_from_port_20=NO
dirmessage_enable=NO
use_localtime=YES
xferlog_enable=YES
vsftpd_log_file=/var/log/vsftpd.log
pam_service_name=vsftpd-ebook
secure_chroot_dir=/var/run/vsftpd/empty
ssl_enable=NO
seccomp_sandbox=NO
isolate=NO
isolate_network=NO
EOF
mkdir -p /var/run/vsftpd/empty
if [ "$ftp_changed" = 1 ] || ! port_open 21; then
	stop_listeners 21 vsftpd
	vsftpd /etc/vsftpd.conf >>"$LOG" 2>&1 || die "vsftpd did not start"
fi

wait_port 445 smbd
wait_port 8080 apache2
wait_port 21 vsftpd
echo "servers up: smb://127.0.0.1/ebook/ ($ROOT/smb, SMB1), http://127.0.0.1:8080/webdav/ ($ROOT/dav), ftp://127.0.0.1:21/ ($ROOT/ftp, passive 30000-30100); login $USER_NAME/$USER_PASS"
