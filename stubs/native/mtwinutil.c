/*
 * Stand-in for the Windows library mtwinutil (JNI of com.privotix.utilities.MTWinUtil).
 * Windows is a host these machines lack. The registry is kept in a plain text file named by the
 * environment variable MEDITOOLS_REGISTRY, laid out as
 *     [HKEY_LOCAL_MACHINE\SOFTWARE\Meditech\MediTOOLs\CurrentVersion]
 *     Name=value
 * Keys and names are compared without regard to case, as Windows does. shellExecute hands "open"
 * to xdg-open (or logs when there is none); window and service calls answer "none running".
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>

#define MAXLINES 4096
#define MAXLEN 2048

static char logString[MAXLEN * 3] = "";
/* one writer at a time in this process: the threads share the temporary file name */
static pthread_mutex_t writeLock = PTHREAD_MUTEX_INITIALIZER;

static const char *rootName(jint key) {
	switch ((unsigned int) key) {
	case 0x80000000u: return "HKEY_CLASSES_ROOT";
	case 0x80000001u: return "HKEY_CURRENT_USER";
	case 0x80000002u: return "HKEY_LOCAL_MACHINE";
	case 0x80000003u: return "HKEY_USERS";
	case 0x80000005u: return "HKEY_CURRENT_CONFIG";
	default: return "HKEY_UNKNOWN";
	}
}

static const char *registryFile(void) {
	const char *f = getenv("MEDITOOLS_REGISTRY");
	return f != NULL && *f ? f : "registry.txt";
}

/* the full key "[ROOT\path]" without the brackets; trailing backslashes dropped */
static void fullKey(char *out, jint key, const char *path) {
	snprintf(out, MAXLEN, "%s\\%s", rootName(key), path ? path : "");
	size_t n = strlen(out);
	while (n > 0 && out[n - 1] == '\\')
		out[--n] = 0;
}

static void chomp(char *s) {
	size_t n = strlen(s);
	while (n > 0 && (s[n - 1] == '\n' || s[n - 1] == '\r'))
		s[--n] = 0;
}

/* reads the file into lines; returns the count */
static int readLines(char ***lines) {
	FILE *f = fopen(registryFile(), "r");
	*lines = calloc(MAXLINES, sizeof(char *));
	int n = 0;
	if (f == NULL)
		return 0;
	char buf[MAXLEN];
	while (n < MAXLINES && fgets(buf, sizeof buf, f)) {
		chomp(buf);
		(*lines)[n++] = strdup(buf);
	}
	fclose(f);
	return n;
}

static void freeLines(char **lines, int n) {
	for (int i = 0; i < n; i++)
		free(lines[i]);
	free(lines);
}

/* is line a section header for key? */
static int isSection(const char *line, const char *key) {
	size_t k = strlen(key);
	return line[0] == '[' && strncasecmp(line + 1, key, k) == 0 && line[k + 1] == ']' && line[k + 2] == 0;
}

/* name=value line with the given name? returns the value or NULL */
static const char *valueOf(const char *line, const char *name) {
	const char *eq = strchr(line, '=');
	if (line[0] == '[' || eq == NULL || (size_t) (eq - line) != strlen(name) || strncasecmp(line, name, eq - line) != 0)
		return NULL;
	return eq + 1;
}

static char *getValue(const char *key, const char *name) {
	char **lines;
	int n = readLines(&lines), in = 0;
	char *res = NULL;
	for (int i = 0; i < n && res == NULL; i++) {
		if (lines[i][0] == '[')
			in = isSection(lines[i], key);
		else if (in) {
			const char *v = valueOf(lines[i], name);
			if (v != NULL)
				res = strdup(v);
		}
	}
	freeLines(lines, n);
	return res;
}

static int setValue(const char *key, const char *name, const char *value) {
	char **lines;
	int n = readLines(&lines), in = 0, done = 0, section = -1;
	for (int i = 0; i < n && !done; i++) {
		if (lines[i][0] == '[') {
			in = isSection(lines[i], key);
			if (in)
				section = i;
		} else if (in && valueOf(lines[i], name) != NULL) {
			char buf[MAXLEN * 2];
			snprintf(buf, sizeof buf, "%s=%s", name, value);
			free(lines[i]);
			lines[i] = strdup(buf);
			done = 1;
		}
	}
	/* written beside and renamed over the file, so that no reader sees it half written */
	char tmp[4096];
	snprintf(tmp, sizeof tmp, "%s.%d", registryFile(), (int) getpid());
	FILE *f = fopen(tmp, "w");
	if (f == NULL) {
		freeLines(lines, n);
		return -1;
	}
	for (int i = 0; i < n; i++) {
		fprintf(f, "%s\n", lines[i]);
		if (!done && i == section)
			fprintf(f, "%s=%s\n", name, value);
	}
	if (!done && section < 0)
		fprintf(f, "[%s]\n%s=%s\n", key, name, value);
	fclose(f);
	rename(tmp, registryFile());
	freeLines(lines, n);
	return 0;
}

static jobjectArray toArray(JNIEnv *env, char **items, int n) {
	jobjectArray arr = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, arr, i, (*env)->NewStringUTF(env, items[i]));
	return arr;
}

static void throwWindows(JNIEnv *env, const char *msg) {
	jclass c = (*env)->FindClass(env, "com/privotix/utilities/WindowsException");
	if (c == NULL) {
		(*env)->ExceptionClear(env);
		c = (*env)->FindClass(env, "java/lang/Exception");
	}
	(*env)->ThrowNew(env, c, msg);
}

#define STR(js) ((js) ? (*env)->GetStringUTFChars(env, js, NULL) : NULL)
#define REL(js, s) if (js) (*env)->ReleaseStringUTFChars(env, js, s)

JNIEXPORT jstring JNICALL Java_com_privotix_utilities_MTWinUtil_getLogString(JNIEnv *env, jclass c) {
	return (*env)->NewStringUTF(env, logString);
}

JNIEXPORT jint JNICALL Java_com_privotix_utilities_MTWinUtil_setRegistryKey(JNIEnv *env, jclass c, jint key, jstring path, jstring name, jstring value) {
	const char *p = STR(path), *nm = STR(name), *v = STR(value);
	char k[MAXLEN];
	fullKey(k, key, p);
	pthread_mutex_lock(&writeLock);
	int rc = setValue(k, nm ? nm : "", v ? v : "");
	pthread_mutex_unlock(&writeLock);
	snprintf(logString, sizeof logString, "setRegistryKey %s\\%s: %d", k, nm ? nm : "", rc);
	REL(path, p); REL(name, nm); REL(value, v);
	if (rc != 0)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), "registry file cannot be written");
	return rc;
}

JNIEXPORT jstring JNICALL Java_com_privotix_utilities_MTWinUtil_getRegistryKey(JNIEnv *env, jclass c, jint key, jstring path, jstring name) {
	const char *p = STR(path), *nm = STR(name);
	char k[MAXLEN];
	fullKey(k, key, p);
	char *v = getValue(k, nm ? nm : "");
	REL(path, p); REL(name, nm);
	if (v == NULL)
		return NULL;
	jstring res = (*env)->NewStringUTF(env, v);
	free(v);
	return res;
}

JNIEXPORT jboolean JNICALL Java_com_privotix_utilities_MTWinUtil_checkRegistryAccess(JNIEnv *env, jclass c, jint key, jstring path, jstring mode) {
	const char *m = STR(mode);
	int write = m != NULL && (strchr(m, 'w') || strchr(m, 'W'));
	REL(mode, m);
	const char *f = registryFile();
	if (access(f, F_OK) != 0)
		return JNI_FALSE;
	return access(f, write ? W_OK : R_OK) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_com_privotix_utilities_MTWinUtil_listRegistrySubkeys(JNIEnv *env, jclass c, jint key, jstring path) {
	const char *p = STR(path);
	char k[MAXLEN];
	fullKey(k, key, p);
	REL(path, p);
	char **lines, *items[MAXLINES];
	int n = readLines(&lines), count = 0, found = 0;
	size_t kl = strlen(k);
	for (int i = 0; i < n; i++) {
		if (lines[i][0] != '[')
			continue;
		const char *s = lines[i] + 1;
		if (isSection(lines[i], k))
			found = 1;
		if (strncasecmp(s, k, kl) != 0 || s[kl] != '\\')
			continue;
		found = 1;
		char sub[MAXLEN];
		snprintf(sub, sizeof sub, "%s", s + kl + 1);
		char *end = strpbrk(sub, "\\]");
		if (end)
			*end = 0;
		int dup = 0;
		for (int j = 0; j < count; j++)
			dup |= strcasecmp(items[j], sub) == 0;
		if (!dup && *sub)
			items[count++] = strdup(sub);
	}
	freeLines(lines, n);
	if (!found) {
		throwWindows(env, "registry key not found");
		return NULL;
	}
	jobjectArray arr = toArray(env, items, count);
	for (int j = 0; j < count; j++)
		free(items[j]);
	return arr;
}

JNIEXPORT jboolean JNICALL Java_com_privotix_utilities_MTWinUtil_isWindowActive(JNIEnv *env, jclass c, jstring cls, jstring title) {
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_privotix_utilities_MTWinUtil_terminateWindow(JNIEnv *env, jclass c, jstring cls, jstring title) {
	return 0;
}

/* no Windows service runs here: 0 is no state of the SERVICE_* list */
JNIEXPORT jint JNICALL Java_com_privotix_utilities_MTWinUtil_getServiceState(JNIEnv *env, jclass c, jstring name) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_privotix_utilities_MTWinUtil_shellExecute(JNIEnv *env, jclass c, jstring operation, jstring file, jstring dir) {
	const char *op = STR(operation), *f = STR(file);
	int rc = -1;
	snprintf(logString, sizeof logString, "shellExecute %s %s", op ? op : "", f ? f : "");
	fprintf(stderr, "%s\n", logString);
	if (op != NULL && f != NULL && strcasecmp(op, "open") == 0 && system("command -v xdg-open >/dev/null 2>&1") == 0) {
		pid_t pid = fork();
		if (pid == 0) {
			execlp("xdg-open", "xdg-open", f, (char *) NULL);
			_exit(127);
		}
		rc = pid > 0 ? 42 : -1;
	}
	REL(operation, op); REL(file, f);
	return rc;
}
