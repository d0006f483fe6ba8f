/*
 * Stand-in for the host platform: the kind of metadata looked up.
 */
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form
}
