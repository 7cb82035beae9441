/*
 * Stand-in for the Firebird UDF module HV_UDF (entry udf_conUser), outside code the database
 * declares as
 *     DECLARE EXTERNAL FUNCTION CONUSER CHAR(256) CHARACTER SET NONE RETURNS INTEGER BY VALUE
 *     ENTRY_POINT 'udf_conUser' MODULE_NAME 'HV_UDF';
 * It attaches to the named database inside the server and counts the attachments that the
 * server reports for it (isc_info_user_names), its own attachment included.
 */
#include <ibase.h>
#include <string.h>

int udf_conUser(const char *dbName) {
	char name[257];
	ISC_STATUS_ARRAY status;
	isc_db_handle db = 0;
	char dpb[] = { isc_dpb_version1, isc_dpb_user_name, 6, 'S', 'Y', 'S', 'D', 'B', 'A' };
	char items[] = { isc_info_user_names, isc_info_end };
	char buf[8192];
	int count = 0;

	/* CHAR(256) arrives blank-padded */
	strncpy(name, dbName, 256);
	name[256] = 0;
	for (int n = strlen(name); n > 0 && name[n - 1] == ' '; n--)
		name[n - 1] = 0;
	if (isc_attach_database(status, 0, name, &db, sizeof dpb, dpb))
		return -1;
	if (!isc_database_info(status, &db, sizeof items, items, sizeof buf, buf)) {
		for (char *p = buf; *p == isc_info_user_names; ) {
			int len = isc_vax_integer(p + 1, 2);
			count++;
			p += 3 + len;
		}
	}
	isc_detach_database(status, &db);
	return count;
}
