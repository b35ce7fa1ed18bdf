/*
 * Stand-in for the Donjin document-conversion library djConvertAgent_j, the native side of
 * com.dormelio.agent.fmt.tiff.dj.TiffApi_Donjin. InitAgent refuses every licence, as the real library does
 * without a key, so the engine stays uninitialised and SetConvertParam and ConvertDoc answer SM_NOT_INIT.
 * An initialised engine hands PDF and PostScript to Debian's Ghostscript (gs) for a fax TIFF: G3, or G4 when
 * the save format is 2, at the resolution of the DPI parameter.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <sys/wait.h>

#define SM_SUCCESS 0
#define SM_FAIL -1
#define SM_LINCESE_ERROR -5
#define SM_NOT_INIT -11
#define SM_UNSUPPORTED_FILE_TYPE -14

static int inited = 0;
/* 0: TIFF_DPI (DPI_NORMAL, DPI_FINE, DPI_EXCEL), 1: SAVE_FORMAT */
static int params[2] = {1, 1};
static const char *resolutions[] = {"-r204x98", "-r204x196", "-r408x392"};

static int gs(const char *src, const char *dest)
{
	int st;
	pid_t pid = fork();
	if (pid == 0) {
		execlp("gs", "gs", "-q", "-dSAFER", params[1] == 2 ? "-sDEVICE=tiffg4" : "-sDEVICE=tiffg3",
				resolutions[params[0]], "-o", dest, src, (char *) NULL);
		_exit(127);
	}
	return pid > 0 && waitpid(pid, &st, 0) == pid && WIFEXITED(st) && WEXITSTATUS(st) == 0 ? SM_SUCCESS : SM_FAIL;
}

JNIEXPORT jint JNICALL Java_com_dormelio_agent_fmt_tiff_dj_TiffApi_1Donjin_InitAgent(JNIEnv *env, jobject self,
		jint maxProcessNum, jint timeout, jstring license, jstring license1)
{
	return SM_LINCESE_ERROR;
}

JNIEXPORT jint JNICALL Java_com_dormelio_agent_fmt_tiff_dj_TiffApi_1Donjin_SetConvertParam(JNIEnv *env, jobject self,
		jint nParamType, jint lpValue)
{
	if (!inited) return SM_NOT_INIT;
	if (nParamType < 0 || nParamType > 1 || lpValue < 0 || lpValue > 2) return SM_FAIL;
	params[nParamType] = lpValue;
	return SM_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_dormelio_agent_fmt_tiff_dj_TiffApi_1Donjin_ConvertDoc(JNIEnv *env, jobject self,
		jstring source, jstring dest)
{
	if (!inited) return SM_NOT_INIT;
	const char *src = (*env)->GetStringUTFChars(env, source, NULL);
	const char *dst = (*env)->GetStringUTFChars(env, dest, NULL);
	const char *ext = strrchr(src, '.');
	int ret = ext && (!strcasecmp(ext, ".pdf") || !strcasecmp(ext, ".ps") || !strcasecmp(ext, ".eps"))
			? gs(src, dst) : SM_UNSUPPORTED_FILE_TYPE;
	(*env)->ReleaseStringUTFChars(env, source, src);
	(*env)->ReleaseStringUTFChars(env, dest, dst);
	return ret;
}

JNIEXPORT void JNICALL Java_com_dormelio_agent_fmt_tiff_dj_TiffApi_1Donjin_CleanAgent(JNIEnv *env, jobject self)
{
	inited = 0;
}
