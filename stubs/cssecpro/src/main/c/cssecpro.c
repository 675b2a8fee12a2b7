/*
 * Stand-in for the native security library cssecpro: the JNI side of
 * com.ibm.esd.commonstore.httpdp.CSSecurityProvider, written from its callers (putCert, getCert and
 * the secKey check of the SAP command modules). OpenSSL's libcrypto does the cryptography.
 *
 * A security profile (<instance dir>/<contRep>.pse) is this stand-in's own format: a text file of
 * entries, each a line "label: <label>" followed by one PEM certificate. A certificate is stored
 * under a label; one with the same subject under that label is replaced. A signature is a DER
 * PKCS#7 SignedData over detached data; it is good when one of its signers is a certificate stored
 * under the given label and the signature verifies with that certificate's key.
 */
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include <jni.h>
#include <openssl/bio.h>
#include <openssl/bn.h>
#include <openssl/crypto.h>
#include <openssl/err.h>
#include <openssl/pem.h>
#include <openssl/pkcs7.h>
#include <openssl/x509.h>

#define LABEL_LINE "label: "

struct entry {
    char *label;
    X509 *cert;
};

struct profile {
    struct entry *entries;
    int count;
};

static void free_profile(struct profile *p)
{
    for (int i = 0; i < p->count; i++) {
        free(p->entries[i].label);
        X509_free(p->entries[i].cert);
    }
    free(p->entries);
    p->entries = NULL;
    p->count = 0;
}

static int add_entry(struct profile *p, const char *label, X509 *cert)
{
    struct entry *grown = realloc(p->entries, (p->count + 1) * sizeof(struct entry));
    if (grown == NULL)
        return -1;
    p->entries = grown;
    p->entries[p->count].label = strdup(label);
    p->entries[p->count].cert = cert;
    p->count++;
    return 0;
}

/* Reads a profile; a missing file is an empty profile. Returns 0, or -1 on a bad file. */
static int read_profile(const char *path, struct profile *p)
{
    char line[1024];
    BIO *in = BIO_new_file(path, "r");

    p->entries = NULL;
    p->count = 0;
    if (in == NULL) {
        int missing = errno == ENOENT;
        ERR_clear_error();
        return missing ? 0 : -1;
    }
    while (BIO_gets(in, line, sizeof line) > 0) {
        if (strncmp(line, LABEL_LINE, strlen(LABEL_LINE)) != 0)
            continue;
        line[strcspn(line, "\r\n")] = '\0';
        X509 *cert = PEM_read_bio_X509(in, NULL, NULL, NULL);
        if (cert == NULL || add_entry(p, line + strlen(LABEL_LINE), cert) != 0) {
            X509_free(cert);
            free_profile(p);
            BIO_free(in);
            return -1;
        }
    }
    BIO_free(in);
    return 0;
}

/* Writes a profile to a new file beside it, then renames it over the old one. */
static int write_profile(const char *path, const struct profile *p)
{
    int rc = 0;
    size_t len = strlen(path) + 5;
    char *tmp = malloc(len);
    BIO *out;

    if (tmp == NULL)
        return -1;
    snprintf(tmp, len, "%s.new", path);
    out = BIO_new_file(tmp, "w");
    if (out == NULL) {
        free(tmp);
        return -1;
    }
    for (int i = 0; i < p->count && rc == 0; i++) {
        if (BIO_printf(out, "%s%s\n", LABEL_LINE, p->entries[i].label) <= 0
                || !PEM_write_bio_X509(out, p->entries[i].cert))
            rc = -1;
    }
    if (BIO_flush(out) != 1)
        rc = -1;
    BIO_free(out);
    if (rc == 0 && rename(tmp, path) != 0)
        rc = -1;
    if (rc != 0)
        remove(tmp);
    free(tmp);
    return rc;
}

/* A certificate as sent with putCert: DER, or PEM. */
static X509 *parse_certificate(const unsigned char *data, int len)
{
    const unsigned char *p = data;
    X509 *cert = d2i_X509(NULL, &p, len);

    if (cert == NULL) {
        BIO *in = BIO_new_mem_buf(data, len);
        if (in != NULL)
            cert = PEM_read_bio_X509(in, NULL, NULL, NULL);
        BIO_free(in);
    }
    ERR_clear_error();
    return cert;
}

static jstring name_string(JNIEnv *env, const X509_NAME *name)
{
    char *text = NULL;
    jstring result = NULL;
    BIO *out = BIO_new(BIO_s_mem());

    if (out == NULL)
        return NULL;
    if (X509_NAME_print_ex(out, name, 0, XN_FLAG_RFC2253) >= 0 && BIO_write(out, "", 1) == 1) {
        BIO_get_mem_data(out, &text);
        result = (*env)->NewStringUTF(env, text);
    }
    BIO_free(out);
    return result;
}

static jstring serial_string(JNIEnv *env, X509 *cert)
{
    jstring result = NULL;
    BIGNUM *bn = ASN1_INTEGER_to_BN(X509_get0_serialNumber(cert), NULL);
    char *hex = bn == NULL ? NULL : BN_bn2hex(bn);

    if (hex != NULL)
        result = (*env)->NewStringUTF(env, hex);
    OPENSSL_free(hex);
    BN_free(bn);
    return result;
}

static jbyteArray der_bytes(JNIEnv *env, X509 *cert)
{
    unsigned char *der = NULL;
    int len = i2d_X509(cert, &der);
    jbyteArray result = NULL;

    if (len > 0) {
        result = (*env)->NewByteArray(env, len);
        if (result != NULL)
            (*env)->SetByteArrayRegion(env, result, 0, len, (const jbyte *) der);
    }
    OPENSSL_free(der);
    return result;
}

JNIEXPORT jboolean JNICALL
Java_com_ibm_esd_commonstore_httpdp_CSSecurityProvider_xInitLibrary(JNIEnv *env, jobject self)
{
    return OPENSSL_init_crypto(0, NULL) == 1 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_ibm_esd_commonstore_httpdp_CSSecurityProvider_xGetLibraryVersion(JNIEnv *env, jobject self)
{
    char text[256];

    snprintf(text, sizeof text, "cssecpro stand-in 1.0 (%s)", OpenSSL_version(OPENSSL_VERSION));
    return (*env)->NewStringUTF(env, text);
}

/* 0: stored; 1: not a certificate; 2: the profile can't be read; 3: it can't be written. */
JNIEXPORT jint JNICALL
Java_com_ibm_esd_commonstore_httpdp_CSSecurityProvider_xStoreCertificate(JNIEnv *env, jobject self,
        jstring profileName, jstring label, jbyteArray certificate)
{
    struct profile p;
    jint rc = 0;
    jsize len = (*env)->GetArrayLength(env, certificate);
    jbyte *data = (*env)->GetByteArrayElements(env, certificate, NULL);
    X509 *cert = parse_certificate((const unsigned char *) data, len);

    (*env)->ReleaseByteArrayElements(env, certificate, data, JNI_ABORT);
    if (cert == NULL)
        return 1;
    const char *path = (*env)->GetStringUTFChars(env, profileName, NULL);
    const char *lab = (*env)->GetStringUTFChars(env, label, NULL);
    if (read_profile(path, &p) != 0) {
        X509_free(cert);
        rc = 2;
    } else {
        int kept = 0;
        for (int i = 0; i < p.count; i++) {
            if (strcmp(p.entries[i].label, lab) == 0
                    && X509_NAME_cmp(X509_get_subject_name(p.entries[i].cert),
                                     X509_get_subject_name(cert)) == 0) {
                free(p.entries[i].label);
                X509_free(p.entries[i].cert);
            } else {
                p.entries[kept++] = p.entries[i];
            }
        }
        p.count = kept;
        if (add_entry(&p, lab, cert) != 0) {
            X509_free(cert);
            rc = 3;
        } else if (write_profile(path, &p) != 0) {
            rc = 3;
        }
        free_profile(&p);
    }
    (*env)->ReleaseStringUTFChars(env, label, lab);
    (*env)->ReleaseStringUTFChars(env, profileName, path);
    ERR_clear_error();
    return rc;
}

/* The certificates stored under the label; null if the profile can't be read. */
JNIEXPORT jobject JNICALL
Java_com_ibm_esd_commonstore_httpdp_CSSecurityProvider_xReadCertificateList(JNIEnv *env, jobject self,
        jstring profileName, jstring label)
{
    struct profile p;
    jobject list = NULL;
    jclass listClass = (*env)->FindClass(env, "com/ibm/esd/commonstore/api/CSCertificateList");
    jclass certClass = (*env)->FindClass(env, "com/ibm/esd/commonstore/api/CSSAPCertificate");

    if (listClass == NULL || certClass == NULL)
        return NULL;
    jmethodID newList = (*env)->GetMethodID(env, listClass, "<init>", "()V");
    jmethodID add = (*env)->GetMethodID(env, listClass, "addCertificate",
                                        "(Lcom/ibm/esd/commonstore/api/ICSCertificate;)Z");
    jmethodID newCert = (*env)->GetMethodID(env, certClass, "<init>", "(Ljava/lang/String;[B)V");
    jmethodID setSubject = (*env)->GetMethodID(env, certClass, "setSubject", "(Ljava/lang/String;)V");
    jmethodID setSerial = (*env)->GetMethodID(env, certClass, "setSerialNumber", "(Ljava/lang/String;)V");
    if (newList == NULL || add == NULL || newCert == NULL || setSubject == NULL || setSerial == NULL)
        return NULL;

    const char *path = (*env)->GetStringUTFChars(env, profileName, NULL);
    const char *lab = (*env)->GetStringUTFChars(env, label, NULL);
    if (read_profile(path, &p) == 0) {
        list = (*env)->NewObject(env, listClass, newList);
        for (int i = 0; list != NULL && i < p.count; i++) {
            if (strcmp(p.entries[i].label, lab) != 0)
                continue;
            X509 *cert = p.entries[i].cert;
            jstring issuer = name_string(env, X509_get_issuer_name(cert));
            jstring subject = name_string(env, X509_get_subject_name(cert));
            jstring serial = serial_string(env, cert);
            jbyteArray der = der_bytes(env, cert);
            jobject entry = (*env)->NewObject(env, certClass, newCert, issuer, der);
            if (entry == NULL) {
                list = NULL;
                break;
            }
            (*env)->CallVoidMethod(env, entry, setSubject, subject);
            (*env)->CallVoidMethod(env, entry, setSerial, serial);
            (*env)->CallBooleanMethod(env, list, add, entry);
            (*env)->DeleteLocalRef(env, issuer);
            (*env)->DeleteLocalRef(env, subject);
            (*env)->DeleteLocalRef(env, serial);
            (*env)->DeleteLocalRef(env, der);
            (*env)->DeleteLocalRef(env, entry);
        }
        free_profile(&p);
    }
    (*env)->ReleaseStringUTFChars(env, label, lab);
    (*env)->ReleaseStringUTFChars(env, profileName, path);
    ERR_clear_error();
    return list;
}

JNIEXPORT jboolean JNICALL
Java_com_ibm_esd_commonstore_httpdp_CSSecurityProvider_xVerifySignature(JNIEnv *env, jobject self,
        jstring profileName, jstring keyName, jbyteArray signature, jbyteArray message)
{
    struct profile p;
    jboolean good = JNI_FALSE;
    STACK_OF(X509) *signers = sk_X509_new_null();
    const char *path = (*env)->GetStringUTFChars(env, profileName, NULL);
    const char *key = (*env)->GetStringUTFChars(env, keyName, NULL);
    int rc = read_profile(path, &p);

    for (int i = 0; rc == 0 && signers != NULL && i < p.count; i++) {
        if (strcmp(p.entries[i].label, key) == 0)
            sk_X509_push(signers, p.entries[i].cert);
    }
    (*env)->ReleaseStringUTFChars(env, keyName, key);
    (*env)->ReleaseStringUTFChars(env, profileName, path);

    jsize sigLen = (*env)->GetArrayLength(env, signature);
    jbyte *sig = (*env)->GetByteArrayElements(env, signature, NULL);
    const unsigned char *sp = (const unsigned char *) sig;
    PKCS7 *p7 = d2i_PKCS7(NULL, &sp, sigLen);
    (*env)->ReleaseByteArrayElements(env, signature, sig, JNI_ABORT);

    jsize msgLen = (*env)->GetArrayLength(env, message);
    jbyte *msg = (*env)->GetByteArrayElements(env, message, NULL);
    BIO *data = BIO_new_mem_buf(msg, msgLen);
    X509_STORE *store = X509_STORE_new();

    /* The signer must be one of the stored certificates (NOINTERN); storing it with putCert is
       what makes it trusted, so no chain is built (NOVERIFY). */
    if (sk_X509_num(signers) > 0 && p7 != NULL && data != NULL && store != NULL
            && PKCS7_verify(p7, signers, store, data, NULL,
                            PKCS7_NOINTERN | PKCS7_NOVERIFY | PKCS7_BINARY) == 1)
        good = JNI_TRUE;

    X509_STORE_free(store);
    BIO_free(data);
    (*env)->ReleaseByteArrayElements(env, message, msg, JNI_ABORT);
    PKCS7_free(p7);
    sk_X509_free(signers);
    free_profile(&p);
    ERR_clear_error();
    return good;
}
