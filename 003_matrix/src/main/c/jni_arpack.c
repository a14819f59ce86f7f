/*
 * JNI library jni_arpack: the native methods of matrix.decomp.jni.ArpackEVD and ArpackSVD.
 * Symmetric eigenproblems are solved with ARPACK's dsaupd/dseupd (reverse communication).
 * Return codes: 0 on success, dsaupd's info as is, dseupd's info - 1000 (see ArpackException).
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <arpack/arpack.h>

/* A dense column-major matrix (rowPointer == NULL) or a sparse-row matrix. */
typedef struct {
	int rows, cols;
	jdouble *data;
	jint *rowPointer, *used, *columns;
} Matrix;

/* malloc that raises OutOfMemoryError in Java when it fails. */
static void *alloc(JNIEnv *env, size_t size)
{
	void *p = malloc(size);
	if (p == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "jni_arpack");
	}
	return p;
}

/* y = A x, or y = A^T x when trans is set. */
static void mult(const Matrix *A, int trans, const double *x, double *y)
{
	int r, c, p;
	memset(y, 0, sizeof(double) * (trans ? A->cols : A->rows));
	if (A->rowPointer == NULL) {
		for (c = 0; c < A->cols; c++) {
			for (r = 0; r < A->rows; r++) {
				if (trans) y[c] += A->data[r + (size_t)c * A->rows] * x[r];
				else y[r] += A->data[r + (size_t)c * A->rows] * x[c];
			}
		}
	} else {
		for (r = 0; r < A->rows; r++) {
			for (p = A->rowPointer[r]; p < A->rowPointer[r] + A->used[r]; p++) {
				if (trans) y[A->columns[p]] += A->data[p] * x[r];
				else y[r] += A->data[p] * x[A->columns[p]];
			}
		}
	}
}

/*
 * Computes the k largest (or smallest) eigenpairs of the symmetric operator Op of order n:
 * Op = A if gram is 0; otherwise Op = A^T A (rows >= cols) or A A^T (rows < cols).
 * Writes the eigenvalues to d and the vectors column-major to z (n x k), most extreme first.
 */
static int eigs(JNIEnv *env, const Matrix *A, int gram, int n, int k, int largest, double *d, double *z)
{
	int trans = A->rows < A->cols;
	int ncv = n < 20 || n < 2 * k + 1 ? n : (2 * k + 1 > 20 ? 2 * k + 1 : 20);
	int lworkl = ncv * (ncv + 8);
	int ido = 0, info = 0, i, j, iparam[11] = { 0 }, ipntr[11] = { 0 };
	const char *which = largest ? "LA" : "SA";
	double *v = alloc(env, sizeof(double) * ((size_t)n * ncv + 4 * n + lworkl + (size_t)n * k + A->rows + A->cols + k + 1));
	a_int *select = v ? alloc(env, sizeof(a_int) * (ncv + k + 1)) : NULL;
	double *workd, *workl, *resid, *zt, *tmp, *dt;
	if (select == NULL) {
		free(v);
		return 0;
	}
	workd = v + (size_t)n * ncv;
	resid = workd + 3 * n;
	workl = resid + n;
	zt = workl + lworkl;
	tmp = zt + n * k;
	dt = tmp + A->rows + A->cols;

	iparam[0] = 1;
	iparam[2] = 10 * n + 1000;
	iparam[6] = 1;
	do {
		dsaupd_c(&ido, "I", n, which, k, 0.0, resid, ncv, v, n, iparam, ipntr, workd, workl, lworkl, &info);
		if (ido == 1 || ido == -1) {
			double *x = workd + ipntr[0] - 1, *y = workd + ipntr[1] - 1;
			if (gram) {
				mult(A, trans, x, tmp);
				mult(A, !trans, tmp, y);
			} else {
				mult(A, 0, x, y);
			}
		}
	} while (ido == 1 || ido == -1);

	if (info == 0) {
		dseupd_c(1, "A", select, dt, zt, n, 0.0, "I", n, which, k, 0.0, resid, ncv, v, n,
				iparam, ipntr, workd, workl, lworkl, &info);
		if (info != 0) {
			info -= 1000;
		} else {
			/* order the pairs, most extreme value first */
			int *order = select + ncv;
			for (i = 0; i < k; i++) {
				for (j = i; j > 0 && (largest ? dt[order[j - 1]] < dt[i] : dt[order[j - 1]] > dt[i]); j--) {
					order[j] = order[j - 1];
				}
				order[j] = i;
			}
			for (j = 0; j < k; j++) {
				d[j] = dt[order[j]];
				memcpy(z + (size_t)j * n, zt + (size_t)order[j] * n, sizeof(double) * n);
			}
		}
	}
	free(v);
	free(select);
	return info;
}

static int evd(JNIEnv *env, const Matrix *A, jint k, jboolean largest, jdoubleArray eigenvalues, jdoubleArray eigenvectors)
{
	int n = A->rows;
	double *d = alloc(env, sizeof(double) * ((size_t)n * k + k + 1));
	int info;
	if (d == NULL) return 0;
	info = eigs(env, A, 0, n, k, largest, d, d + k);
	if (info == 0 && !(*env)->ExceptionCheck(env)) {
		(*env)->SetDoubleArrayRegion(env, eigenvalues, 0, k, d);
		(*env)->SetDoubleArrayRegion(env, eigenvectors, 0, n * k, d + k);
	}
	free(d);
	return info;
}

/* The k largest singular triplets from the eigenpairs of A^T A or A A^T, whichever is smaller. */
static int svd(JNIEnv *env, const Matrix *A, jint k, jdoubleArray s, jdoubleArray u, jdoubleArray v)
{
	int trans = A->rows < A->cols;
	int n = trans ? A->rows : A->cols, m = trans ? A->cols : A->rows;
	double *d = alloc(env, sizeof(double) * ((size_t)(n + m) * k + k + 1));
	double *z, *w;
	int info, i, j;
	if (d == NULL) return 0;
	z = d + k;
	w = z + (size_t)n * k;
	info = eigs(env, A, 1, n, k, 1, d, z);
	if (info == 0 && !(*env)->ExceptionCheck(env)) {
		/* sigma_j = sqrt(lambda_j); the other side's vector is A v_j / sigma_j (or A^T u_j / sigma_j) */
		for (j = 0; j < k; j++) {
			d[j] = d[j] > 0 ? sqrt(d[j]) : 0;
			mult(A, trans, z + (size_t)j * n, w + (size_t)j * m);
			for (i = 0; i < m; i++) {
				w[(size_t)j * m + i] = d[j] > 0 ? w[(size_t)j * m + i] / d[j] : 0;
			}
		}
		(*env)->SetDoubleArrayRegion(env, s, 0, k, d);
		(*env)->SetDoubleArrayRegion(env, trans ? u : v, 0, n * k, z);
		(*env)->SetDoubleArrayRegion(env, trans ? v : u, 0, m * k, w);
	}
	free(d);
	return info;
}

/* Pins the inputs (the int arrays are NULL for a dense matrix), runs the EVD (v == NULL) or the SVD,
 * and releases the inputs without copying anything back. */
static jint factor(JNIEnv *env, jint rows, jint cols, jint k, jboolean largest, jdoubleArray s, jdoubleArray u, jdoubleArray v,
		jdoubleArray data, jintArray rowPointer, jintArray used, jintArray columns)
{
	Matrix A = { rows, cols, NULL, NULL, NULL, NULL };
	int info;
	A.data = (*env)->GetDoubleArrayElements(env, data, NULL);
	if (rowPointer) {
		A.rowPointer = (*env)->GetIntArrayElements(env, rowPointer, NULL);
		A.used = (*env)->GetIntArrayElements(env, used, NULL);
		A.columns = (*env)->GetIntArrayElements(env, columns, NULL);
	}
	info = v == NULL ? evd(env, &A, k, largest, s, u) : svd(env, &A, k, s, u, v);
	(*env)->ReleaseDoubleArrayElements(env, data, A.data, JNI_ABORT);
	if (rowPointer) {
		(*env)->ReleaseIntArrayElements(env, rowPointer, A.rowPointer, JNI_ABORT);
		(*env)->ReleaseIntArrayElements(env, used, A.used, JNI_ABORT);
		(*env)->ReleaseIntArrayElements(env, columns, A.columns, JNI_ABORT);
	}
	return info;
}

JNIEXPORT jint JNICALL Java_matrix_decomp_jni_ArpackEVD_factorDense(JNIEnv *env, jobject self, jint k, jboolean largest,
		jint n, jdoubleArray eigenvalues, jdoubleArray eigenvectors, jdoubleArray data)
{
	return factor(env, n, n, k, largest, eigenvalues, eigenvectors, NULL, data, NULL, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_matrix_decomp_jni_ArpackEVD_factorSparseRow(JNIEnv *env, jobject self, jint k, jboolean largest,
		jint n, jdoubleArray eigenvalues, jdoubleArray eigenvectors, jdoubleArray data,
		jintArray rowPointer, jintArray used, jintArray columns)
{
	return factor(env, n, n, k, largest, eigenvalues, eigenvectors, NULL, data, rowPointer, used, columns);
}

JNIEXPORT jint JNICALL Java_matrix_decomp_jni_ArpackSVD_factorDense(JNIEnv *env, jobject self, jint k, jint rows, jint cols,
		jdoubleArray s, jdoubleArray u, jdoubleArray v, jdoubleArray data)
{
	return factor(env, rows, cols, k, 1, s, u, v, data, NULL, NULL, NULL);
}

JNIEXPORT jint JNICALL Java_matrix_decomp_jni_ArpackSVD_factorSparseRow(JNIEnv *env, jobject self, jint k, jint rows, jint cols,
		jdoubleArray s, jdoubleArray u, jdoubleArray v, jdoubleArray data,
		jintArray rowPointer, jintArray used, jintArray columns)
{
	return factor(env, rows, cols, k, 1, s, u, v, data, rowPointer, used, columns);
}
