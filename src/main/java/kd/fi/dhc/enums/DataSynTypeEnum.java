/*
 * The two kinds of to-do synchronization: a data sync and a status sync.
 */
package kd.fi.dhc.enums;

public enum DataSynTypeEnum {

    SYN_DATA, SYN_STATUS
}
